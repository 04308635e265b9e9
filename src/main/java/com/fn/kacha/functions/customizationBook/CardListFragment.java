package com.fn.kacha.functions.customizationBook;

import android.content.Context;

import com.fn.kacha.functions.lemoEdit.CardsEditHelper;

import java.util.List;

/**
 * The custom book's "卡片" tab: the lomo cards made on this phone, to be picked as book pages.
 */
public class CardListFragment extends PickListFragment {

    /** Photos picked on the other tab; they count against the book's total. */
    public void setPhotoCount(int photoCount) {
        setOtherCount(photoCount);
    }

    @Override
    protected List<?> load(Context context) {
        return CardsEditHelper.loadSavedCards(context.getApplicationContext());
    }

    @Override
    protected String emptyText() {
        return "还没有做好的Lomo卡片";
    }
}
