package kr.co.callalin.npaccount.setting;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * <b>NPOptions class</b><br/>
 * 멤버십 및 기타 NPAccount 옵션을 설정 하기위한 용도로 사용됩니다.<br/>
 * login시 기본으로 표시될 멤버십 list 선언 및 그외의 옵션을 설정 할 수 있습니다. <br/>
 */
public class NPOptions {
    private int useNgsm;
    private int googleSignInInsteadOfGcidLogin;
    private List<Integer> defaultLoginTypeList;

    public NPOptions() {
        this(null);
    }

    /**
     * 기본 membership list를 전달하며 생성함.
     * @param membershipList 기본 membership list
     */
    public NPOptions(List<Integer> membershipList) {
        this.defaultLoginTypeList = membershipList;
        this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.NotInitialized;
        this.useNgsm = NgsmOption.NotInitialized;
    }

    /**
     *
     * @param membershipList 기본 membership list
     * @param googleSignInInsteadOfGcidLogin gcid login 대신 Google sign in을 사용할지 여부
     * @param useNgsm ngsm 모듈 사용여부
     */
    public NPOptions(List<Integer> membershipList, int googleSignInInsteadOfGcidLogin, int useNgsm) {
        this.defaultLoginTypeList = membershipList;
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
        this.useNgsm = useNgsm;
    }

    /**
     * membership list을 설정한다.
     * @param membershipList 기본 membership list
     */
    public void setLoginTypeList(List<Integer> membershipList) {
        this.defaultLoginTypeList = membershipList;
    }

    /**
     * 기본 membership list를 얻는다.
     * @return
     */
    public List<Integer> getLoginTypeList() {
        return defaultLoginTypeList;
    }

    /**
     * gcid login 대신 Google sign in을 사용할지 여부를 셋팅한다.
     * @param isEnable true 이면 Google Sign In 사용, false이면 gcid 로그인 사용
     */
    public void setGoogleSignInInsteadOfGcidLogin(boolean isEnable) {
        if (isEnable) {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
        } else {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
        }
    }

    /**
     * google sign in 사용 여부를 얻는다.
     * @return true 이면 Google Sign In 사용, false이면 gcid 로그인 사용
     */
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    /**
     * google sign in 사용 여부를 얻는다.
     * @return GoogleSignInInsteadOfGcidLoginOption
     */
    public int getGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    /**
     * ngsm 모듈을 사용할지 여부를 셋팅한다.
     * @param isEnable true 이면 ngsm 모듈 사용, false이면 ngsm 모듈 미사용
     */
    public void setNgsmEnabled(boolean isEnable) {
        if (isEnable) {
            this.useNgsm = NgsmOption.Enabled;
        } else {
            this.useNgsm = NgsmOption.Disabled;
        }
    }

    /**
     * Ngsm 사용 여부를 얻는다.
     * @return true 이면 Ngsm 사용, false이면 Ngsm 미사용
     */
    public boolean isNgsmEnabled() {
        return useNgsm == NgsmOption.Enabled;
    }

    /**
     * Ngsm 사용 여부를 얻는다.
     * @return NgsmOption
     */
    int getNgsmEnabled() {
        return useNgsm;
    }

    public enum GoogleSignInInsteadOfGcidLoginOption {
        ;

        public final static int NotInitialized = -1;
        public final static int Disabled = 0;
        public final static int Enabled = 1;
    }

    public enum NgsmOption {
        ;

        public final static int NotInitialized = -1;
        public final static int Disabled = 0;
        public final static int Enabled = 1;
    }

    @Override
    public String toString() {
        return new NPOptionsResult(this).toString();
    }

    public class NPOptionsResult extends NXClassInfo {
        public int googleSignInInsteadOfGcidLogin;
        public int useNgsm;
        public List<Integer> defaultLoginTypeList;

        public NPOptionsResult(NPOptions options) {
            super();
            if (options != null) {
                defaultLoginTypeList = options.defaultLoginTypeList;
                googleSignInInsteadOfGcidLogin = options.googleSignInInsteadOfGcidLogin;
                useNgsm = options.useNgsm;
            }
        }

        public NPOptionsResult() {
            googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.NotInitialized;
            useNgsm = NgsmOption.NotInitialized;
            defaultLoginTypeList = null;
        }

        public NPOptions toNPOptions() {
            return new NPOptions(defaultLoginTypeList, googleSignInInsteadOfGcidLogin, useNgsm);
        }
    }
}
