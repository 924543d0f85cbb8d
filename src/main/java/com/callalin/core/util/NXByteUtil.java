package com.callalin.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NXByteUtil {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
    
        if (bytes != null) {
            for (int i = 0; i < bytes.length; ++i) {
                builder.append(String.format(Locale.ENGLISH, "%02X", bytes[i]));
            }
        } else
            return null;
    
        return builder.toString();
    }

    public static byte[] HexStringToBytes(String str)
    {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0, j = 0; i < str.length(); i+= 2, j++) {
            bytes[j] = (byte) (Character.digit(str.charAt(i), 16) << 4);
            bytes[j] += (byte) Character.digit(str.charAt(i + 1), 16);
        }

        return bytes;
    }

    public static byte[] charArrayToBytes(char[] array) {
        CharBuffer charBuffer = CharBuffer.wrap(array);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000');
        Arrays.fill(byteBuffer.array(), (byte)0);
        return bytes;
    }

    public static byte[] replace(byte[] buff, byte[] pattern, byte[] replacement) {
        if (isEmptyBytes(buff) || isEmptyBytes(pattern) || isEmptyBytes(replacement)) {
            return new byte[0];
        }

        byte[] result = new byte[buff.length + replacement.length - pattern.length];

        for (int i = 0; i < buff.length; ++i) {
            if (buff[i] == pattern[0] && (i + pattern.length) <= buff.length) {
                byte[] subByte = Arrays.copyOfRange(buff, i, i + pattern.length);

                if (Arrays.toString(pattern).equals(Arrays.toString(subByte))) {
                    //prefix
                    System.arraycopy(buff, 0, result, 0, i);

                    //center
                    System.arraycopy(replacement, 0, result, i, replacement.length);

                    //postfix
                    System.arraycopy(buff, (i + pattern.length), result, i + replacement.length, buff.length - (i + pattern.length));

                    Arrays.fill(subByte, (byte)0);
                    return result;
                }
            }
        }

        return buff;
    }

    public static boolean isEmptyBytes(byte[] buff) {
        return buff == null || buff.length == 0;
    }

}
