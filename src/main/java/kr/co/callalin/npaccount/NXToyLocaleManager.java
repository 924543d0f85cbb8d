/*
 * Keeps one process-wide manager that reads and writes the SDK locale and country through the
 * common preference controller, converting between the stored codes and the NXLocale enums, and
 * looks up string resources in the stored locale. getInstance creates the instance once with
 * double-checked locking and replaces its context with the application context of any non-null
 * context passed, so string lookups use whichever context arrived last. getString builds a
 * locale-specific Context from a copy of the current configuration, and getStringEx wraps it to
 * return a fallback instead of throwing.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;

import java.util.Locale;

/**
 * SDK 의 로케일/국가 (공통 preference 에 저장) 와 그 로케일의 문자열 리소스
 */
public class NXToyLocaleManager {

    /**
     * volatile so that a thread that skips the lock in getInstance sees a fully constructed
     * instance.
     */
    private static volatile NXToyLocaleManager instance = null;

    private Context context;

    public static NXToyLocaleManager getInstance() {
        return getInstance(NXPApplicationManager.getInstance().getApplicationContext());
    }

    public static NXToyLocaleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NXToyLocaleManager.class) {
                if (instance == null) {
                    instance = new NXToyLocaleManager();
                }
            }
        }
        // A null context keeps the previously stored one.
        if (context != null)
            instance.context = context.getApplicationContext();
        return instance;
    }

    private NXToyLocaleManager() {
    }

    public NXLocale.LOCALE getLocale() {
        return NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public void setLocale(NXLocale.LOCALE locale) {
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode());
    }

    public NXLocale.COUNTRY getCountry() {
        return NXLocale.getCountryCode(NXToyCommonPreferenceController.getInstance().getCountry());
    }

    public void setCountry(NXLocale.COUNTRY country) {
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode());
    }

    public String getString(int resId) {
        return getString(resId, NXToyCommonPreferenceController.getInstance().getLocale());
    }

    /**
     * localeCode (ex. ko_KR) 의 문자열 리소스
     */
    public String getString(int resId, String localeCode) {
        if (NXStringUtil.isNull(localeCode))
            return context.getString(resId);

        // For example "ko_KR" splits into ko and KR and gives Locale("ko", "KR"), while "ko" gives
        // Locale("ko"); any parts after the second are ignored.
        String[] codes = localeCode.split("_");
        // Copying keeps the app's other configuration values and leaves the shared configuration
        // unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(codes.length > 1 ? new Locale(codes[0], codes[1]) : new Locale(codes[0]));
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /**
     * 문자열 리소스, 없으면 defaultString
     */
    public String getStringEx(int resId, String defaultString) {
        try {
            return getString(resId);
        } catch (RuntimeException e) {
            return defaultString;
        }
    }
}
