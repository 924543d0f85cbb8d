package com.callalin.core.requestpostman.constants;

/**
 * Client 요청 Transaction 종류를 나타냅니다.
 */
public enum NXToyRequestTag {

    /**
     * NX Login
     */
    LoginWithNX(0),

    /**
     * 약관 조회
     */
    GetTerms(1),

    /**
     * 약관 동의
     */
    AgreeTerms(2),

    /**
     * 로그아웃
     */
    Logout(3),

    /**
     * SVC 등록 해제
     */
    UnregisterSVC(4),

    /**
     * 유저 정보 조회
     */
    GetUserInfo(5),

    /**
     * NPToken 생성
     */
    CreateNPToken(6),

    /**
     * 유저 정보 수정 (닉네임 변경)
     */
    EditUserInfo(7),

    /**
     * Push 등록
     */
    RegisterPush(8),

    /**
     * Push 서비스 취소
     */
    UnregisterPush(9),

    /**
     * SVC Info 요청 (스토어 코드 등과 같이 넘겨야 할 정보 조회)
     */
    GetSvcInfo(10),

    EncryptForJoinNXKWithGPlus(11),

    EncryptForNXKRealNameAuthentication(12),

    /**
     * Friend List 조회
     */
    GetFriends(13),

    /**
     * 배너 리스트 조회
     */
    GetBannerList(14),

    /**
     * NexonSN 조회
     */
    GetNexonSN(15),

    /**
     * 초기 데이터 조회 (약관 리스트와 벤더 시리얼 조회)
     */
    GetInitData(16),

    /**
     * 쿠폰 번호 입력
     */
    PutCouponPin(17),

    /**
     * 배너 클릭 Count (CCU)
     */
    IncrBannerClickCount(18),

    /**
     * SNS ID 등 CS(1:1 문의) 에 필요한 서비스 정보 조회
     */
    GetSvcInfoForCS(19),

    /**
     * 유저 복구
     */
    RecoverUser(20),

    /**
     * 이메일 계정 존재 유무 조회
     */
    CheckEmailAccountRegistered(21),

    /**
     * 이메일 계정 가입
     */
    EmailAccountSignUp(22),

    /**
     * 이메일 계정 비밀번호 재설정
     */
    EmailAccountResetPassword(23),

    /**
     * Vendor 서버 + Client ID 조회
     */
    GetClientID(24),

    /**
     * Vendor 서버 조회
     */
    GetPlateInfo(25),

    /**
     * 약관과 동의 정보 조회
     */
    GetTermsList(26),

    /**
     * GameInfo 조회
     */
    GetGameInfo(27),

    /**
     * MultipleNPSNs 조회
     */
    GetNPSNs(28),

    /**
     * MultipleNPToken 조회
     */
    GetTokenList(29),

    /**
     * Game Service Screen
     */
    GameServiceScreen(30),

    /**
     * 약관 한번에 동의
     */
    SaveTermsOfAgree(31),

    /**
     * 국가 조회
     */
    GetCountry(32),

    /**
     * User Info 조회 for Email
     */
    GetEmailUserInfo(33),

    CreateMGToken(34),
    ValidateMGToken(35),

    /**
     * 마이그레이션 가능 여부 및 Alert 정보 조회
     */
    GetMigrationInfo(36),

    /**
     * Migration
     */
    Migration(37),

    /**
     * 입장하기
     */
    EnterToy(38),

    //Push
    /**
     * Push 등록
     **/
    OnPush(39),

    /**
     * Push 해제
     **/
    OffPush(40),

    /**
     * 정책 조회
     **/
    GetPolicy(41),

    /**
     * 정책 valid 시간 조회
     **/
    ValidatePolicy(42),

    //Banner
    /**
     * 배너 클릭
     **/
    BannerClick(43),
    /**
     * 배너 종료
     **/
    BannerClosed(44),

    //Ending Banner
    /**
     * Ending 배너 클릭
     **/
    EndingBannerClick(45),
    /**
     * Ending 배너 종료 시작
     **/
    EndingBannerExit(46),
    /**
     * Ending 배너 종료
     **/
    EndingBannerClosed(47),

