/*
 * Shows the push settings menu, but only to a logged-in user. Without a login, it sends an
 * auth-not-valid result to the listener, if there is one, and shows nothing. Otherwise it builds a
 * default option with a localized title when none is given, then picks one of two dialogs by the
 * stored policy API version.
 */
package kr.co.callalin.npaccount.push;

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
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.toy.android.ui.baseplate.NXPAdInformationDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPPushSettingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushMenuImplV2 implements NXPPushMenu{

    @Override
    public void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting pushSetting, NXPPushMenuOption option, NPListener listener) {

        // a session type of -1 means no user is logged in
        if(NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()){
            // The ShowPushMenu request tag tells a shared listener which call failed.
            NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),"Not loggined user.","",NXToyRequestTag.ShowPushMenu.getValue());

            if(listener!=null){
                listener.onResult(result);
            }

            return;
        }

        // A caller's option is used as given, even if it has no title; only a null option gets the
        // default title.
        if(option == null) {
            option = new NXPPushMenuOption();
            String title = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_advertisement_receiption_setting_title);
            option.setTitle(title);
        }

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        int policyApiVer = preferenceController.getPolicyApiVer();

        // Only a stored version of exactly 1 gets the push setting dialog; any other value, such
        // as 0 or 2, gets the ad information dialog.
        if( policyApiVer == 1) {

            NXPPushSettingDialog dialog = NXPPushSettingDialog.newInstance(activity, option);
            // Once a dialog opens, this method reports nothing itself; the listener is passed to
            // the dialog.
            dialog.setResultListener(listener);
            dialog.showDialog(activity, "NXPPushSettingDialog");
        } else {
            NXPAdInformationDialog dialog = NXPAdInformationDialog.newInstance(activity, option);
            dialog.setResultListener(listener);
            dialog.showDialog(activity,"NXPAdInformationDialog");
        }
    }
}
