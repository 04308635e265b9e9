package com.fn.kacha.common;

import com.fn.kacha.base.Constant;

/**
 * Intent extra keys of the newer screens; the older ones are in base.Constant.
 */
public final class Constants {

    /** 从哪里打开（int，如 1 = 确认订单页） */
    public static final String START_FLAG = "fromType";

    /** 支付页读来源用的键；与 START_FLAG 相同 */
    public static final String EXTRA_FROM_TYPE = START_FLAG;

    /** 订单金额（String）；申请发票页按 FINAL_PRICE 读 */
    public static final String EXTRA_PRICE_COUNT = Constant.FINAL_PRICE;

    /** 网页地址（String） */
    public static final String EXTRA_URL = "url";

    private Constants() {
    }
}
