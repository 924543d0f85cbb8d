/*
 * Shows the advertising-consent settings dialog for a logged-in session, and picks one of two
 * dialog types from the stored policy API version. showMenu first turns away a session that is not
 * logged in by sending an auth error result to the listener. Otherwise it builds the title and the
 * push and SMS labels from the option, or falls back to a localized default title. It then hands
 * the listener to the chosen dialog, which reports the user's result through it.
 */
package kr.co.callalin.npaccount.push.v1;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.toy.android.ui.baseplate.NPAdInformationDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPPushSettingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushMenuImplV1 implements NXPPushMenu{

	@Override
	public void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting nxpPushSetting, NXPPushMenuOption nxpPushMenuOption, NPListener listener) {

		// Not loggined user (session type -1)
		if(NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
			// The rejection result carries the push/SMS setting request tag, and no dialog is
			// shown in this case.
			NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Not loggined user.", "", NXToyRequestTag.ShowPushNSMSSetting.getValue());

			if(listener != null)
				listener.onResult(result);

			return;
		}

		String title = "";
		String pushLabel = "";
		String smsLabel = "";

		if(nxpPushMenuOption != null) {
			title = nxpPushMenuOption.getTitle();
			pushLabel = nxpPushMenuOption.getPushLabelName();
			smsLabel = nxpPushMenuOption.getSmsLabelName();
			nxpPushMenuOption.getEmailLabelName();
		} else {
			// Without an option, only the title gets a localized default, and the push and SMS
			// labels stay empty strings.
			title = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_advertisement_receiption_setting_title);
		}

		// Version 1 shows the push setting dialog with the three strings passed separately. Any
		// other value wraps the same strings in a new option for the ad information dialog.
		if(NXToyCommonPreferenceController.getInstance().getPolicyApiVer() == 1) {
			NPPushSettingDialog pushSettingDialog = NPPushSettingDialog.newInstance(activity, title, pushLabel, smsLabel);
			pushSettingDialog.setResultListener(listener);
			pushSettingDialog.showDialog(activity, "NPPushSettingDialog");
		} else {
			NPAdInformationDialog adInformationDialog = NPAdInformationDialog.newInstance(activity, new NXPPushMenuOption(title, pushLabel, smsLabel));
			adInformationDialog.setResultListener(listener);
			adInformationDialog.showDialog(activity, "NPAdInformationDialog");
		}

	}



}