    /**
     * Android권한
     */
    RequestPermissions(48),


    /**
     * Get promotion
     */
    GetPromotion(49),

    /**
     * ShowPromotion
     */
    ShowPromotion(50),

    /**
     * RecvRemoteNotification
     */
    RecvRemoteNotification(51),

    /**
     * ShowNotice
     */
    ShowNotice(52),

    /**
     * GetAdId
     */
    GetAdId(53),

    /**
     * PromotionMeta
     */
    PromotionMeta(54),

    /**
     * PromotionPid
     */
    PromotionPid(55),

    /**
     * Web shop
     */
    WebShop(56),

    /**
     * Get push setting
     */
    GetPushPolicy(57),

    /**
     * Set push setting
     */
    SetPushPolicy(58),

    /**
     * Show push menu
     */
    ShowPushMenu(59),

    /**
     * Show PushNSMS setting menu
     */
    ShowPushNSMSSetting(60),

    /**
     * Get SMS enabled or not
     */
    GetSmsEnabled(61),

    /**
     * Get policy list
     */
    GetPolicyList(62),

    /**
     * Put Phone number
     */
    PutPhoneNumberPolicy(63),

    /**
     * Get Phone number
     */
    GetPhoneNumberPolicy(64),

    /**
     * Delete Phone Policy
     */
    DeletePhoneNumberPolicy(65),

    /**
     * Put Email policy
     */
    PutEmailPolicy(66),

    /**
     * Get Email policy
     */
    GetEmailPolicy(67),

    /**
     * Delete Email policy
     */
    DeleteEmailPolicy(68),

    /**
     * Put Funds Settlement policy
     */
    PutFundsSettlementPolicy(69),

    /**
     * Get Funds Settlement policy
     */
    GetFundsSettlementPolicy(70),

    /**
     * Register Facebook business token
     */
    RegisterFbBizToken(71),

    /**
     * AgreeTerm without update client's token
     */
    AgreeTermsWithoutUpdateToyToken(72),

    /**
     * set second password to register
     */
    SetupSecondPassword(73),

    /**
     * verify given second password
     */
    VerifySecondPassword(74),

    /**
     * get second password info
     */
    GetSecondPasswordInfo(75),

    /**
     * register second password
     */
    RegisterSecondPassword(76),

    /**
     * unregister second password
     */
    UnregisterSecondPassword(77),

    /**
     * reset second password
     */
    ResetSecondPassword(78),

    /**
     * set verified second password
     */
    SetSecondPassword(79),

    /**
     * send second password registered email
     */
    SendSecondPasswordRegisteredEmail(80),

    /**
     * open Today app
     */
    ShowToday(81),

    /**
     * Show Offerwall
     */
    ShowOfferwall(82),

    /**
     * Close Web
     */
    CloseWeb(83),

    /**
     * Scheme Action
     */
    SchemeAction(84),

    /**
     * open Custom Web
     */
    ShowCustomWeb(90),

    /**
     * close Custom Web
     */
    CloseCustomWeb(91),

    /**
     * Go Custom Web Url
     */
    GoCustomWebUrl(92),

    /**
     * Arena User Sign up
     */
    ArenaSignUp(93),

    /**
     * Arena Verification Code for Sign up
     */
    ArenaVerifyCodeForSignUp(94),

    /**
     * Arena Resend Verification Code for Sign up
     */
    ArenaResendVerificationCodeForSignUp(95),

    /**
     * Arena Send Verification Code for Reset Password
     */
    ArenaSendVerificationCodeForResetPassword(96),

    /**
     * Arena Verify Code for Reset Password
     */
    ArenaVerifyCodeForResetPassword(97),

    /**
     * Default 값
     */
    UNKNOWN_RequestTag(1004),

    /**
     * Show NX Account Menu on AppBar
     */
    ShowAccountMenu(5000),

    /**
     * Check GCID status
     */
    IsNewGCID(5001),

    /**
     * Connect nexon SN & gcid to OAuth account
     */
    LinkGCIDToNPSN(5002),

