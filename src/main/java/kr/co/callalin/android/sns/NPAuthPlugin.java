package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>SNS 로그인 인터페이스</p>
 *
 * <p>
 *     SNS 로그인을 담당하는 클래스입니다.
 * </p>
 */
public abstract class NPAuthPlugin {

    /** 로그인한 SNS 명 */
    public static final String KEY_SNS_NAME = "KEY_SNS_NAME";
    /** AccessToken */
    public static final String KEY_ACCESSTOKEN = "KEY_ACCESSTOKEN";
    /** SecretToken */
    public static final String KEY_SECRETTOKEN = "KEY_SECRETTOKEN";
    /** ID */
    public static final String KEY_ID = "KEY_ID";
    /** Account Name */
    public static final String KEY_ACCOUNTNAME = "KEY_ACCOUNTNAME";
    /** Person Name */
    public static final String KEY_NAME = "KEY_PERSON_NAME";
    /** First Name */
    public static final String KEY_FIRSTNAME = "KEY_FIRSTNAME";
    /** Middle Name */
    public static final String KEY_MIDDLENAME = "KEY_MIDDLENAME";
    /** Last Name */
    public static final String KEY_LASTNAME = "KEY_LASTNAME";

    /** Picture URL */
    public static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";
    /** Email */
    public static final String KEY_EMAIL = "KEY_EMAIL";
    /** Gender */
    public static final String KEY_GENDER = "KEY_GENDER";
    /** Birthday */
    public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";
    /** Friends Json */
    public static final String KEY_FRIENDS_JSON = "KEY_FRIENDS_JSON";
    /** Friends ID Json */
    public static final String KEY_FRIENDS_IDS_JSON = "KEY_FRIENDS_IDS_JSON";
    /** Facebook 페이스북 비지니스 토큰 (페이스북에서만 사용) */
    public static final String KEY_FB_BIZ_TOKEN = "KEY_FB_BIZ_TOKEN";
    /** Age range min value */
    public static final String KEY_AGERANGE_MIN = "KEY_AGERANGE_MIN";
    /** Age Range max value */
    public static final String KEY_AGERANGE_MAX = "KEY_AGERANGE_MAX";
    /** PostId */
    public static final String KEY_POST_ID = "KEY_POST_ID";
    /** URL */
    public static final String KEY_URL = "KEY_URL";
    /** 다음 페이지 존재 여부 */
    public static final String KEY_HAS_NEXT = "KEY_HAS_NEXT";

    /** Achievement Data list */
    public static final String KEY_ACH_LIST = "KEY_ACH_LIST";
    /** Achievement Current Step - 진행 형 업적일 경우 사용 */
    public static final String KEY_ACH_CUR_STEP = "KEY_ACH_CUR_STEP";
    /** Achievement Total Step - 진행 형 업적일 경우 사용 */
    public static final String KEY_ACH_TOTAL_STEP = "KEY_ACH_TOTAL_STEP";
    /** Achievement TYPE {@link com.google.android.gms.games.Achievement#TYPE_STANDARD} or {@link com.google.android.gms.games.Achievement#TYPE_INCREMENTAL} */
    public static final String KEY_ACH_TYPE = "KEY_ACH_TYPE";
    /** Achievement STATE {@link com.google.android.gms.games.Achievement#STATE_UNLOCKED} or ... etc*/
    public static final String KEY_ACH_STATE = "KEY_ACH_STATE";
    /** Achievement ID - {@link com.google.android.gms.games.Achievement#getAchievementId()} */
    public static final String KEY_ACH_ID = "KEY_ACH_ID";
    /** Achievement NAME - {@link com.google.android.gms.games.Achievement#getName()} */
    public static final String KEY_ACH_NAME = "KEY_ACH_NAME";
    /** Player stats(구글에서만 사용) */
    public static final String KEY_PLAYER_STATS = "KEY_PLAYER_STATS";
    /** Player Score 리더보드 점수 - 현재는 구글에서만 지원됨*/
    public static final String KEY_PLAYER_SCORE = "KEY_PLAYER_SCORE";

    /** SNS에 요청한 실제 결과 */
    public static final String KEY_TOY_RESULT = "toyresult";
    /** ToySession */
    public static final String KEY_TOY_SESSION = "toysession";

