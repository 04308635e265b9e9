/*
 * Posts an address-save form to a given URL and hands the outcome to an OnAdressListener. The
 * request is built from url, params and tag and sent as a POST. The callback turns the reply into
 * an AdressSaveInfo. Errors reach the listener as the exception's text.
 */
package com.fn.kacha.ui.packagedoc.Adress;

import com.fn.kacha.entities.AdressSaveInfo;
import com.fn.kacha.tools.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

public class AdressModel implements IAdressModel {

    @Override
    public void setSaveAdress(String url, Map<String,String> params,String tag, final OnAdressListener onAdressListener) {
        // The method returns at once, and the outcome arrives later through one of the two
        // listener methods.
        new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<AdressSaveInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                            onAdressListener.saveAdressFailed(e.toString());
                    }

                    @Override
                    public void onResponse(AdressSaveInfo response) {
                            onAdressListener.saveAdressSuccess(response);
                    }
                });
    }
}
