package com.fn.kacha.tools;

import java.util.regex.Pattern;

/**
 * Input rules: phone, QQ, email, coupon codes, and the characters names and passwords may hold.
 */
public class ValidateUtils {

    /** 11 digits starting with 1 (mainland mobile). */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 5 to 12 digits, no leading 0. */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Coupon and promotion codes are letters and digits only. */
    private static final Pattern CODE = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？《》]");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private ValidateUtils() {
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isQQ(String s) {
        return s != null && QQ.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * @return true when the coupon code is not made of letters and digits only
     */
    public static boolean isInvalidCode(String code) {
        return code == null || !CODE.matcher(code.trim()).matches();
    }

    public static boolean isInvalid(String code) {
        return isInvalidCode(code);
    }

    /**
     * @return true when {@code s} holds punctuation or symbols (half or full width)
     */
    public static boolean containsSpecialChar(String s) {
        return s != null && SPECIAL.matcher(s).find();
    }

    /**
     * @return true when {@code s} holds at least one Chinese character
     */
    public static boolean containsChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    /**
     * @return true when {@code s} holds an emoji or other pictograph (code points outside the
     * Basic Multilingual Plane, and the symbol, dingbat and variation blocks emoji use)
     */
    public static boolean containsEmoji(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)   // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // arrows and stars
                || (cp >= 0x2190 && cp <= 0x21FF)   // arrows
                || (cp >= 0x2300 && cp <= 0x23FF)   // technical (watch, hourglass)
                || (cp >= 0xFE00 && cp <= 0xFE0F)   // variation selectors
                || cp == 0x200D || cp == 0x20E3     // joiner, keycap
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x3030 || cp == 0x303D;
    }
}
