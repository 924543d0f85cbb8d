/*
 * Builds pieces of the Arena user interface: styled clickable text, error dialogs, toasts, a web
 * dialog and country-specific Arena portal URLs. makeSpannable takes NXClickableSpan pairs, each
 * naming a substring and the span to attach to it. The public URL getters share
 * getArenaCountryURL, which reads the country saved in NXToyCommonPreferenceController.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Arena에서 사용되는 Util 함수를 모아 놓음.
 */
public class NXPArenaUtil {
    /**
     * Each content must occur in originalString, and only its first occurrence is styled. If
     * content is missing, startIndex is -1, which setSpan rejects. For "Agree to Terms" with
     * content "Terms", the spans cover 9 to 14.
     */
    public static Spannable makeSpannable(String originalString, List<NXClickableSpan>clickableSpanList) {
        Spannable spannable = new SpannableString(originalString);

        for (NXClickableSpan item : clickableSpanList) {
            String content = item.getContent();
            int startIndex = originalString.indexOf(content);
            int endIndex = startIndex + content.length();

            // Click, underline, bold and black color all cover the same range, so the clickable
            // part is set apart from the surrounding text.
            spannable.setSpan(item.getClickableSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static void showErrorAlert(Context context, String message) {
        NXPAlertDialog alert = new NXPAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_error_alret_confirm), new NXClickListener() {
                    @Override
                    public void onSwallowClick(View v) {

                    }
                })
                .create();

        alert.show();
    }

    public static void showToastMessage(final Activity activity, final String message) {
        // Posting to the UI thread lets callers on background threads show a toast.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showWeb(final Activity activity, final String url) {
        // The dialog is shown through the activity's fragment manager under a fixed tag.
        NXPArenaWebDialog.newInstance(activity, url).show(activity.getFragmentManager(), "NXPArenaWebDialog");
    }

    public static String getPolicyURL() {
        return getArenaCountryURL("main", "legal/privacy");
    }

    public static String getTermURL() {
        return getArenaCountryURL("main", "legal/tou");
    }

    public static String getCreateAccountURL() {
        return getArenaCountryURL("account", "create");
    }

    private static String getArenaCountryURL(String arenaSection, String path) {
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String url;

        if (country.equals("TW")) {
            url = "https://tw.arena-portal.example/" + arenaSection + "/zh/" + path;
        } else if (country.equals("TH")) {
            url = "https://th.arena-portal.example/" + arenaSection + "/th/" + path;
        } else {
            url = "https://www.arena-portal.example/" + arenaSection + "/en/" + path;
        }

        return url;
    }

    /**
     * Pairs a substring of the text with the ClickableSpan that makeSpannable attaches to it.
     */
    public static class NXClickableSpan {
        String content;
        ClickableSpan clickableSpan;

        public NXClickableSpan(@NonNull String content, @NonNull ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;

        }
        public String getContent() {
            return content;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }
    }
}
