// Stand-in for the WeChat open SDK (not served). WeChat Pay is a billing service that cannot be
// had here, so the stand-in answers in WeChat's place: sendReq(PayReq) takes no payment and starts
// the app's <package>.wxapi.WXPayEntryActivity with a PayResp in the intent extras, whose
// handleIntent(intent, handler) hands it to handler.onResp on the calling thread. The answer is
// "user cancelled" (errCode -2) unless a test has called
//     WXAPIFactory.setTestPayResult(0);      // 0 = paid, any BaseResp errCode works
// and setTestPayResult(null) restores the default. Nothing in the app calls the setter.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private static Integer testPayResult;

    private WXAPIFactory() {
    }

    /** For tests only: the errCode pay requests answer with (0 = paid); null = user cancelled. */
    public static void setTestPayResult(Integer errCode) {
        testPayResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        /** The stand-in itself answers in WeChat's place. */
        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            Integer result = testPayResult;
            int errCode = result != null ? result : BaseResp.ErrCode.ERR_USER_CANCEL;
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "用户取消");
            intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, pay.extData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
