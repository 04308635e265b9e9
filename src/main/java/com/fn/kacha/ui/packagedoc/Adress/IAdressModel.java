/*
 * Contract for sending an address-save POST and reporting back through an OnAdressListener.
 */
package com.fn.kacha.ui.packagedoc.Adress;

import java.util.Map;

public interface IAdressModel {
    public void setSaveAdress(String url,Map<String,String> params,String tag,OnAdressListener onAdressListener);
}
