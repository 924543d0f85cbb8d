/*
 * Builds requests for the Bolt server, which expects encrypted bodies and device parameters. The
 * constructor points the request at the Bolt URL and sets both crypto types to NONE, but it adds
 * no headers. Callers set the crypto types and key first, then call setRequestHeader and
 * setMessageBody, which read those fields when they run. setRequestHeader gathers session and
 * device values, encrypts most of them into one hex header and merges everything into the base
 * class's header map. setMessageBody serialises its arguments to JSON and encrypts them with the
 * crypto key, or with the session npsn when no key is set.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * BOLT 전용 네트워크 요청 클래스
 * <p>
 * BOLT는 모든 정보가 암호화되어 전달되며 Request Header에 특정 내용이 들어가야 동작하기 때문에 이를 처리하는 request 클래스
 */
public class NXToyBoltRequest extends NXToyRequest {

    private static final String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
    private static final String OS_TYPE_HEADER_FIELD_NAME = "os";
    private static final String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
    private static final String APP_ID_HEADER_FIELD_NAME = "appId";
    private static final String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
    private static final String UUID_HEADER_FIELD_NAME = "uuid";
    private static final String UUID2_HEADER_FIELD_NAME = "uuid2";

    private static final String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
    private static final String NPSN_HEADER_FIELD_NAME = "npsn";
    private static final String NPTOKEN_HEADER_FIELD_NAME = "npToken";
    private static final String NPPARAMS_HEADER_FIELD_NAME = "npparams";

    private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
    private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";

    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";

    private static final String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";

    private static final String MNC_HEADER_FIELD_NAME = "mnc";
    private static final String MCC_HEADER_FIELD_NAME = "mcc";

    private static final String MODEL_HEADER_FIELD_NAME = "model";

    private static final String CHARSET_HEADER_FIELD_NAME = "charset";
    private static final String CHARSET_HEADER_FIELD_VALUE = "utf-8";

    private static final String GAID_HEADER_FIELD_NAME = "gaid";
    private static final String GAID_ENCODING_KEY = "<GAID_ENCODING_KEY>";

    /**
     * Read by setMessageBody and setRequestHeader at call time, so it must be set before either is
     * called for the change to apply.
     */
    protected NXToyCryptoType encryptType;
    protected NXToyCryptoType decryptType;
    /**
     * A value below 1 (including the default 0) means no key has been set, and the session npsn is
     * used instead.
     */
    protected long cryptoKey;