    /**
     * Login With gcid
     */
    LoginWithGCID(5003),

    /**
     * Create MG Token For gcid
     */
    CreateMGTokenForGcid(5004),

    /**
     * Validate MG Token For Gcid
     */
    ValidateMGTokenForGcid(5005),

    /**
     * Migration for GCID
     */
    MigrationForGcid(5006),

    /**
     * Recover User with GCID
     */
    RecoverUserWithGcid(5007),

    /**
     * OAuth GetNPSN API
     */
    GetNPSN(6000),

    /**
     * OAuth GetNPSN with Twitter API
     */
    GetNpsnWithTwitter(6001),

    /**
     * OAuth GetNPSN with Email API
     */
    GetNpsnWithEmail(6002),

    /**
     * OAuth GetNPSN with DaumChannel API
     */
    GetNpsnWithDaumChannel(6003),

    /**
     * OAuth GetNPSN with NaverChannel API
     */
    GetNpsnWithNaverChannel(6004),

    /**
     * OAuth GetNPSN with Google Plus API
     */
    GetNpsnWithGPlus(6005),

    /**
     * OAuth GetNPSN with Facebook API
     */
    GetNpsnWithFB(6006),

    /**
     * OAuth GetNPSN with Guest API
     */
    GetNpsnWithGuest(6007),

    GetNpsnWithNX(6008),
    /**
     * OAuth GetNPSN with NXOneId API
     */
    GetNpsnWithNXOneId(6009),
    /**
     * OAuth GetNPSN with Naver API
     */
    GetNpsnWithNaver(6010),

    /**
     * Get NexonSN by ClientID & NaverChannelID API
     */
    GetNexonSNByNaverChannel(6104),

    /**
     * Get NexonSN by ClientID & MembershipID API
     */
    GetNexonSNByMembershipId(6105),

    //SNS 상태
    /**
     * SNSConnect
     */
    SNSConnect(7000),
    /**
     * SnsConnectWithFacebook
     */
    SNSConnectWithFacebook(7001),
    /**
     * SnsConnectWithTwitter
     */
    SNSConnectWithTwitter(7002),
    /**
     * SnsConnectWithGPlus
     */
    SNSConnectWithGPlus(7003),

    //SNS연동해제
    /**
     * SnsDisconnect
     */
    SNSDisconnect(7050),
    /**
     * SNSDisconnectWithFacebook
     */
    SNSDisconnectWithFacebook(7051),
    /**
     * SNSDisconnectWithTwitter
     */
    SNSDisconnectWithTwitter(7052),
    /**
     * SNSDisconnectWithGPlus
     */
    SNSDisconnectWithGPlus(7053),

    //SNS유저정보
    /**
     * SNSGetUserInfoWithFacebook
     */
    SNSGetUserInfoWithFacebook(7100),
    /**
     * SNSGetUserInfoWithTwitter
     */
    SNSGetUserInfoWithTwitter(7101),
    /**
     * SNSGetUserInfoWithGPlus
     */
    SNSGetUserInfoWithGPlus(7102),

    /**
     * Get connect SNS information
     */
    GetSnsConnectionStatus(7200),

    //Social-Post
    /**
     * Social Post With Facebook
     */
    PostFacebook(7300),

    /**
     * Social Image Post With Facebook
     */
    PostImageFacebook(7301),

    /**
     * Social Post With GooglePlus
     */
    PostGooglePlus(7302),

    /**
     * Social Image Post With GooglePlus
     */
    PostImageGooglePlus(7303),

    // Deep link
    /**
     * Deep link
     */
    FetchDeferredAppLink(7400),

    /**
     * Social App Invite With Facebook
     */
    AppInviteFacebook(7401),

    /**
     * Social Share With Facebook
     */
    ShareFacebook(7402),

    /**
     * Social Image Share with Facebook
     */
    ShareImageFacebook(7403),

    /**
     * Data backup
     */
    DataBackup(7500),

    /**
     * Data restore
     */
    DataRestore(7501),

    /**
     * CSDP Plate click
     */
    PlateButtonClick(7600),

