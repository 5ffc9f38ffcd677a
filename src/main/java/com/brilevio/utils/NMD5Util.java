/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package com.brilevio.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，按 UTF-8 编码，返回 32 位小写十六进制
 */
public class NMD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Each of the 16 digest bytes becomes two hex characters, giving 32.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so the shift can bring in sign bits; masking with 0x0f
                // keeps only the high nibble, so byte 0xA5 gives 'a' here and '5' on the next
                // line.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
    }
}
