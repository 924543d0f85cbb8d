/*
 * Defines login providers with integer codes and converts between those codes, request tags and a
 * second set of type codes. getLoginTypeFromType and getLoginTypeFromTypeCode both return plain
 * ints rather than constants, while convertIntLoginTypeToEnumLoginType turns an int back into a
 * constant by scanning every value with Compare. isValidLoginType builds on that conversion, so
 * any int that matches no declared code is rejected as not logged in.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeNXCom(1),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeDaumChannel(5),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),
    LoginTypeNXNet(8),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeVKontakte(9004),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);
    
    /**
     * Integer code for the provider; the declared codes are distinct, so an int identifies at most
     * one constant.
     */
    private int value;

    NXToyLoginType(int value) {
        this.value = 0;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static int getLoginTypeFromType(NXToyRequestTag requestTag) {
        // A null tag throws NullPointerException at this switch; any tag not listed below falls to
        // the default and is treated as guest, returning 9999.
        switch (requestTag) {
            case LoginWithFB:
                return LoginTypeFaceBook.getValue();
            case LoginWithGoogleSignIn:
                return LoginTypeGoogle.getValue();
            case LoginWithGuest:
                return LoginTypeGuest.getValue();
            case LoginWithNX:
                return LoginTypeNXCom.getValue();
            case LoginWithKakao:
                return LoginTypeKakao.getValue();
            case LoginWithEmail:
                return LoginTypeEmail.getValue();
            case LoginWithGameCenter:
                return LoginTypeGameCenter.getValue();
            case LoginWithTwitter:
                return LoginTypeTwitter.getValue();
            case LoginWithNaverChannel:
                return LoginTypeNaverChannel.getValue();
            case LoginWithNaver:
                return LoginTypeNaver.getValue();
            case LoginWithNXOneId:
                return LoginTypeNXOneId.getValue();
            case LoginWithMapleId:
                return LoginTypeMapleId.getValue();
            case LoginWithPlayPark:
                return LoginTypePlayPark.getValue();
            case LoginWithNXNet:
                return LoginTypeNXNet.getValue();
            case LoginWithDaumChannel:
                return LoginTypeDaumChannel.getValue();
            case LoginWithVKontakte:
                return LoginTypeVKontakte.getValue();
            case LoginWithNXArena:
                return LoginTypeNXArena.getValue();
            default:
                return LoginTypeGuest.getValue();
        }
    }

    // Maps the 9983-9999 type codes to their login type values.
    public static int getLoginTypeFromTypeCode(int loginTypeCode) {
        // Gaps in the range, such as 9986, fall to the default and yield -1. Codes are not the
        // same as the values they map to: 9998 returns 101 for the Facebook constant, even though
        // 9998 is also the game center constant's own value.
        switch (loginTypeCode) {
            case 9983:
                return LoginTypeNXArena.getValue();
            case 9984:
                return LoginTypeVKontakte.getValue();
            case 9985:
                return LoginTypeGameCenter.getValue();
            case 9987:
                return LoginTypeNXNet.getValue();
            case 9988:
                return LoginTypePlayPark.getValue();
            case 9989:
                return LoginTypeMapleId.getValue();
            case 9990:
                return LoginTypeNXOneId.getValue();
            case 9991:
                return LoginTypeNaver.getValue();
            case 9992:
                return LoginTypeTwitter.getValue();
            case 9993:
                return LoginTypeEmail.getValue();
            case 9994:
                return LoginTypeDaumChannel.getValue();
            case 9995:
                return LoginTypeNaverChannel.getValue();
            case 9996:
                return LoginTypeKakao.getValue();
            case 9997:
                return LoginTypeGoogle.getValue();
            case 9998:
                return LoginTypeFaceBook.getValue();
            case 9999:
                return LoginTypeGuest.getValue();
            default:
                return LoginTypeNotLogined.getValue();
        }
    }

    public static boolean isValidLoginType(int loginType) {
        // Unknown ints convert to LoginTypeNotLogined and so reach the false branch; for example 2
        // matches no constant and returns false, while 104 returns true.
        switch (convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNXCom:
            case LoginTypeNaverChannel:
            case LoginTypeEmail:
            case LoginTypeDaumChannel:
            case LoginTypeNXOneId:
            case LoginTypeMapleId:
            case LoginTypeNXNet:
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeNaver:
            case LoginTypeKakao:
            case LoginTypePlayPark:
            case LoginTypeGameCenter:
            case LoginTypeGuest:
            case LoginTypeVKontakte:
            case LoginTypeNXArena:
                return true;
            // The default constant (0) and the not-logged-in constant (-1) are declared codes but
            // do not count as valid.
            case LoginTypeDefault:
            case LoginTypeNotLogined:
            default:
                return false;
        }
    }

    /**
     * Compares only the stored integer code, not the constant's name or ordinal.
     */
    public boolean Compare(int value) {
        return this.value == value;
    }

    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType) {
        // Scans constants in declaration order and returns the first whose code equals the input;
        // for example 9001 yields LoginTypeKakao.
        for (NXToyLoginType type : values()) {
            if (type.Compare(loginType)) {
                return type;
            }
        }
        // Any input matching no code, such as 2 or 9986, falls back to the not-logged-in constant
        // rather than null.
        return LoginTypeNotLogined;
    }
}
