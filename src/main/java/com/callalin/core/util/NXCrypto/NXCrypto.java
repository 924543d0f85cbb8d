/*
 * encrypt and decrypt both go through crypt and differ only in cipher mode and error handling.
 * encrypt wraps a security failure in an unchecked IllegalStateException, while decrypt lets
 * GeneralSecurityException reach its caller. The static helpers return lowercase hex digests built
 * through NXByteUtil.
 */
package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXByteUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Bolt 통신 암호화.
 * NONE: 그대로, COMMON: 앱 공통 키, NPSN: npsn 에서 만든 키 (AES-128/CBC/PKCS5, 키와 IV 는 SHA-256 에서 얻는다)
 */
public class NXCrypto {

    private static final String COMMON_KEY_SEED = "NXToyCommonCryptoKey";
    private static final String NPSN_KEY_SEED = "NXToyNpsnCryptoKey.";

    public NXCrypto() {
    }

    public byte[] encrypt(byte[] data, NXToyCryptoType type, long key) {
        try {
            return crypt(Cipher.ENCRYPT_MODE, data, type, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt fail : " + e.getMessage(), e);
        }
    }

    public byte[] decrypt(byte[] data, NXToyCryptoType type, long key) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, data, type, key);
    }

    private byte[] crypt(int mode, byte[] data, NXToyCryptoType type, long key) throws GeneralSecurityException {
        // A null type is treated like NONE, and the input array itself is returned, not a copy.
        if (type == null || type == NXToyCryptoType.NONE)
            return data;

        // The key argument matters only on this non-COMMON path, where it is appended in decimal
        // to the seed, so each npsn gets its own key. Any type other than NONE or COMMON takes
        // this path, and COMMON ignores the key.
        String seed = type == NXToyCryptoType.COMMON ? COMMON_KEY_SEED : NPSN_KEY_SEED + key;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // SHA-256 yields 32 bytes: bytes 0 to 15 become the AES-128 key and bytes 16 to 31 the IV.
        // The same seed therefore always yields the same key and IV.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher.doFinal(data);
    }

    public static String encodeHmacSha256ToHexString(String key, String data) throws GeneralSecurityException {
        return encodeHmacSha256ToHexString(key, data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeHmacSha256ToHexString(String key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return NXByteUtil.bytesToHexString(mac.doFinal(data)).toLowerCase();
    }

    public static String sha512(byte[] data) {
        try {
            return NXByteUtil.bytesToHexString(MessageDigest.getInstance("SHA-512").digest(data)).toLowerCase();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
