/*
 * Maps integer login type codes to the drawables, localized labels and sort priorities used on the
 * login screen, and sorts lists of those codes for display. Each lookup method converts the int to
 * an NXToyLoginType constant and switches on it. Types with no matching case fall to a sentinel:
 * -1 for drawable ids, an empty string for labels, or 100 for priorities. Labels are read through
 * the NXToyLocaleManager singleton. sortDisplayPriority picks one of the two priority tables per
 * list and reorders the caller's list in place.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NPLoginUIUtil {

    /**
     * Returns the small account icon for a login type. The three NX types share one drawable, as
     * do Naver and NaverChannel. Kakao, MapleId, PlayPark and any other type with no case return
     * -1, so callers must check for -1 before using the result as a resource id.
     */
    public static int loginIconType(int loginType){
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook: return R.drawable.btn_account_facebook;
            case LoginTypeGoogle: return R.drawable.btn_account_google;
            case LoginTypeTwitter: return R.drawable.btn_account_twitter;
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXArena:
                return R.drawable.btn_account_nexon;
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return R.drawable.btn_account_naver;
            case LoginTypeDaumChannel : return R.drawable.btn_account_daum;
            case LoginTypeEmail : return R.drawable.btn_account_email;
            case LoginTypeGuest : return R.drawable.btn_account_guest;
            case LoginTypeGameCenter : return R.drawable.btn_account_playgame_white;
            case LoginTypeVKontakte : return R.drawable.btn_account_vkontakte;
            default: return -1;
        }
    }

    /**
     * Returns the localized label for a login type, or "" when no case matches. It gives the same
     * strings as getLoginButtonDisplayText except for GameCenter, which uses
     * nplogin_type_gamecenter_btn here and nplogin_type_gamecenter_btn2 there.
     */
    public static String getNameFromLoginType(int loginType){
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();

        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook: return nxToyLocaleManager.getString(R.string.nplogin_type_facebook_btn);
            case LoginTypeGoogle: return nxToyLocaleManager.getString(R.string.nplogin_type_gplus_btn);
            case LoginTypeTwitter: return nxToyLocaleManager.getString(R.string.nplogin_type_twitter_btn);
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXArena:
                return nxToyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return nxToyLocaleManager.getString(R.string.nplogin_type_naver_btn);
            case LoginTypeDaumChannel : return nxToyLocaleManager.getString(R.string.nplogin_type_daum_btn);
            case LoginTypeEmail : return nxToyLocaleManager.getString(R.string.nplogin_type_email_btn);
            case LoginTypeGuest : return nxToyLocaleManager.getString(R.string.nplogin_type_guest_btn);
            case LoginTypeGameCenter : return nxToyLocaleManager.getString(R.string.nplogin_type_gamecenter_btn);
            case LoginTypeVKontakte : return nxToyLocaleManager.getString(R.string.nplogin_type_vkontakte_btn);
            case LoginTypeKakao : return nxToyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            case LoginTypeMapleId : return nxToyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            case LoginTypePlayPark : return nxToyLocaleManager.getString(R.string.nplogin_type_playpark_btn);

            default: return "";
        }
    }

    /**
     * Only Facebook, Google and Naver have a TPA-style selector drawable. Every other type,
     * including NaverChannel, returns -1.
     */
    public static int getTPALoginSelectorResourceId(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook: return R.drawable.btn_facebook_login_tpa_selector;
            case LoginTypeGoogle: return R.drawable.btn_google_login_tpa_selector;
            case LoginTypeNaver: return R.drawable.btn_naver_login_tpa_selector;
            default : return -1;
        }
    }

    /**
     * Returns the sign-in button selector. NXNet, NXCom and NXArena all share the nexon selector,
     * and Naver and NaverChannel share the naver one. Kakao, MapleId and PlayPark have no case and
     * return -1.
     */
    public static int getLoginSelectorResourceId(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook: return R.drawable.btn_facebook_signin_selector;
            case LoginTypeGoogle: return R.drawable.btn_google_signin_selector;
            case LoginTypeTwitter: return R.drawable.btn_twitter_signin_selector;
            case LoginTypeNXCom: return R.drawable.btn_nexon_signin_selector;
            case LoginTypeNaverChannel: return R.drawable.btn_naver_signin_selector;
            case LoginTypeDaumChannel: return R.drawable.btn_daum_signin_selector;
            case LoginTypeEmail: return R.drawable.btn_email_signin_selector;
            case LoginTypeGuest: return R.drawable.btn_guest_signin_selector;
            case LoginTypeGameCenter: return R.drawable.btn_gamecenter_signin_selector;
            case LoginTypeVKontakte: return R.drawable.btn_vkontakte_signin_selector;
            case LoginTypeNXNet: return R.drawable.btn_nexon_signin_selector;
            case LoginTypeNXArena: return R.drawable.btn_nexon_signin_selector;
            case LoginTypeNaver: return R.drawable.btn_naver_signin_selector;
            default: return -1;
        }
    }

    /**
     * Button caption for a login type, or "" when no case matches. Naver and NaverChannel both
     * resolve to the naver string, and the three NX types resolve to the nexon string.
     */
    public static String getLoginButtonDisplayText(int loginType) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();

        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook: return nxToyLocaleManager.getString(R.string.nplogin_type_facebook_btn);
            case LoginTypeGoogle: return nxToyLocaleManager.getString(R.string.nplogin_type_gplus_btn);
            case LoginTypeNaver: return nxToyLocaleManager.getString(R.string.nplogin_type_naver_btn);
            case LoginTypeTwitter: return nxToyLocaleManager.getString(R.string.nplogin_type_twitter_btn);
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXArena:
                return nxToyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            case LoginTypeNaverChannel: return nxToyLocaleManager.getString(R.string.nplogin_type_naver_btn);
            case LoginTypeDaumChannel: return nxToyLocaleManager.getString(R.string.nplogin_type_daum_btn);
            case LoginTypeEmail: return nxToyLocaleManager.getString(R.string.nplogin_type_email_btn);
            case LoginTypeGuest: return nxToyLocaleManager.getString(R.string.nplogin_type_guest_btn);
            case LoginTypeGameCenter: return nxToyLocaleManager.getString(R.string.nplogin_type_gamecenter_btn2);
            case LoginTypeVKontakte: return nxToyLocaleManager.getString(R.string.nplogin_type_vkontakte_btn);
            case LoginTypeKakao: return nxToyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            case LoginTypeMapleId: return nxToyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            case LoginTypePlayPark: return nxToyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            default : return "";
        }
    }


    /**
     * Sort key for the default ordering, where lower values are shown first. For example, Google 0
     * comes before Email 5, which comes before Guest 9999. Any type without a case gets 100, which
     * places it after Naver 10, VKontakte 11 and NXArena 12 but before GameCenter 9998 and Guest
     * 9999.
     */
    public static int getDisplayPriority(int loginType){
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeGoogle: return 0;
            case LoginTypeFaceBook: return 1;
            case LoginTypeTwitter: return 2;
            case LoginTypeNXCom: return 3;
            case LoginTypeNaverChannel: return 4;
            case LoginTypeEmail: return 5;
            case LoginTypeDaumChannel : return 6;
            case LoginTypeGameCenter : return 9998;
            case LoginTypeGuest : return 9999;
            case LoginTypeNXNet: return 9;
            case LoginTypeNXArena: return 12;
            case LoginTypeVKontakte: return 11;
            case LoginTypeNaver: return 10;
            default: return 100;
        }
    }


    /**
     * Sort key for the ordering used when NX accounts are involved. NXCom 0 and NXArena 1 lead,
     * followed by the social and other types. GameCenter 9998 and Guest 9999 stay last, and types
     * without a case get 100.
     */
    public static int getDisplayPriorityForNX(int loginType){
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNXCom: return 0;
            case LoginTypeNXArena: return 1;
            case LoginTypeFaceBook: return 2;
            case LoginTypeGoogle: return 3;
            case LoginTypeTwitter: return 4;
            case LoginTypeNaverChannel: return 5;
            case LoginTypeEmail: return 6;
            case LoginTypeDaumChannel : return 7;
            case LoginTypeNXNet: return 8;
            case LoginTypeNaver: return 9;
            case LoginTypeVKontakte: return 10;
            case LoginTypeGuest : return 9999;
            case LoginTypeGameCenter : return 9998;
            default: return 100;
        }
    }



    /**
     * Reorders membershipList in place, so the list must be mutable. A null list is logged and
     * ignored, and lists with fewer than two entries are left unchanged. loginType only chooses
     * which priority table is used; it is not inserted into the list.
     */
    public static void sortDisplayPriority(final int loginType, List<Integer> membershipList){
        // Runs before the null check, so a null list is logged as the text "null".
        ToyLog.d("setMembershipList :" + membershipList);

        if(membershipList == null){
            ToyLog.d("membershipList is null");
            return;
        }

        if(membershipList.size() >= 2){
            // Evaluated once, before sorting, so every comparison in one sort uses the same table.
            // The check boxes each constant's value and compares it by equality with the list
            // entries.
            final boolean hasNXLoginType = membershipList.contains(NXToyLoginType.LoginTypeNXCom.getValue()) || membershipList.contains(NXToyLoginType.LoginTypeNXArena.getValue());

            Collections.sort(membershipList, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {

                    // The NX table is used when the list contains NXCom or NXArena, or when
                    // loginType is one of them. Example: for [Google, NXCom], the keys are 3 and
                    // 0, so NXCom moves first. For [Guest, Email] with loginType Google, the keys
                    // are 9999 and 5, so Email moves first.
                    if(hasNXLoginType || loginType == NXToyLoginType.LoginTypeNXCom.getValue() || loginType == NXToyLoginType.LoginTypeNXArena.getValue()){
                        // Subtracting the keys cannot overflow, because every key lies between 0
                        // and 9999. Collections.sort is stable, so entries with equal keys keep
                        // their original relative order, for example two types that both fall back
                        // to 100.
                        return getDisplayPriorityForNX(lhs) - getDisplayPriorityForNX(rhs);
                    }

                    return getDisplayPriority(lhs) - getDisplayPriority(rhs);
                }
            });
        }
    }



}
