/*
 * Counts down on a text view once per second by reposting a fresh copy of itself with one second
 * less. When the whole-second count reaches zero, it re-enables the view and restores its hint
 * text.
 */
package com.fn.kacha.tools;

import android.content.Context;
import android.widget.TextView;

import com.fn.kacha.R;

/**
 * 短信验证码倒计时工具类
 */
public class SmsTimeUtils implements Runnable {

    private long sec;
    private TextView registerGetCode;
    private Context mContext;

    public SmsTimeUtils(long sec, TextView registerGetCode, Context mContext) {
        super();
        this.sec = sec;
        this.registerGetCode = registerGetCode;
        this.mContext = mContext;
    }


    @Override
    public void run() {

        // 填充时变化的文本框
        registerGetCode.setText(mContext.getString(R.string.register_get_code_waitting_hint,
                +sec / 1000));
        // The check uses integer division, so sec 2500 shows 2, then 1, then at 500 shows 0 and
        // resets, dropping the partial second.
        if (sec / 1000 == 0) {
            registerGetCode.setEnabled(true);
            registerGetCode.setText(mContext.getString(R.string.register_getyz_hint));
        } else {
            registerGetCode.postDelayed(new SmsTimeUtils(
                    sec - 1000, registerGetCode, mContext), 1000);
        }
    }
}
