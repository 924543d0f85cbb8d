/*
 * A full-screen web dialog that can show a "don't show today" row under its page, configured
 * entirely from the argument bundle built by newInstance. initContent inflates the layout,
 * attaches the current web view and, only when the flag allows, wires the row. Tapping the row
 * flips the checkbox, saves either today's date or an empty string for the group code in the
 * shared preferences, and closes the dialog. The row is hidden while a page loads and is shown
 * again only on the first page of a single window.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;

public class NPShowTodayDialog extends NPWebDialogFullScreen {
    private static final String KEY_USE_DONTSHOWTODAY = "useDontShowToday";
    private static final String KEY_GROUP_CODE = "groupCode";
    public static final String KEY_DATE_FORMAT = "yyyyMMdd";
    public static final String TAG = "NPShowTodayDialog";

    private LinearLayout dontShowTodayLayout;
    private CheckBox dontShowTodayCheckBox;

    /**
     * All values travel in the arguments bundle so initContent can read them back later; the web
     * info is stored as JSON text.
     */
    public static NPShowTodayDialog newInstance(Activity context, NXPWebInfo webInfo, int groupCode, boolean useDontShowToday) {
        NPShowTodayDialog dialogfullscreen = new NPShowTodayDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(context));
        args.putInt(KEY_GROUP_CODE, groupCode);
        args.putBoolean(KEY_USE_DONTSHOWTODAY, useDontShowToday);
        args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(webInfo));
        dialogfullscreen.setArguments(args);

        return dialogfullscreen;
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_WEB_INFO, "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_showtoday_web);
        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.btnBack);
        closeButton = dialog.findViewById(R.id.btnClose);
        progressBar = (ProgressBar)dialog.findViewById(R.id.npcommon_progress_bar);

        // If the flag is false the method returns here, so dontShowTodayLayout stays null and the
        // later null checks turn every show or hide into a no-op.
        boolean useDontShowToday = getArguments().getBoolean(KEY_USE_DONTSHOWTODAY);

        if (useDontShowToday == false) {
            ToyLog.d("\"Don't Show Today\" is not Displayed. useDontShowToday : " + useDontShowToday);
            return;
        }

        dontShowTodayCheckBox = (CheckBox) dialog.findViewById(R.id.dontShowTodayCheckBox);
        TextView dontShowTodayText = (TextView) dialog.findViewById(R.id.dontShowTodayText);
        dontShowTodayText.setText(localeManager.getString(R.string.dont_show_today));
        dontShowTodayLayout = (LinearLayout) dialog.findViewById(R.id.dontShowTodayLayout);
        dontShowTodayLayout.setVisibility(View.VISIBLE);
        dontShowTodayLayout.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Defaults to group 0 when no code was passed.
                int groupCode = getArguments().getInt(KEY_GROUP_CODE, 0);

                NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
                // The listener sits on the whole row, so the checkbox is toggled by hand here by
                // inverting its current state.
                boolean isChecked = !dontShowTodayCheckBox.isChecked();
                dontShowTodayCheckBox.setChecked(isChecked);
                if (isChecked) {
                    // A checked box stores today's date as yyyyMMdd for this group; unchecking
                    // stores an empty string instead.
                    preferenceController.setNotShowDateForShowToday(groupCode, NXDateUtil.getCurrentTimeFormat(KEY_DATE_FORMAT));
                } else {
                    preferenceController.setNotShowDateForShowToday(groupCode, "");
                }
                dismiss();
            }
        });
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // The row is hidden on every page start and only reconsidered in onPageFinished.
                if(dontShowTodayLayout != null) {
                    dontShowTodayLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                displayDontShowToday();
            }
        };
    }

    @Override
    public void onBackPressed() {
        hideProgressbar();

        // Each branch that keeps the dialog open re-evaluates the row, because the history depth
        // or the window count has just changed.
        if(currentWebView.canGoBack()) {
            currentWebView.goBack();
            displayDontShowToday();
        } else if(webViewList.size() > 1) {
            closeWindow();
            displayDontShowToday();
        } else {
            // When only one window is left with no history, the list is cleared before the dialog
            // closes.
            webViewList.clear();
            dismiss();
        }
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowToday;
    }

    private void displayDontShowToday() {
        if (dontShowTodayLayout == null) {
            return;
        }

        // The row shows only when one window is open and it has no back history; after following a
        // link, canGoBack is true, so the row stays hidden.
        if(webViewList.size() == 1 && currentWebView.canGoBack() == false) {
            dontShowTodayLayout.setVisibility(View.VISIBLE);
        } else {
            dontShowTodayLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getDialogName() {
        return "today";
    }
}
