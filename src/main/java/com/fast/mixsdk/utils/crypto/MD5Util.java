/*
 * Hex MD5 of the bytes, always 32 lowercase characters: %032x pads with zeros, so a digest
 * starting with byte 0x0a still prints its leading 0.
 */
package com.fast.mixsdk.utils.crypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String MD5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
