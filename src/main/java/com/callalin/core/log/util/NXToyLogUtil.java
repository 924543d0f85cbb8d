package com.callalin.core.log.util;

import android.os.Bundle;

import com.callalin.core.log.model.NXToyStackTraceInfo;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.util.NXStringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class NXToyLogUtil {

    /**
     * Returns the simple class name, method name and line number of the frame three above this
     * method. That frame is found by this method's own name, so extra VM frames at the top of the
     * array do not shift the result, but the caller must sit exactly two calls away.
     */
    public static NXToyStackTraceInfo extractStackTrace()
    {
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        // 호출자는 이 메서드의 프레임에서 세 칸 위(log, ToyLog 다음). ART 는 맨 앞에 VMStack 프레임이 하나 더 있다.
        int index = 0;
        while (!"extractStackTrace".equals(stackTraceElements[index].getMethodName())) index++;
        // Example: with this method at index 2, indices 3 and 4 are the two wrappers and index 5
        // is the code being logged. A shallower stack throws ArrayIndexOutOfBoundsException.
        StackTraceElement e = stackTraceElements[index + 3];

        final int lineNumber = e.getLineNumber();
        final String className = e.getClassName();
        final String methodName = e.getMethodName();
        // "com.a.Foo$Bar" gives "Foo$Bar". A name without a dot stays whole because lastIndexOf
        // returns -1.
        final String simpleClassName = className.substring(className.lastIndexOf(".") + 1);

        return new NXToyStackTraceInfo(simpleClassName, methodName, lineNumber + "");
    }

    /**
     * The output keeps insertion order, with "message" first and then the masked pairs. Null or
     * empty args, or a null first element, give only the message. A null key drops its pair, a
     * non-String key uses toString(), and a repeated key keeps its first position but takes the
     * last value.
     */
    public static Map<String, Object> parseVarargs(String message, Object... args){

        if(args == null  || args.length == 0 || args[0] == null){
            Map<String, Object> logParamsMap = new LinkedHashMap<>();
            logParamsMap.put("message", message);
            return logParamsMap;
        }

        // Example: ("a", 1, "b") becomes ("a", 1, "b", null), so args[idx + 1] stays in bounds and
        // "b" maps to null.
        if(args.length % 2 != 0)
        {
            // key, value 쌍이 안맞는 경우는 null을 추가하여 마지막 value는 null 값이 된다.
            Object[] keyAndValueParamArray = new Object[args.length + 1];
            System.arraycopy(args,0, keyAndValueParamArray, 0,args.length);
            args = keyAndValueParamArray;
            args[args.length-1] = null;
        }

        Map<String, Object> logParamsMap = new LinkedHashMap<>();
        logParamsMap.put("message", message);

        Map<String, Object> keyAndValueParamsMap = new LinkedHashMap<>();
        for(int idx=0;idx<args.length;idx+=2)
        {
            Object key = args[idx];
            if(key == null) continue;

            if(key instanceof String) {
                keyAndValueParamsMap.put((String) key, args[idx + 1]);
            }else {
                keyAndValueParamsMap.put(key.toString(), args[idx + 1]);
            }
        }
        // These are added after "message", so an argument keyed "message" replaces the message
        // text.
        logParamsMap.putAll(maskPersonalDataInMap(keyAndValueParamsMap));
        return logParamsMap;
    }

    /**
     * 개인정보(pw, password, passwd, PassWord, phoneNumber, access_Token, email 등)과 같이 노출되어서는 안되는 정보들은 가려서 출력한다.
     * value가 null인 key-value는 해당 정보가 노출될때 작업자가 파악하기 위해서 key만 출력한다.
     * @param logParamsMap log 객체를 담은 키 값들
     * @return log출력을 담은 키 값들
     */
    private static Map<String, Object> maskPersonalDataInMap(Map<String, Object> logParamsMap)
    {
        Map<String, Object> maskedPersonalDataLogParams = new LinkedHashMap<>();
        // Keys match case-insensitively. Bundle and Map values recurse, so their nested keys are
        // masked the same way.
        for (String key : logParamsMap.keySet()) {
            Object data = logParamsMap.get(key);

            // key-value 중에 value가 null인 경우
            if(data == null) {
                maskedPersonalDataLogParams.put(key, null);
            }
            // key-value 중에 key에 해당하는 값이 password 또는 token인 경우
            else if( key.equalsIgnoreCase("pw")
                    || key.equalsIgnoreCase("password")
                    || key.equalsIgnoreCase("pass_word")
                    || key.equalsIgnoreCase("passwd")
                    || key.equalsIgnoreCase("token")
                    || key.equalsIgnoreCase("accessToken")
                    || key.equalsIgnoreCase("access_Token")
                    || key.equalsIgnoreCase("key_accessToken")
                    /* oauth access token */
                    || key.equalsIgnoreCase("access_Token")
            )
            {
                maskedPersonalDataLogParams.put(key, "hidden");
            }
            // key-value 중에 key에 해당하는 값이 PhoneNumber인 경우
            else if( key.equalsIgnoreCase("PhoneNumber")
                    || key.equalsIgnoreCase("Phone_Number")
            )
            {
                // A phone value that is not a String is hidden whole, because the masker takes
                // only a String.
                if(data instanceof String)
                {
                    String phoneNumber = (String) data;
                    maskedPersonalDataLogParams.put(key, NXStringUtil.getMaskedPhoneNumber(phoneNumber));
                }
                else
                {
                    maskedPersonalDataLogParams.put(key, "hidden");
                }
            }
            // key-value 중에 value가 primitive 래퍼 타입이 아닌 경우
            else if( !data.getClass().isPrimitive()
                    && !(data instanceof Byte || data instanceof Short || data instanceof Integer || data instanceof Long
                    || data instanceof Float || data instanceof Double || data instanceof Character
                    || data instanceof Boolean || data instanceof Void)
            )
            {
                // 이메일의 경우는 가려서 출력한다.
                if(data instanceof String)
                {
                    String dataString = (String) data;
                    if(NXStringUtil.containsEmail(dataString))
                    {
                        maskedPersonalDataLogParams.put(key, NXStringUtil.getMaskedEmail(dataString));
                    }
                    else
                    {
                        maskedPersonalDataLogParams.put(key, data);
                    }
                }
                // key-value 중에 value가 NXClassInfo class인 경우
                else if(data instanceof NXClassInfo)
                {
                    NXClassInfo classInfo = (NXClassInfo) data;
                    // This is kept as a map copy, not as text, and its entries are not passed
                    // through the masking.
                    maskedPersonalDataLogParams.put(key, new LinkedHashMap<>(classInfo.toMap()));
                }
                // key-value 중에 value가 Bundle인 경우 내부 값도 가려서 한줄로 출력
                else if(data instanceof Bundle)
                {
                    Bundle bundle = (Bundle) data;
                    Map<String, Object> keyValues = new LinkedHashMap<>();
                    for (String objectKey : bundle.keySet()) {
                        keyValues.put(objectKey, bundle.get(objectKey));
                    }
                    // The nested result is stored as one line of text, e.g. "{pw=hidden, id=3}".
                    maskedPersonalDataLogParams.put(key, maskPersonalDataInMap(keyValues).toString());
                }
                // key-value 중에 value가 Map인 경우 key, value쌍을 한줄로 출력
                else if(data instanceof Map<?, ?>)
                {
                    Map<String, Object> keyValues = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                        // String.valueOf turns a null key into "null", so that pair is kept here,
                        // unlike at the top level.
                        keyValues.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                    maskedPersonalDataLogParams.put(key, maskPersonalDataInMap(keyValues).toString());
                }
                // 나머지 단일 타입들은 그대로 스트링으로 변환해서 출력한다.
                else
                {
                    maskedPersonalDataLogParams.put(key, data.toString());
                }
            }
            // key-value 중에 value가 primitive 래퍼 타입인 경우 그대로 출력
            else
            {
                maskedPersonalDataLogParams.put(key, data);
            }

        }

        return maskedPersonalDataLogParams;
    }

}