    /**
     * Only the URL and crypto types are set here. Headers are added later, when setRequestHeader
     * runs.
     */
    public NXToyBoltRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt).getUrl());
        encryptType = NXToyCryptoType.NONE;
        decryptType = NXToyCryptoType.NONE;
    }

    /**
     * The JSON text of bodyArgs is encrypted with encryptType. For example, cryptoKey 42 uses 42
     * as the key, while cryptoKey 0 uses the current session's npsn.
     */
    protected void setMessageBody(Map<String, Object> bodyArgs) {

        ToyLog.d("BodyArguments", "bodyArgs", bodyArgs);

        // cryptoKey가 설정되지 않은 경우 세션의 npsn을 암호화 키로 사용
        long encryptionKey = cryptoKey < 1 ? NXToySessionManager.getInstance().getSession().getNpsn() : cryptoKey;
        byte[] message = new NXCrypto().encrypt(new NXJsonUtil().toJsonString(bodyArgs).getBytes(), encryptType, encryptionKey);
        super.setMessageBody(message);
    }

    public NXToyCryptoType getDecryptType() {
        return decryptType;
    }

    public void setEncryptType(NXToyCryptoType encryptType) {
        this.encryptType = encryptType;
    }

    public void setDecryptType(NXToyCryptoType decryptType) {
        this.decryptType = decryptType;
    }

    /*
        Request Header에 BOLT를 동작하기 위한 기본 요건 (필수)을 만족하도록 함
     */
    public void setRequestHeader(NXToySession session) {
        // A null session means the one held by NXToySessionManager is used.
        if (session == null)
            session = NXToySessionManager.getInstance().getSession();

        Map<String, String> headerMap = new HashMap<>();
        NXToyCommonPreferenceController cp = NXToyCommonPreferenceController.getInstance();

        // npsn is sent in plain text as a header, while the other session and device values are
        // packed into the encrypted npparams header.
        headerMap.put(NPSN_HEADER_FIELD_NAME, Long.toString(session.getNpsn()));

        Map<String, Object> params = new HashMap<>();
        params.put(SDK_VERSION_HEADER_FIELD_NAME, "1.5.11");
        params.put(OS_TYPE_HEADER_FIELD_NAME, cp.getOs());
        // The service id always comes from the manager's current session, even when a different
        // session was passed in.
        params.put(SERVICE_ID_HEADER_FIELD_NAME, NXToySessionManager.getInstance().getSession().getServiceId());
        params.put(NPTOKEN_HEADER_FIELD_NAME, session.getNptoken());
        params.put(APP_VERSION_CODE_HEADER_FILED_NAME, cp.getAppVersionCode());
        params.put(APP_ID_HEADER_FIELD_NAME, cp.getAppId());
        params.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        params.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, cp.getAdvertisingId());
        params.put(MNC_HEADER_FIELD_NAME, cp.getMNC());
        params.put(MCC_HEADER_FIELD_NAME, cp.getMCC());
        params.put(MODEL_HEADER_FIELD_NAME, cp.getDeviceModel());
        params.put(CARRIER_NAME_HEADER_FIELD_NAME, cp.getCarrierName());

        // The full parameter map, including npToken, is serialised for encryption. Only a copy
        // with npToken removed is logged.
        String paramString = NXJsonUtil.toJsonString(params);
        // npToken은 로그에 남기지 않음
        Map<String, Object> loggableParams = new HashMap<>(params);
        loggableParams.remove(NPTOKEN_HEADER_FIELD_NAME);
        ToyLog.d("NPParams header : " + NXJsonUtil.toJsonString(loggableParams));
        try {
            NXCrypto crypto = new NXCrypto();
            // The npparams header is always encrypted with the session's npsn, not with cryptoKey,
            // using the current encryptType.
            byte[] encryptedParams = crypto.encrypt(paramString.getBytes(), encryptType, session.getNpsn());

            // The encrypted bytes are sent as a hex string. If encryption throws, npparams is left
            // out and the remaining headers are still set.
            headerMap.put(NPPARAMS_HEADER_FIELD_NAME, NXByteUtil.bytesToHexString(encryptedParams));
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is " + e.getMessage());
            e.printStackTrace();
        }


        headerMap.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, cp.getLocale());
        headerMap.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, cp.getCountry());
        headerMap.put(UUID_HEADER_FIELD_NAME, cp.getUUID());
        headerMap.put(UUID2_HEADER_FIELD_NAME, cp.getUUID2());
        headerMap.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);

        String gaid = cp.getAdvertisingId();

        // An empty advertising id skips hashing and is sent as an empty gaid header. A non-empty
        // one is sent as an HMAC-SHA256 hex digest.
        if (!gaid.isEmpty()) {
            try {
                gaid = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, gaid);
            } catch (Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        headerMap.put(GAID_HEADER_FIELD_NAME, gaid);

        ToyLog.d("Set message header : " + headerMap);

        // The entries are merged into the base class's header map, so calling this again
        // overwrites the same keys and leaves other keys in place.
        super.putMessageHeader(headerMap);
    }

    /**
     * Convenience overload that builds the headers from the session manager's current session.
     */
    protected void setRequestHeader() {
        setRequestHeader(null);
    }

    public long getCryptoKey() {
        return cryptoKey;
    }

    public void setCryptoKey(long cryptoKey) {
        this.cryptoKey = cryptoKey;
    }
}
