/*
 * One SNS connection entry, made up of a name, a type and an int connected flag.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXAuthConnectionStatus extends NXClassInfo {
	public String name;
	public int type;
	/** 1: 연결됨, 0: 아님 */
	public int isConnect;
}
