package com.fn.kacha.tools;

import com.fn.kacha.base.URLBuilder;

/**
 * Hashes sent to the server.
 */
public class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * @return the lower-case hex MD5 of {@code s}, as {@link URLBuilder#MD5(String)}
     */
    public static String MD5(String s) {
        return URLBuilder.MD5(s);
    }
}
