/*
 * Stores login options in shared preferences and rebuilds them from there. setOptions filters each
 * setting and writes it only when it carries a value. getOptions reads back the stored JSON
 * membership list and two int flags into a fresh NPOptions. Both methods hold the class lock,
 * which is also the singleton's creation lock, so reads and writes don't interleave. The finalizer
 * callback clears the cached instance so that a later getInstance call builds a new one.
 */
package kr.co.callalin.npaccount.setting;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.LinkedList;
import java.util.List;

public class NPOptionManager {

    private static NPOptionManager instance;
    /**
     * When this callback runs it drops the singleton reference; nothing else resets it.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    public static NPOptionManager getInstance() {
        if (instance == null) {
            synchronized (NPOptionManager.class) {
                // The second check stops a thread that waited on the lock from replacing an
                // instance another thread just created.
                if (instance == null) {
                    instance = new NPOptionManager();
                }
            }
        }

        return instance;
    }

    private NPOptionManager() {
    }

    public void setOptions(NPOptions options) {
        synchronized (NPOptionManager.class) {
            // Null input changes nothing, so the previously stored preferences stay in effect.
            if (options == null) {
                ToyLog.d("setOptions param is null");
                return;
            }

            ToyLog.d("setOptions params:" + options);

            // Each save helper skips its own write when its value is unset, so a partly filled
            // options object updates only the fields it carries.
            saveDefaultLoginTypes(options);
            saveGoogleSignInInsteadOfGcidLogin(options);
            saveUseNgsm(options);
        }
    }

    public NPOptions getOptions() {
        synchronized (NPOptionManager.class) {
            NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
            List<Integer> membershipList = NXJsonUtil.fromObject(nxToyCommonPreferenceController.getOptionUseMemberships(), new TypeToken<LinkedList<Integer>>() {
            }.getType());
            int googleSignInInsteadOfGcidLogin = nxToyCommonPreferenceController.getGoogleSignInInsteadOfGcidLogin();
            int useNgsm = nxToyCommonPreferenceController.getUseNgsm();

            NPOptions npOptions = new NPOptions(membershipList);
            // Only the Enabled constant maps to true; NotInitialized or any other stored int
            // yields false.
            npOptions.setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLogin == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
            npOptions.setNgsmEnabled(useNgsm == NPOptions.NgsmOption.Enabled);

            return npOptions;
        }
    }

    private void saveDefaultLoginTypes(NPOptions options) {
        List<Integer> loginTypeList = options.getLoginTypeList();
        // An empty or null list leaves the stored memberships untouched.
        if (loginTypeList == null || loginTypeList.size() == 0) {
            ToyLog.d("memberships size is 0");
            return;
        }

        List<Integer> validList = new LinkedList<>();
        boolean shouldContinue = false;
        // A lone LoginTypeDefault entry forces the write even if no entry passes validation,
        // storing whatever validList then holds, possibly an empty list.
        if (loginTypeList.size() == 1 && loginTypeList.get(0) == NXToyLoginType.LoginTypeDefault.getValue()) {
            shouldContinue = true;
            ToyLog.d("NPOption's membership should be reset");
        }

        // Invalid types are dropped, so with one valid and one invalid entry only the valid one is
        // stored. If every entry is invalid and the default case didn't apply, nothing is written.
        for (int i = 0, count = loginTypeList.size(); i < count; i++) {
            int loginType = loginTypeList.get(i);
            if (NXToyLoginType.isValidLoginType(loginType)) {
                validList.add(loginType);
                shouldContinue = true;
            }
        }

        if (!shouldContinue) {
            return;
        }

        ToyLog.d("valid membershipList:" + validList);
        NXToyCommonPreferenceController.getInstance().setOptionUseMemberships(NXJsonUtil.toJsonString(validList));
    }

    private void saveGoogleSignInInsteadOfGcidLogin(NPOptions options) {
        int googleSignInInsteadOfGcidLogin = options.getGoogleSignInInsteadOfGcidLogin();
        // NotInitialized means the caller never set this option, so the stored value is kept.
        if (googleSignInInsteadOfGcidLogin == NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController.getInstance().setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLogin);
    }

    private void saveUseNgsm(NPOptions options) {
        int ngsmOption = options.getNgsmEnabled();
        // NotInitialized means the caller never set this option, so the stored value is kept.
        if (ngsmOption == NPOptions.NgsmOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController.getInstance().setUseNgsm(ngsmOption);
    }

}
