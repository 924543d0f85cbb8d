/*
 * Runs a data restore from a migration code that the user types into NXPDataRestoreView. Pressing
 * restore sends the code for validation, and a valid code leads to a confirmation dialog and then
 * to dataRestoreByCode. That method logs out a guest account when needed, posts the migration
 * request and stores the returned npsn and token in the saved session. The outcome is shown in a
 * result dialog and, once that closes, is handed to resultListener with the DataRestore tag, while
 * closing the restore dialog itself reports a cancel result instead. createView must run first,
 * because it sets localeManager and the view that the callbacks use.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataRestoreView;
import kr.co.callalin.toy.android.ui.common.NXPFullAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NPDataRestoreDialog extends NPDialogBase {

    public static final String TAG = "NPDataRestoreDialog";
    public static final String KEY_TITLE = "title";

    private NXPDataRestoreView dataRestoreView;

    private String title;

    private NXToyLocaleManager localeManager;

    /**
     * When this is null, dispatchDataRestoreCallback drops every result without notice.
     */
    private NPListener resultListener; // 최종 NXToyResult를 전달하는 listener

    public static NPDataRestoreDialog newInstance(Activity activity, String title) {

        NPDataRestoreDialog dialog = new NPDataRestoreDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {
        dataRestoreView = (NXPDataRestoreView) View.inflate(applicationContext, R.layout.nxp_data_restore_view, null);

        Bundle args = getArguments();

        // The default is empty, so getTitle falls back to the localized title.
        title = args.getString(KEY_TITLE, "");

        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        dataRestoreView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The typed code goes straight to validation. Nothing is restored until the user presses
        // the positive button of the confirmation dialog.
        dataRestoreView.setOnRestoreButtonClickListener(new NXPDataRestoreView.RestoreButtonClickListener() {
            @Override
            public void onClickRestoreButton(View v, String migrationCode) {

                requestDataRestore(migrationCode);
            }
        });

        dataRestoreView.setTitle(getTitle());
        dataRestoreView.setDescriptionText(localeManager.getStringEx(R.string.npres_restore_description_code, ""));
        dataRestoreView.setRestoreButtonText(localeManager.getStringEx(R.string.npres_restore, ""));

        return dataRestoreView;
    }

    /**
     * On first use this caches the localized default into title, so later calls from the alert
     * dialogs reuse that value.
     */
    private String getTitle() {
        if (NXStringUtil.isNotNull(title)) {
            return title;
        }

        title = localeManager.getStringEx(R.string.npres_data_restore_title, "");

        return title;
    }

    @Override
    public void onBackPressed() {
        // Both the close button and back end here, and they always report RESTORE_CANCEL with the
        // localized cancel string as its text and description before the base handling runs.
        String cancelDescription = localeManager.getStringEx(R.string.npres_cancel, "");
        NXToyResult result = new NXToyResult(NXToyErrorCode.RESTORE_CANCEL.getCode(), cancelDescription, cancelDescription);
        result.requestTag = NXToyRequestTag.DataRestore.getValue();
        dispatchDataRestoreCallback(result);
        super.onBackPressed();
    }

    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }

    /**
     * The server only checks the token here. A failed check shows its errorText inside this view
     * without closing the dialog, so the user can try again, while a successful check asks the
     * user to confirm.
     */
    private void requestDataRestore(final String mgToken) {
        NXToyValidateMGTokenRequest validateMGTokenRequest = new NXToyValidateMGTokenRequest(mgToken);
        NXToyRequestPostman.getInstance().postRequest(validateMGTokenRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    dataRestoreView.displayErrorText(result.errorText);
                } else {
                    String message = localeManager.getStringEx(R.string.npres_restore_restore, "");
                    String positiveTitle = localeManager.getStringEx(R.string.npres_restore, "");
                    String negativeTitle = localeManager.getStringEx(R.string.npres_cancel, "");
                    new NXPFullAlertDialog.FullBuilder(getActivity())
                            .setTitle(getTitle())
                            .setMessage(message)
                            .setPositiveButton(positiveTitle, new NXClickListener() {
                                @Override
                                protected void onSwallowClick(View v) {
                                    // Only the positive button starts the restore. The negative
                                    // button has no listener, so declining sends nothing to
                                    // resultListener.
                                    dataRestoreByCode(mgToken, dataRestoreCallback);
                                }
                            })
                            .setNegativeButton(negativeTitle, null)
                            .show();
                }
            }
        });
    }

    /**
     * Receives the outcome of dataRestoreByCode, either a failed logout or the migration response.
     * It shows the localized success text or the server's errorText in a result dialog.
     */
    private NPListener dataRestoreCallback = new NPListener() {
        @Override
        public void onResult(NXToyResult result) {

            String message;
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                message = localeManager.getStringEx(R.string.npres_restore_restore_success, "");
            } else {
                message = result.errorText;
            }

            NXPFullAlertDialog.FullBuilder builder = new NXPFullAlertDialog.FullBuilder(getActivity());

            builder.setTitle(getTitle())
                    .setMessage(message)
                    .setPositiveButton(localeManager.getStringEx(R.string.confirm, ""), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            // Closes with dismiss() rather than onBackPressed(), because
                            // onBackPressed() would also dispatch a RESTORE_CANCEL result.
                            dispatchDataRestoreCallback(result);
                            dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the result dialog still reports the real restore result,
                            // so the caller receives it either way.
                            dispatchDataRestoreCallback(result);
                            dismiss();
                        }
                    })
                    .show();
        }
    };

    /**
     * 최종 NXToyResult를 resultListener로 전달한다.
     */
    private void dispatchDataRestoreCallback(NXToyResult result) {
        if (resultListener != null) {
            // The tag is overwritten on each dispatched result, server responses included, so
            // every result that reaches the listener carries DataRestore.
            result.requestTag = NXToyRequestTag.DataRestore.getValue();
            resultListener.onResult(result);
        }
    }

    /**
     * mgToken을 이용해 복구 API를 호출.
     */
    private void dataRestoreByCode(final String mgToken, final NPListener listener) {
        final NPAccount account = NPAccount.getInstance(getActivity());
        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // Wrapped in a Runnable so it can run either directly or only after a guest logout
        // succeeds.
        Runnable requestMigration = new Runnable() {
            @Override
            public void run() {
                NXToyMigrationRequest request = new NXToyMigrationRequest(mgToken);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // On success the result is cast to NXToyMigrationResult. The current
                        // session then takes the restored npsn and npToken, is marked as a guest
                        // login, and is saved before the listener is called.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            NXToyMigrationResult migrationResult = (NXToyMigrationResult) result;
                            NXToySession session = sessionManager.getSession();
                            session.setNpsn(migrationResult.result.npsn);
                            session.setNPToken(migrationResult.result.npToken);
                            session.setType(NXToyLoginType.LoginTypeGuest.getValue());
                            sessionManager.saveSession();
                        }
                        // The listener is called on failure too, so the result dialog shows the
                        // server's errorText.
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        };

        // A guest account is logged out before migrating, while other login types migrate
        // directly.
        if (account.getLoginType() == NXToyLoginType.LoginTypeGuest.getValue()) {
            account.logout(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // When logout fails, the migration is never requested and the logout result
                    // goes to the listener instead.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                        return;
                    }
                    requestMigration.run();
                }
            });
        } else {
            requestMigration.run();
        }
    }
}