    /**
     * CSDP Plate closed
     */
    PlateClosed(7601),

    /**
     * Link App Account to PaidGoogle Account
     */
    LinkPaidGoogleAccount(8000),

    /**
     * Check PaidGoogle Account
     */
    CheckPaidGoogleAccount(8001),

    /**
     * Load achievement
     */
    LoadAchievementData(8002),

    /**
     * send achievement incremental immediate with google play game
     */
    IncrementAchievementImmediate(8003),

    /**
     * send unlock achievement immediate with google play game
     */
    UnlockAchievementImmediate(8004),

    /**
     * send step achievement immediate with google play game
     */
    SetStepsAchievementImmediate(8005),

    /**
     * Submit score immediate with google play game
     */
    SubmitScoreImmediate(8006),

    /**
     * Load current player score with google play game
     */
    LoadCurrentPlayerScore(8007),

    /**
     * connect google play game (at google play game point of view)
     */
    ConnectGamePlatform(8008),

    /**
     * disconnect google play game (at google play game point of view)
     */
    DisconnectGamePlatform(8009),

    /**
     * perform screenshot capture
     */
    ScreenCapture(8010),

    /**
     * Get player stats
     */
    GetPlayerStats(8011),

    /**
     * Logout with google play game
     */
    LogoutGamePlatform(8012),

    /**
     * Login API
     */
    Login(9000),

    LoginWithNXArena(9983),
    LoginWithVKontakte(9984),
    LoginWithGameCenter(9985),
    LoginWithNXNet(9987),
    LoginWithPlayPark(9988),
    LoginWithMapleId(9989),
    LoginWithNXOneId(9990),
    LoginWithNaver(9991),
    LoginWithTwitter(9992),
    LoginWithEmail(9993),
    LoginWithDaumChannel(9994),
    LoginWithNaverChannel(9995),
    LoginWithKakao(9996),
    LoginWithGoogleSignIn(9997),
    LoginWithFB(9998),
    LoginWithGuest(9999), //게스트 로그인

    /**
     * Login Type 조회
     */
    GetLoginType(10000),

    /**
     * Billing
     */
    BillingPayment(20000),
    BillingFinish(20001),
    BillingRestore(20002),
    BillingRequestProduct(20003);


    private int value;

    NXToyRequestTag(int _value) {
        value = _value;
    }


    /**
     * 등록된 Code 값을 받아옵니다.(Client->Server)
     *
     * @return 등록된 Code 값
     */
    public int getValue() {
        return value;
    }


