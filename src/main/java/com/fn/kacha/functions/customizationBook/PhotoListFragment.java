package com.fn.kacha.functions.customizationBook;

import android.content.Context;

import com.fn.kacha.ui.activity.FileUtils;
import com.fn.kacha.ui.model.ImageFolder;
import com.fn.kacha.ui.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom book's "照片" tab: every picture on the phone, newest first, to be picked as book
 * pages.
 */
public class PhotoListFragment extends PickListFragment {

    /** Cards picked on the other tab; they count against the book's total. */
    public void setCardCount(int cardCount) {
        setOtherCount(cardCount);
    }

    @Override
    protected List<?> load(Context context) {
        List<ImageFolder> folders = new FileUtils(context).loadFolders();
        // Folder 0 holds every picture.
        return folders.isEmpty() ? new ArrayList<ImageItem>() : folders.get(0).images;
    }

    @Override
    protected String emptyText() {
        return "手机里没有找到照片";
    }
}
