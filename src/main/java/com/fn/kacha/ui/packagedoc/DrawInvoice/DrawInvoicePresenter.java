/*
 * Links an invoice screen to DrawInvoiceModel. It parses the raw reply with fastjson and forwards
 * only a reply whose code is "1", passing on its msg text. Errors go straight to the view's
 * failure method.
 */
package com.fn.kacha.ui.packagedoc.DrawInvoice;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.tools.LogUtils;

import java.util.Map;

public class DrawInvoicePresenter {

	IDrawInvoiceView iDrawInvoiceView;
	private final DrawInvoiceModel mDrawInvoiceModel;
	Activity activity;
	public DrawInvoicePresenter(Activity activity, IDrawInvoiceView iDrawInvoiceView) {
		this.activity = activity;
		mDrawInvoiceModel = new DrawInvoiceModel();
		this.iDrawInvoiceView = iDrawInvoiceView;
	}

	public void submitDrawInfo(String url,Map<String, String> params,String tag){
		mDrawInvoiceModel.setSubmitDrawInfo(url, params,tag, new OnDrawInvoiceListener() {

			@Override
			public void DrawInvoiceSuccess(String response) {
				// The substring test guards the parse: a null reply, or one without "code", is
				// dropped with no view call, as is a parsed reply whose code is, say, "0".
				if (response!=null&&response.contains("code")){
					LogUtils.d("--==--"+response+"====");
					JSONObject object = JSON.parseObject(response);
					if ("1".equals(object.getString("code"))){
						iDrawInvoiceView.DrawRequestSuccess(object.getString("msg"));
					}
				}
			}
			@Override
			public void DrawInvoiceFailed(String e) {
				iDrawInvoiceView.DrawRequestFailed(e);
			}
		});

	}
}
