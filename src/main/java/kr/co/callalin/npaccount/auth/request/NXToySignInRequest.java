/*
 * Builds the encrypted POST body for a sign-in call. The private constructor sets the path, the
 * crypto types, the npsn header and the shared body fields, and the public constructors add the
 * password. For LoginTypeNXCom with an email-shaped userId, the password is sent as an HMAC-SHA256
 * hex string. The byte-array path otherwise writes a placeholder, which setMessageBody swaps for
 * the JSON-escaped raw bytes just before encryption, and then zeroes its intermediate buffers.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NXToySignInRequest extends NXToyBoltRequest {

	private static final String NXCOM_CRYPTO_KEY = "NexonUser";
	private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";
	private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
	private byte[] passwd;
	private HashMap<String, Object> bodyArguments = new HashMap<>();

	private NXToySignInRequest(String npsn, String userId, String uuid,String uuid2,
										 int memType, NXToySignInRequestOptionalBody optionalBody) {
		super.setMethod(NXToyRequestMethod.POST);
		super.addPathToHttpURL("/sdk/signIn.nx");
		this.encryptType = NXToyCryptoType.COMMON;
		this.decryptType = NXToyCryptoType.COMMON;
		super.setRequestHeader();
		NXToyCommonPreferenceController pref;
		HashMap<String, String> headerArguments = new HashMap<>();
		headerArguments.put("npsn", npsn);
		super.putMessageHeader(headerArguments);
		// Guest logins send no userID key at all.
		if (memType != NXToyLoginType.LoginTypeGuest.getValue()) {
			bodyArguments.put("userID", userId);
		}

		pref = NXToyCommonPreferenceController.getInstance();
		bodyArguments.put("uuid", uuid);
		bodyArguments.put("uuid2", uuid2);
		bodyArguments.put("memType", memType);
		bodyArguments.put("termsApiVer", pref.getTermsApiVer());

		// Each device field is stored under the nested "optional" key exactly as its getter
		// returns it.
		HashMap<String, Object> optional = new HashMap<>();
		optional.put("device", optionalBody.getDeviceModelName());
		optional.put("name", optionalBody.getDeviceName());
		optional.put("email", optionalBody.getEmailId());
		optional.put("fbBizToken", optionalBody.getFbBizToken());
		optional.put("carrierName", optionalBody.getCarrierName());

		bodyArguments.put("optional", optional);

		super.setResultClass(NXToyLoginResult.class);
	}
	
	public NXToySignInRequest(String npsn, String userId, String password, String uuid,String uuid2,
			int memType, NXToySignInRequestOptionalBody optionalBody) {

		this(npsn, userId, uuid, uuid2, memType, optionalBody);

		String hashedPasswd = password;
		// Only this member type with a valid email gets hashed. In every other case, and when
		// hashing throws, the password is sent unchanged.
		if (memType == NXToyLoginType.LoginTypeNXCom.getValue()) {

			if (NXStringUtil.isValidEmail(userId)) {
				try {
					hashedPasswd = NXCrypto.encodeHmacSha256ToHexString(
							NXCOM_CRYPTO_KEY, password);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		bodyArguments.put("passwd", hashedPasswd);

		super.setMessageBody(bodyArguments);
	}

    public NXToySignInRequest(String npsn, String userId, byte[] password, String uuid,String uuid2,
                              int memType, NXToySignInRequestOptionalBody optionalBody) {

        this(npsn, userId, uuid, uuid2, memType, optionalBody);

        // Kept on the instance because the overridden setMessageBody reads it after the map has
        // been serialized.
        this.passwd = password;

        String hashedPasswd = "";

        if (memType == NXToyLoginType.LoginTypeNXCom.getValue()) {

            if (NXStringUtil.isValidEmail(userId)) {
                try {
                    hashedPasswd = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, password);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // The hashed branch calls the parent's map version directly, so the placeholder swap is
        // skipped. The other branch goes through the override below.
        if (NXStringUtil.isNotNull(hashedPasswd)) {
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, hashedPasswd);
            super.setMessageBody(bodyArguments);
        }else {
            // placeholder value is swapped for the raw password bytes in setMessageBody
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, DEFAULT_PASSWD_BODY_ARGS_VALUE);
			setMessageBody(bodyArguments);
        }
        // The body has already been handed over by this point, so the map is no longer needed.
        bodyArguments = null;
    }

    @Override
    protected void setMessageBody(Map<String,Object> bodyArguments) {
		// A cryptoKey below 1 counts as unset, and the current session's npsn is used as the key
		// instead.
		long cryptoKey = this.cryptoKey;
		if(this.cryptoKey < 1)
			cryptoKey = NXToySessionManager.getInstance().getSession().getNpsn();

		byte[] defaultPasswdBytes = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
		byte[] bodyBytes = NXJsonUtil.toJsonString(bodyArguments).getBytes();
		byte[] escapedPasswd = escapeJsonBytes(passwd);
		// Example: passwd of a, quote, b becomes a, backslash, quote, b after escaping. That text
		// then takes the placeholder's place inside the quoted passwd value, so the JSON string
		// stays well-formed.
		byte[] tmpBytes = NXByteUtil.replace(bodyBytes, defaultPasswdBytes, escapedPasswd);

		NXCrypto crypto = new NXCrypto();
        byte[] encryptedBody = crypto.encrypt(tmpBytes, this.encryptType, cryptoKey);
		// Overwrites the plaintext byte copies with zeros once encryptedBody has been produced.
		Arrays.fill(defaultPasswdBytes,(byte)0);
		Arrays.fill(bodyBytes,(byte)0);
		Arrays.fill(tmpBytes,(byte) 0);
		if (escapedPasswd != null)
			Arrays.fill(escapedPasswd,(byte) 0);

		super.setMessageBody(encryptedBody);
    }

	/**
	 * Puts a backslash before every double quote and backslash, leaving all other bytes as they
	 * are. The first pass counts those bytes so the output array is sized exactly. Example: for
	 * the three bytes a, quote, b, extra is 1 and the four-byte result is a, backslash, quote, b.
	 * A null input returns null.
	 */
	private static byte[] escapeJsonBytes(byte[] src) {
		if (src == null)
			return null;
		int extra = 0;
		for (byte b : src) {
			if (b == '"' || b == '\\')
				extra++;
		}
		byte[] out = new byte[src.length + extra];
		int i = 0;
		for (byte b : src) {
			if (b == '"' || b == '\\')
				out[i++] = '\\';
			out[i++] = b;
		}
		return out;
	}
    
}
