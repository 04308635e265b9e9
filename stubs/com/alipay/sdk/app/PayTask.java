// Stand-in for the Alipay SDK (not served). Alipay is a billing service that cannot be had here:
// pay() takes no payment and returns Alipay's result string for "user cancelled",
//     resultStatus={6001};memo={用户中途取消};result={}
// unless a test has called PayTask.setTestResultStatus("9000") (paid; the result then echoes the
// order info with success="true"); setTestResultStatus(null) restores the default. Nothing in the
// app calls the setter.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus pay() answers with ("9000" = paid); null = cancelled. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }
}
