/*
 * Runs the payment screen's network work: loading order detail, deleting an order, and paying
 * through Alipay or WeChat. Each method posts a form and reports through IOrderPayView, mostly via
 * showMessage with a number picked per outcome. Both payment methods first fetch order data from
 * the server and hand it to the payment SDK. On completion they open SharePayActivity with the
 * share picture and link passed in. The WeChat path needs a listener placed on WXPayEntryActivity
 * before the pay request is sent.
 */
package com.fn.kacha.ui.packagedoc.orderpay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.OrderDetailInfo;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.activity.SharePayActivity;
import com.fn.kacha.ui.provider.ProviderPayment;
import com.fn.kacha.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

public class OrderPayPresenter {
    private IOrderPayView mOrderPayView;
    private Activity mActivity;
    public OrderPayPresenter(Activity activity, IOrderPayView orderPayView) {
        mActivity = activity;
        mOrderPayView = orderPayView;
    }



    /**
     * Shows the progress bar before posting; a reply hides it, while an error only calls
     * showNetError.
     */
    public void submitDetail(String url, Map<String, String> params,String tag){
        mOrderPayView.showProcessBar();
        new OkHttpRequest.Builder()
        .url(url)
        .params(params)
        .tag(tag)
        .post(new Utils.MyResultCallback<OrderDetailInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                mOrderPayView.showNetError();
            }

            @Override
            public void onResponse(OrderDetailInfo response) {
                mOrderPayView.hideProcessBar();
                // The comparison goes through String.valueOf, so a numeric or string code of 1
                // both pass. Anything else, or a null reply, falls to showNetError, so the view
                // gets the same call as for a network error.
                if (response != null && "1".equals(String.valueOf(response.getCode()))) {
                    mOrderPayView.OrderRequestSuccess(response);
                }else {
                    mOrderPayView.showNetError();
                }
            }
        });
    }
    /**
     * Reports showMessage(2) on a network error and showMessage(1) only when the parsed code is
     * "1"; other replies produce no call.
     */
    public void submitDeletOrder(String url,Map<String, String> map , String tag){
        new OkHttpRequest.Builder()
                .url(url)
                .params(map)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mOrderPayView.showMessage(2);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("respone=="+response);
                        if (response!=null&&response.contains("code")){
                            if ("1".equals(JSON.parseObject(response).getString("code"))){
                                mOrderPayView.showMessage(1);
                            }
                        }
                    }
                });
    }
    /**
     * mSharePicUrl and mShareUrl are not sent with the request. The callbacks hold them and pass
     * them to SharePayActivity once payment completes.
     */
    public void  submitAliPay(String urlBaseHeader, Map<String, String> map, String tag, final String mSharePicUrl,final String mShareUrl){
        new OkHttpRequest.Builder()
				.url(urlBaseHeader)
				.params(map)
				.tag(tag)
				.post(new Utils.MyResultCallback<String>(){

					@Override
					public void onError(Request request, Exception e) {
						LogUtils.e("alipay "+e.getMessage());
                        mOrderPayView.showMessage(6);
					}

					@Override
					public void onResponse(String response) {
						LogUtils.e("alipay "+response);

						// The reply is parsed only if it contains the text "code"; otherwise, or
						// when the code is not "1", nothing further happens.
						if (response.contains("code")) {
							JSONObject jsonObject = JSON.parseObject(response);

							if (jsonObject.get("code").equals("1")) {
                                mOrderPayView.showMessage(5);
								// The content object supplies orderId, body (used twice), price
								// and notifyUrl for ProviderPayment.setPayment, which reports back
								// through OnPaymentCallback.
								JSONObject content = jsonObject.getJSONObject("content");
								ProviderPayment payment = new ProviderPayment(mActivity);
								payment.setPayment(
										content.getString("orderId"),
										content.getString("body"),
										content.getString("body"),
										content.getString("price"),
										content.getString("notifyUrl"),
										new ProviderPayment.OnPaymentCallback() {

											@Override
											public void success(String alipayResult) {
												// URLBuilder builds form params from the Alipay
												// result, and these are posted onward. This inner
												// request has no tag and uses the plain
												// ResultCallback.
												Map<String, String> params = URLBuilder.getAlipayCallbackParams(mActivity, alipayResult);
												new OkHttpRequest.Builder()
														.url("https://api.example:8088/")
														.params(params)
														.post(new ResultCallback<String>() {
															@Override
															public void onError(Request request, Exception e) {
																LogUtils.e(e.toString());
															}

															@Override
															public void onResponse(String response) {
                                                                // Any reply from this post, whatever its content,
                                                                // sends showMessage(4) and opens the share screen
                                                                // with the picture and link extras.
                                                                mOrderPayView.showMessage(4);
																IntentUtils.startAtyWithParams(
																		mActivity,
																		SharePayActivity.class,
																		"sharePicUrl", mSharePicUrl,
																		"shareUrl", mShareUrl
																);

															}
														});
											}

											@Override
											public void failed(String errorTips) {
												// A failed payment is only logged; the view gets no
												// message.
												LogUtils.e("aplipay=="+errorTips);
											}
										});
							}
						}
					}
				});

        }
    /**
     * Mirrors submitAliPay for WeChat. It sends showMessage(8) on a network error, 7 once the
     * order reply has code "1", 3 just before the pay request goes out, and 4 when
     * WXPayEntryActivity reports success.
     */
    public void submitWxPay (String urlBaseHeader, Map<String, String> map, String tag, final String mSharePicUrl,final String mShareUrl){
        new OkHttpRequest.Builder()
                .url(urlBaseHeader)
                .params(map)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>(){

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("wx pay "+e.getMessage());
                        mOrderPayView.showMessage(8);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("wx pay "+response);

                        if (response.contains("code")) {
                            JSONObject jsonObject = JSON.parseObject(response);

                            // Putting "1" first keeps this comparison from throwing when the code
                            // key is missing, since get then returns null.
                            if ("1".equals(jsonObject.get("code"))) {
                                mOrderPayView.showMessage(7);
                                //进入微信界面进行支付
                                JSONObject content = jsonObject.getJSONObject("content");
                                // The listener is registered before sendReq because
                                // WXPayEntryActivity reports the result later through it, after
                                // the WeChat app returns.
                                WXPayEntryActivity.setWxPayListener(new WXPayEntryActivity.PayStateListener() {

                                    @Override
                                    public void onWxpaySuccess() {
                                        LogUtils.d("-------------fenxiang----------");
                                        mOrderPayView.showMessage(4);
                                        IntentUtils.startAtyWithParams(
                                                mActivity,
                                                SharePayActivity.class,
                                                "sharePicUrl", mSharePicUrl,
                                                "shareUrl", mShareUrl);
                                    }

                                    @Override
                                    public void onWxpayFail() {
                                        // On failure only a toast is shown; the view gets no
                                        // showMessage call.
                                        ToastUtils.custom("支付失败");
                                    }
                                });
                                // The API object is created and registered with the appid from the
                                // reply before use, as the WeChat SDK requires.
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, content.getString("appid"));
                                msgApi.registerApp(content.getString("appid"));
                                // Every PayReq field is copied from the server's content object
                                // under its lowercase key, for example prepayid into prepayId. The
                                // sign is taken as the server produced it.
                                PayReq req = new PayReq();
                                req.appId = content.getString("appid");
                                req.partnerId = content.getString("partnerid");
                                req.prepayId = content.getString("prepayid");
                                req.nonceStr = content.getString("noncestr");
                                req.timeStamp = content.getString("timestamp");
                                req.packageValue = content.getString("package");
                                req.sign = content.getString("sign");
                                mOrderPayView.showMessage(3);
                                msgApi.sendReq(req);
                            }
                        }

                    }
                });

    }
}
