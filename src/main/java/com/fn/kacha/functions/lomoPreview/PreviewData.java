/*
 * Serializable holder for the selected tag strings, kept in a HashSet whose size is capped at
 * LomoPreviewContract.Presenter.MAX_TAGS.
 */
package com.fn.kacha.functions.lomoPreview;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PreviewData implements Serializable {
    private Set<String> mSelected = new HashSet<>();

    public boolean setSelectString(String string) {
        // Once the set is full, every call returns false, even for a string already present. Below
        // the cap, a duplicate returns true without growing the set.
        if (mSelected.size() == LomoPreviewContract.Presenter.MAX_TAGS) {
            return false;
        }
        mSelected.add(string);
        return true;
    }

    public void removeSelectString(String string) {
        mSelected.remove(string);
    }

    public Set<String> getSelected() {
        // Returns the live set itself.
        return mSelected;
    }

    public boolean has(String string) {
        return mSelected.contains(string);
    }
}
