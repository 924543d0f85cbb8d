package com.callalin.platform.store;

/**
 * NexonStore 사용 중 설정/초기화 오류 (meta-data 누락, 권한 누락, 초기화 전 호출)
 */
public class NexonStoreException extends RuntimeException
{
    public NexonStoreException(String message)
    {
        super(message);
    }
}
