/*
 * Sends the invoice request form as a POST and passes the raw reply string, unparsed, to an
 * OnDrawInvoiceListener. Errors reach the listener as the exception's text, and parsing and the
 * code check are left to DrawInvoicePresenter.
 */
package com.fn.kacha.ui.packagedoc.DrawInvoice;

import com.fn.kacha.tools.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

public class DrawInvoiceModel implements IDrawInvoiceModel {



    @Override
    public void setSubmitDrawInfo(String url, Map<String,String> params,String tag, final OnDrawInvoiceListener invoiceListener) {
        // The callback is typed to String, so the body arrives as text, and this method returns
        // before it does.
        new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        invoiceListener.DrawInvoiceFailed(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        invoiceListener.DrawInvoiceSuccess(response);
                    }
                });

    }
}
