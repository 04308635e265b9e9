/*
 * Callbacks a screen implements to learn whether an address save succeeded or failed.
 */
package com.fn.kacha.ui.packagedoc.Adress;

import com.fn.kacha.entities.AdressSaveInfo;

public interface IAdressView {
 	public void AdresstSuccess(AdressSaveInfo adressSaveInfo);
    public void AdressFailed(String e);
}
