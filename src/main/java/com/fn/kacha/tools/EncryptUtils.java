package com.fn.kacha.tools;

/**
 * The password as the server takes it: registration sends {@link SecurityUtils#MD5(String)} of
 * it, so login sends the same.
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String password) {
        return SecurityUtils.MD5(password);
    }
}
