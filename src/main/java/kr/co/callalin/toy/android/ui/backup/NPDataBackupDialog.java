/*
 * Shows a migration token and a description in a backup dialog built from NXPDataBackupView. A
 * caller creates it through one of two factories, which put the title and either a token or an
 * error description into the arguments. createView reads them back, falls back to localized
 * strings, and spaces out long tokens for display. Closing by the button or by back can forward a
 * result that was stored earlier through setResultInfo.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataBackupView;
import kr.co.callalin.toy.listener.NPListener;

public class NPDataBackupDialog extends NPDialogBase {

    public static final String TAG = "NPDataBackupDialog";
    /**
     * Argument keys used by both factories and read back in createView. Each factory writes its
     * optional key only when the value is non-null, so the null defaults in createView cover the
     * missing case.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MIGRATION_TOKEN = "mgToken";
    public static final String KEY_ERROR_DESCRIPTOIN = "errorDescription";


    /**
     * Set only through setResultInfo. onBackPressed forwards anything only when both this field
     * and result are non-null.
     */
    private NPListener resultListener;
    private NXToyResult result;
    private String title;
    private String mgToken;
    private String errorDescription;

    public static NPDataBackupDialog newInstanceForDescription(Activity activity, String title, String errorDescription){

        NPDataBackupDialog dialog = new NPDataBackupDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        if(errorDescription != null){
            args.putString(KEY_ERROR_DESCRIPTOIN, errorDescription);
        }

        dialog.setArguments(args);

        return dialog;
    }

    public static NPDataBackupDialog newInstance(Activity activity, String title, String mgToken){

        NPDataBackupDialog dialog = new NPDataBackupDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        if(mgToken != null){
            args.putString(KEY_MIGRATION_TOKEN, mgToken);
        }

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {

        NXPDataBackupView view = (NXPDataBackupView) View.inflate(applicationContext, R.layout.nxp_data_backup_view, null);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        Bundle args = getArguments();
        title = args.getString(KEY_TITLE);
        // This is null when the dialog comes from newInstanceForDescription, and errorDescription
        // is null when it comes from newInstance, because each factory writes only its own key.
        mgToken = args.getString(KEY_MIGRATION_TOKEN, null);
        errorDescription = args.getString(KEY_ERROR_DESCRIPTOIN, null);

        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // A title rejected by NXStringUtil.isNotNull falls back to the localized default backup
        // title.
        view.setTitleTextView(NXStringUtil.isNotNull(title) ? title : localeManager.getString(R.string.npres_data_backup_title));

        String migrationText = getFormattedMGToken();
        // A null token yields null here, which hides the token line instead of showing it empty.
        if(NXStringUtil.isNull(migrationText)){
            view.setMgTokenTextVisibility(View.GONE);
        }
        else{
            view.setMgTokenText(migrationText);
        }

        if(NXStringUtil.isNotNull(errorDescription)){
            view.setDescriptionCodeText(errorDescription);
        }
        else{
            view.setDescriptionCodeText(localeManager.getString(R.string.npres_backup_description_code));
        }

        return view;
    }

    /**
     * Inserts spaces at 4, 9 and 14 when the token is longer than 12 characters, and each index
     * already counts the earlier spaces. For example, ABCDEFGHIJKLMNOP becomes ABCD EFGH IJKL MNOP
     * and ABCDEFGHIJKLM becomes ABCD EFGH IJKL M. Tokens of 12 characters or fewer are returned
     * unchanged.
     */
    private String getFormattedMGToken(){

        if(mgToken == null) return null;

        StringBuilder migrationTemp = new StringBuilder();
        migrationTemp.append(mgToken);

        if(migrationTemp.length() > 12){
            migrationTemp.insert(4, " ");
            migrationTemp.insert(9, " ");
            migrationTemp.insert(14, " ");
        }

        return migrationTemp.toString();
    }

    @Override
    public void onBackPressed() {
        // The stored result is delivered before the base back handling runs. If setResultInfo was
        // never called, closing reports nothing.
        if(resultListener != null && result != null){
            resultListener.onResult(result);
        }
        super.onBackPressed();
    }

    public void setResultInfo(NPListener resultListener, NXToyResult result){
        this.resultListener = resultListener;
        this.result = result;
    }
}
