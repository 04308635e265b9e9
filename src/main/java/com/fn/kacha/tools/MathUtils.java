package com.fn.kacha.tools;

import java.math.BigDecimal;

public class MathUtils {

    private MathUtils() {
    }

    /**
     * @return {@code value} rounded half-up to two decimals, e.g. 0.4567 gives 0.46
     */
    public static double saveTwoDecimal(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
