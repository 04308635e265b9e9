/*
 * Relays WeChat payment results to one statically registered listener. onCreate and onNewIntent
 * both hand the intent to the WeChat SDK, which calls back onResp. onResp sorts pay responses by
 * error code into the listener's success or failure method. A listener must be set before the
 * result arrives.
 */
package com.fn.kacha.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fn.kacha.tools.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	
	private IWXAPI api;

	/**
	 * Static, so it outlives any single activity instance until removeWxPayListener clears it.
	 */
	private static PayStateListener mListener;
	public static void setWxPayListener(PayStateListener listener) {
		mListener = listener;
	}

	public static void removeWxPayListener() {
		mListener = null;
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest launch rather than the first.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.e("onPayFinish, errCode = " + resp.errCode + "error String = " + resp.errStr);
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			// errCode 0 is success; any other code reaches onWxpayFail.
			if (resp.errCode == 0) {
				if (mListener != null) {
					mListener.onWxpaySuccess();
					// The activity finishes only when a listener received the result.
					finish();
				}
			} else {
				if (mListener != null) {
					mListener.onWxpayFail();
					finish();
				}
			}
		}
	}

	public interface PayStateListener {
		void onWxpaySuccess();
		void onWxpayFail();
	}
}
