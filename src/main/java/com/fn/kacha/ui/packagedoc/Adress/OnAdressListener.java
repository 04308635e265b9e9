package com.fn.kacha.ui.packagedoc.Adress;

import com.fn.kacha.entities.AdressSaveInfo;

public interface OnAdressListener {
    public void saveAdressSuccess(AdressSaveInfo akaterialInfo);
    public void saveAdressFailed(String e);
}
