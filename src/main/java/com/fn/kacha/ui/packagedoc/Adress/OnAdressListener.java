/*
 * Carries the parsed reply or the error text from the model's network callback to the presenter.
 */
package com.fn.kacha.ui.packagedoc.Adress;

import com.fn.kacha.entities.AdressSaveInfo;

public interface OnAdressListener {
    public void saveAdressSuccess(AdressSaveInfo adressSaveInfo);
    public void saveAdressFailed(String e);
}
