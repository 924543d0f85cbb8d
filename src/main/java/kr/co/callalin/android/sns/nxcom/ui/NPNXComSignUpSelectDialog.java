/*
 * Presents a sign-up choice dialog with two routes: email or a Google account. The email route
 * requests service info and then opens an external browser page. The Google route checks Play
 * Services and fetches the Google profile, signing in first if needed. It then hands the name,
 * email and JSON-serialized session to a sign-up web dialog. The session arrives as a JSON string
 * in the fragment arguments and is parsed in createView. The caller must provide the Google helper
 * through setGoogleSignIn before the Google button is tapped.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonSignUpView;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.constants.NPRequestCodes;

public class NPNXComSignUpSelectDialog extends NPDialogBase {

    /**
     * Argument key under which newInstance stores the session JSON and createView reads it back.
     */
    public static final String KEY_SESSION = "session";
    public static final String TAG = "NPNXComSignUpSelectDialog";

    private NXToySession session;
    private NPGoogleSignIn googleSignIn;
    private NPAuthListener resultListener;
    private String localeCode;

    /**
     * Builds the dialog with only arguments set, the toy default theme and the raw session string.
     * Nothing is parsed until createView runs.
     */
    public static NPNXComSignUpSelectDialog newInstance(Activity activity, String session) {
        NPNXComSignUpSelectDialog dialog = new NPNXComSignUpSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, session);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        NXPNexonSignUpView view = (NXPNexonSignUpView) View.inflate(applicationContext, R.layout.nxp_nexon_sign_up_view, null);
        // Parsing happens here rather than in newInstance, so session is filled in only once the
        // view is built. nxsignup depends on it.
        setSession(getArguments().getString(KEY_SESSION));

        // The locale is read once and used for every label below. The Google failure toasts read
        // the locale again at the time they are shown.
        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();

        view.setDescriptionText(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_gplus_description));
        view.setEmailSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_email_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                nxComSignUpByEmail();
            }
        });
        view.setGoogleSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_gplus_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                nxComSignUpByGoogle();
            }
        });
        // The close and back buttons share the same handler, so both dismiss through
        // onBackPressed.
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        view.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener resultListener){
        this.resultListener = resultListener;
    }

    /**
     * If this is never called, nxComSignUpByGoogle returns silently after the Play Services check.
     */
    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    /**
     * Shows the progress dialog, if one exists, while the service-info request is pending. The
     * browser page is chosen inside the completion callback, and both outcomes open the same page.
     */
    private void nxComSignUpByEmail() {
        if(progressDialog != null) {
            progressDialog.show();
        }

        NXToyGetSvcInfoRequest request = new NXToyGetSvcInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A callback that arrives after the fragment has detached has no activity to
                // launch the browser from, so it stops here.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The completion callback is not assumed to run on the main thread, so starting
                // the activity is posted to the UI thread.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NXToyServiceInfoResult.ResultSet resultSet = ((NXToyServiceInfoResult)result).result;
                        // On success, needverify is 1 only when nxkATL equals 2. For example,
                        // nxkATL 2 gives needverify=1, while nxkATL 1 or 3 gives 0.
                        if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // verification is required when the service's nxkATL level is 2
                            Uri uri = Uri.parse("https://signup.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=" + (resultSet.nxkATL == 2 ? "1":"0"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            Bundle bundle = new Bundle();
                            // Asks the browser to open the page in a new tab instead of reusing an
                            // existing one.
                            bundle.putBoolean(Browser.EXTRA_CREATE_NEW_TAB, true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        else{
                            // Any error falls back to needverify=0, so the user still reaches the
                            // sign-up page.
                            Uri uri = Uri.parse("https://signup.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=0");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(Browser.EXTRA_CREATE_NEW_TAB, true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                });
            }
        });
    }

    /**
     * Tries to read the Google profile first. Only when that fails does it run an interactive
     * login, followed by a second profile read.
     */
    public void nxComSignUpByGoogle() {

        int googlePlayStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        // Play Services must be usable before any Google call. A resolvable problem shows Google's
        // fix-up dialog with the play-services request code. Any other problem is only logged, and
        // the method returns in both cases.
        if (googlePlayStatus != ConnectionResult.SUCCESS) {

            if (GoogleApiAvailability.getInstance().isUserResolvableError(googlePlayStatus)) {
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), googlePlayStatus, NPRequestCodes.REQUEST_PLAY_SERVICES_RESOLUTION);
                dialog.show();
            } else {
                Log.i("GooglePlusLogin", "This device is not supported.");
            }
            return;
        }

        // Nothing happens without a Google helper, and the user gets no message.
        if (googleSignIn == null) {
            return;
        }

        googleSignIn.getUserInfo(getActivity(), new NPAuthListener(){
            @Override
            public void onResult(int errorCode, String message, final Bundle bundle)
            {
                ToyLog.d("getUserInfo errorCode = " + errorCode);
                if (errorCode == NXToyErrorCode.SUCCESS.getCode())
                {
                    // This first-try path passes the values straight to nxsignup. Unlike the path
                    // after login, it does not log out here.
                    nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL") );
                }
                else
                {
                    // Reached when no profile could be read, for example when no account is signed
                    // in. A failed login shows the read-failure toast.
                    googleSignIn.login(getActivity(), new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String message, Bundle bundle)
                        {
                            final NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
                            if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                googleSignIn.getUserInfo(getActivity(), new NPAuthListener(){
                                    @Override
                                    public void onResult(int errorCode, String message, final Bundle bundle)
                                    {
                                        if (errorCode == NXToyErrorCode.SUCCESS.getCode())
                                        {
                                            nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL") );
                                        }
                                        else {
                                            Toast.makeText(applicationContext, NXLocalizedString.getText(applicationContext, pref.getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                                        }

                                        // After a login started here, the Google session is always
                                        // ended once the profile has been read, whether that read
                                        // succeeded or failed.
                                        googleSignIn.logout(getActivity(), null);
                                    }
                                });
                            }
                            else{
                                Toast.makeText(applicationContext, NXLocalizedString.getText(applicationContext, pref.getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Both values are required. If either is null, a localized failure toast is shown and no web
     * dialog opens.
     */
    private void nxsignup(String nick, String email){
        Log.d("PLUSInfo", nick + " " + email);

        if(nick == null || email == null) {
            Toast.makeText(applicationContext,NXLocalizedString.getText(applicationContext, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.nxjoin_gplus_read_userinfo_fail) , Toast.LENGTH_SHORT).show();
            return;
        }

        Gson gson = new Gson();
        // The session is passed to the web dialog as JSON. setSession guarantees it is non-null,
        // because it falls back to an empty session object.
        String sessionData = gson.toJson(session);

        NPNXComSignUpWebDialog signUpWebDialog = NPNXComSignUpWebDialog.newInstance(getActivity(), sessionData, email, nick );
        // Any non-success result from the web sign-up logs out of Google, so the next attempt
        // starts without a signed-in account.
        signUpWebDialog.setResultListener(new NPAuthListener(){
            @Override
            public void onResult(int errorCode, String message, Bundle bundle) {
                if(errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    googleSignIn.logout(getActivity(), null);
                }
            }
        });
        signUpWebDialog.showDialog(getActivity(), NPNXComSignUpWebDialog.TAG);
    }

    /**
     * A missing or null JSON string yields a fresh empty session instead of leaving the field
     * null.
     */
    private void setSession(String json) {
        if (NXStringUtil.isNotNull(json)) {
            session = NXJsonUtil.fromObject(json, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }
}
