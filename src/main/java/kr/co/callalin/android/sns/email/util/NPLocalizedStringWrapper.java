/*
 * Looks up a string resource through NXLocalizedString, passing the locale saved in the common
 * preferences, which is read again on every call.
 */
package kr.co.callalin.android.sns.email.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

/**
 * 현재 설정된 locale 의 문자열 리소스를 돌려준다.
 */
public class NPLocalizedStringWrapper {

	private final Context context;

	public NPLocalizedStringWrapper(Context context) {
		this.context = context;
	}

	public String getString(int resId) {
		return NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), resId);
	}
}