    /** Friendly function. Male */
    public static final int GENDER_MALE = 0;
    /** Friendly function. Female */
    public static final int GENDER_FEMALE = 1;
    /** Friendly function. Other */
    public static final int GENDER_OTHER = 2;
    /** Friendly function. Gender 정보가 없는 경우 */
    public static final int GENDER_NONE = 3;

    public static final int CODE_NOT_SUPPORT = 90200;

    public static final int CODE_USER_CANCEL = 90201;

    public static final int CODE_UNKNOWN_ERROR = 90202;

    public static final int CODE_INVITE_FAIL = 90203;

    private static final String AUTHENTICATION_INFO_SHARED_KEY = "nxp_authentication_info";

    protected String extraData;
    protected Context applicationContext;
    private SharedPreferences pref;

    /**
     * <Code>NPAuthPlugin</Code> 생성자입니다.
     * <p>
     *     <Code>NPAuthPlugin</Code> 인스턴스를 생성하기 위하여 사용합니다.
     * </p>
     * @param applicationContext application의 context 정보를 전달합니다.
     */
    public NPAuthPlugin(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * sns 별 추가 정보를 설정합니다.
     * @param extraData sns 별로 가지고 있는 추가 정보입니다.
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * <p>친구 정보를 모두 가져옵니다.</p>
     * @param context 사용 중인 Context를 전달합니다.
     * @param listener 친구 정보를 전달 받을 리스너를 전달합니다.
     */
    public void getFriendsAll(Context context, NPAuthFriendsListener listener) {
        final ArrayList<NPAuthUser> userList = new ArrayList<>();

        getFriends(context, false, new NPAuthFriendsListener(){
            @Override
            public void onResult(int code, String message, boolean hasNext, List<NPAuthUser> authUserList) {
                if (code != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(code, message, false, null);
                    return;
                }

                if (authUserList != null && authUserList.size() > 0) {
                    userList.addAll(authUserList);
                }

                if (hasNext) {
                    getFriends(context, true, this);
                } else {
                    listener.onResult(0, "", false, userList);
                }
            }
        });
    }

    //Util function

    /**
     * <p><Code>SharedPreferences</Code> 정보를 가져옵니다.</p>
     * @return 문제가 없다면 SNS 로그인과 관련된 <Code>SharedPreferences</Code> 정보를 반환합니다.
     */
    protected SharedPreferences getPref(){
        if( pref == null ){
            synchronized (NPAuthPlugin.class){
                if( pref == null ) pref = applicationContext.getSharedPreferences("NPSNSPref",Context.MODE_PRIVATE);
            }
        }
        return pref;
    }

    /**
     * <p><Code>Editor</Code> 정보를 가져옵니다.</p>
     * @return 문제가 없다면 SNS 로그인과 관련된 <Code>Editor</Code> 정보를 반환합니다.
     */
    protected SharedPreferences.Editor getEditor(){
        return getPref().edit();
    }

    protected void cacheAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
        getEditor().putString(AUTHENTICATION_INFO_SHARED_KEY, NXJsonUtil.toJsonString(authenticationInfo)).commit();
    }

    @Nullable
    private NXPProviderAuthenticationInfo getCachedAuthenticationInfo() {
        String authenticationInfoJson = getPref().getString(AUTHENTICATION_INFO_SHARED_KEY, "");
        if (NXStringUtil.isNull(authenticationInfoJson) == true) {
            return null;
        }

        return NXJsonUtil.fromObject(authenticationInfoJson, NXPProviderAuthenticationInfo.class);
    }

    public void clearLastAuthenticationInfo() {
        getEditor().putString(AUTHENTICATION_INFO_SHARED_KEY, "").commit();
    }

    @Nullable
    public NXPProviderAuthenticationInfo getLastAuthenticationInfo() {
        return getCachedAuthenticationInfo();
    }

    public abstract String getServiceName();
    public abstract void login(Activity activity, NPAuthListener listener);
    public abstract void logout(Context context,  NPAuthListener listener);
    public abstract void getUserInfo(Context context, NPAuthListener listener);
    public abstract void getFriends(Context context, boolean isNext, NPAuthFriendsListener listener);
    public abstract void getAccessToken(Context context, NPAuthListener listener);
    public abstract void isConnect(Context context, NPAuthListener listener);
    public abstract boolean isConnected();
}