    /**
     * Client -> Server 로 요청하는 Request Tag 를 반환합니다.
     *
     * @param loginType Login Type.
     * @return Request Tag
     */
    public static int getCodeFromLoginType(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNXCom:
                return LoginWithNX.getValue();
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeFaceBook:
                return LoginWithFB.getValue();
            case LoginTypeGuest:
                return LoginWithGuest.getValue();
            case LoginTypeKakao:
                return LoginWithKakao.getValue();
            case LoginTypeEmail:
                return LoginWithEmail.getValue();
            case LoginTypeTwitter:
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver:
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId:
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId:
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark:
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet:
                return LoginWithNXNet.getValue();
            case LoginTypeDaumChannel:
                return LoginWithDaumChannel.getValue();
            case LoginTypeGameCenter:
                return LoginWithGameCenter.getValue();
            case LoginTypeVKontakte:
                return LoginWithVKontakte.getValue();
            case LoginTypeNXArena:
                return LoginWithNXArena.getValue();
            default:
                return LoginWithGuest.getValue(); //guest
        }
    }


    /**
     * Client -> Server 로 요청하는 Request Tag 를 반환합니다.
     *
     * @param loginType Login Type.
     * @return Request Tag
     */
    public static int convertLoginTypeToRequestTag(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNXCom:
                return LoginWithNX.getValue();
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeFaceBook:
                return LoginWithFB.getValue();
            case LoginTypeGuest:
                return LoginWithGuest.getValue();
            case LoginTypeKakao:
                return LoginWithKakao.getValue();
            case LoginTypeEmail:
                return LoginWithEmail.getValue();
            case LoginTypeTwitter:
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver:
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId:
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId:
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark:
                return LoginWithPlayPark.getValue();
            case LoginTypeNXNet:
                return LoginWithNXNet.getValue();
            case LoginTypeDaumChannel:
                return LoginWithDaumChannel.getValue();
            case LoginTypeGameCenter:
                return LoginWithGameCenter.getValue();
            case LoginTypeVKontakte:
                return LoginWithVKontakte.getValue();
            case LoginTypeNXArena:
                return LoginWithNXArena.getValue();
            default:
                return LoginWithGuest.getValue(); //guest
        }
    }

    /**
     * Sns Connect API Request Tag 가져오기
     *
     * @param snsType 서비스 종류.
     * @return Request Tag
     */
    public static int getSnsConnectCodeFromSnsType(int snsType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
                return SNSConnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSConnectWithTwitter.getValue();
            default:
                break;
        }

        return -1;
    }

    /**
     * Sns Disconnect API Request Tag 가져오기
     *
     * @param snsType 서비스 종류.
     * @return Request Tag
     */
    public static int getSNSDisconnectCodeFromSnsType(int snsType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
                return SNSDisconnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSDisconnectWithTwitter.getValue();
            default:
                break;
        }

        return -1;
    }

    /**
     * Sns User Info 관련 API Request Tag 가져오기
     *
     * @param snsType 서비스 종류.
     * @return Request Tag
     */
    public static int getSnsUserInfoCodeFromSnsType(int snsType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
                return SNSGetUserInfoWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSGetUserInfoWithTwitter.getValue();
            default:
                break;
        }

        return -1;
    }

    /**
     * LoginType에 따른 NXToyRequestTag Enum 반환.
     *
     * @param loginType 로그인 서비스 종류.
     * @return NXToyRequestTag Enum
     */
    public static NXToyRequestTag getTypeFromLoginType(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {

            case LoginTypeNXCom:
                return LoginWithNX;
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn;
            case LoginTypeFaceBook:
                return LoginWithFB;
            case LoginTypeGuest:
                return LoginWithGuest;
            case LoginTypeKakao:
                return LoginWithKakao;
            case LoginTypeEmail:
                return LoginWithEmail;
            case LoginTypeTwitter:
                return LoginWithTwitter;
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel;
            case LoginTypeNaver:
                return LoginWithNaver;
            case LoginTypeNXOneId:
                return LoginWithNXOneId;
            case LoginTypeMapleId:
                return LoginWithMapleId;
            case LoginTypePlayPark:
                return LoginWithPlayPark;
            case LoginTypeNXNet:
                return LoginWithNXNet;
            case LoginTypeDaumChannel:
                return LoginWithDaumChannel;
            case LoginTypeGameCenter:
                return LoginWithGameCenter;
            case LoginTypeVKontakte:
                return LoginWithVKontakte;
            case LoginTypeNXArena:
                return LoginWithNXArena;
            default:
                return LoginWithGuest;
        }
    }

    /**
     * 지정된 값이 현재 객체의 Code 값과 같은지 여부를 나타냅니다.
     *
     * @param other 현재 객체의 Code 값과 비교할 값입니다.
     * @return 지정된 값이 현재 객체의 Code 값과 같을 경우 true 입니다. 그렇지 않으면 false 입니다.
     */
    public boolean Compare(int other) {
        return value == other;
    }

    /**
     * RequestTag 정보를 Enum 타입으로 변환해줍니다.
     *
     * @param anotherRequestTag RequestTag.
     * @return Request Tag Enum
     */
    public static NXToyRequestTag convertIntRequestTagToEnumRequestTag(int anotherRequestTag) {
        NXToyRequestTag[] lst_RequestTag = NXToyRequestTag.values();

        for (int i = 0; i < lst_RequestTag.length; i++) {
            if (lst_RequestTag[i].Compare(anotherRequestTag)) {
                return lst_RequestTag[i];
            }
        }

        return NXToyRequestTag.UNKNOWN_RequestTag;
    }


}
