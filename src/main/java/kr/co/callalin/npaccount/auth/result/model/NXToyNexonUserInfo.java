/*
 * Plain data holder for a user's account profile: the serial number in long and string form, a
 * hidden login id and email, a nickname, image URLs and int-coded attributes.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyNexonUserInfo extends NXClassInfo {
	public long NexonSN;
	public String NexonSNString;
	public String NexonID;
	public String HiddenLoginId;
	public String HiddenEmail;
	public String NickName;
	public String NexonProfileDetailImageUrl;
	public String NexonProfileThumbnailImageUrl_130;
	public boolean Membership;
	public int Sex;
	public int Age;
	public int MainAuthLevel;
	public int SubAuthLevel;
	public int WriteStatus;
}
