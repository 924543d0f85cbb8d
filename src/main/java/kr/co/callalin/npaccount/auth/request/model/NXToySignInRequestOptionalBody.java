/*
 * Captures device and account details for sign-in and sign-up bodies once, at construction. The
 * device model comes from Build.MODEL, the device name from the global Settings table, the email
 * and fbBizToken from the caller, and the carrier name from the shared preference controller.
 * Every field is final and is exposed only through a getter.
 */
package kr.co.callalin.npaccount.auth.request.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.callalin.core.preference.NXToyCommonPreferenceController;

/**
 * 로그인/가입 요청의 optional 항목 (기기 모델, 기기 이름, 이메일, 페이스북 비지니스 토큰, 통신사)
 */
public class NXToySignInRequestOptionalBody {

	private final String deviceModelName;
	private final String deviceName;
	private final String emailId;
	private final String fbBizToken;
	private final String carrierName;

	public NXToySignInRequestOptionalBody(Context context, String emailId, String fbBizToken) {
		this.deviceModelName = Build.MODEL;
		// Settings.Global.getString returns null when DEVICE_NAME has no value, so getDeviceName
		// can return null. context is dereferenced here and must not be null.
		this.deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
		this.emailId = emailId;
		this.fbBizToken = fbBizToken;
		this.carrierName = NXToyCommonPreferenceController.getInstance().getCarrierName();
	}

	public String getDeviceModelName() {
		return deviceModelName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getFbBizToken() {
		return fbBizToken;
	}

	public String getCarrierName() {
		return carrierName;
	}
}
