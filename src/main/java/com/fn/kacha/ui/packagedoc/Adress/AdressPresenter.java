/*
 * Connects an address screen to AdressModel: submitSaveAdress forwards the request and filters the
 * reply before it reaches the IAdressView. Failures pass through as text, while a parsed reply
 * counts as success only when its code is "1".
 */
package com.fn.kacha.ui.packagedoc.Adress;

import android.app.Activity;

import com.fn.kacha.entities.AdressSaveInfo;
import com.fn.kacha.tools.LogUtils;

import java.util.Map;

public class AdressPresenter {

    private IAdressView mIAdressView;
    private final AdressModel mAdressModel;
    private Activity mActivity;

    public AdressPresenter(Activity activity, IAdressView iAdressView) {
        mActivity = activity;
        mAdressModel = new AdressModel();
        mIAdressView = iAdressView;
    }
    public void submitSaveAdress(String url, Map<String, String> params,String tag){
        mAdressModel.setSaveAdress(url, params,tag, new OnAdressListener() {
            @Override
            public void saveAdressSuccess(AdressSaveInfo adressSaveInfo) {
                LogUtils.e(""+(adressSaveInfo != null ? adressSaveInfo.getCode() : null));
                // A null reply, or any code other than "1", stops here, so neither view method is
                // called for it.
                if (adressSaveInfo!=null&&"1".equals(adressSaveInfo.getCode())){
                    mIAdressView.AdresstSuccess(adressSaveInfo);
                }
            }
            @Override
            public void saveAdressFailed(String e) {
                mIAdressView.AdressFailed(e);
            }
        });
    }
}
