/*
 * Older method names stay usable by forwarding each one to the ValidateUtils check of the same
 * meaning. All five return false for a null string.
 */
package com.fn.kacha.tools;

/**
 * Older name of {@link ValidateUtils}.
 */
public class RuleCheckUtils {

    private RuleCheckUtils() {
    }

    public static boolean isSpecialChar(String s) {
        return ValidateUtils.containsSpecialChar(s);
    }

    public static boolean isContainChinese(String s) {
        return ValidateUtils.containsChinese(s);
    }

    public static boolean containsEmoji(String s) {
        return ValidateUtils.containsEmoji(s);
    }

    /**
     * Matches exactly 11 digits starting with 1, so "12345678901" passes and "0123456789" fails.
     */
    public static boolean matchPhoneRegex(String s) {
        return ValidateUtils.isPhone(s);
    }

    public static boolean matchEmailRegex(String s) {
        return ValidateUtils.isEmail(s);
    }
}
