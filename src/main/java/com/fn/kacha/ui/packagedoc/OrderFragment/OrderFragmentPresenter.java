/*
 * Loads an order list for a screen, issuing each POST itself rather than through a model class.
 * submitOrderList drives the first load with a progress bar and network-error handling.
 * submitMoreOrderList fetches further pages and reports a failure together with its page number,
 * so the view knows which page failed.
 */
package com.fn.kacha.ui.packagedoc.OrderFragment;

import android.content.Context;

import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.model.OrderInfo;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

public class OrderFragmentPresenter {

	private IOrderFragmentView mIOrderFragmentView;
	private Context context;
	public OrderFragmentPresenter(Context context, IOrderFragmentView iOrderFragmentView) {
		this.context = context ;
		mIOrderFragmentView = iOrderFragmentView;
	}

	public void submitOrderList(String urlBaseHeader, Map<String, String> params,String tag){
        // The bar is shown before the request; only onResponse hides it, while onError calls
        // showNetError instead.
        mIOrderFragmentView.showProcessBar();
		new OkHttpRequest.Builder()
				.url("https://api.example:8088/")
				.params(params)
				.tag(tag)
				.post(new Utils.MyResultCallback<OrderInfo>() {
					@Override
					public void onError(Request request, Exception e) {
                        // The base callback's own error handling runs first, then the view is
                        // told.
                        super.onError(request, e);
                        mIOrderFragmentView.showNetError();
                        LogUtils.d("dd====onerror");
					}

					@Override
					public void onResponse(OrderInfo response) {

                        mIOrderFragmentView.hideProcessBar();
                        // This log line calls size() on getContent(), so a reply reaching here
                        // needs a non-null content list.
                        LogUtils.d("dd=="+response.getContent()+"---======"+response.getContent().size());
						mIOrderFragmentView.OrderFragmentSuccess(response);

					}
				});
	}

	/**
	 * pageNum is final so the anonymous callback can read it when an error arrives after this
	 * method has returned.
	 */
	public void submitMoreOrderList(String url,Map<String, String> params,String tag,final int pageNum){
        new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<OrderInfo>(){
                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        if (pageNum == 1){
                        mIOrderFragmentView.MoreOrderFailure(pageNum);
                        }else if (pageNum != 1){
                        mIOrderFragmentView.MoreOrderFailure(pageNum);
                        }
                    }

                    @Override
                    public void onResponse(OrderInfo response) {
                        LogUtils.d("ooo=="+response);
                        mIOrderFragmentView.MoreOrderSuccess(response);
                    }
                });

	}

}
