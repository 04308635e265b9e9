package com.fn.kacha.ui.widget.refresh;

import android.content.Context;
import android.view.ViewGroup;

import com.fn.kacha.ui.adapter.CouponsAdapter;

/**
 * A {@link ListRefreshController} for a paged list with no code entry and no link: pull up loads
 * the next page, numbered from 1, while the last page was full.
 */
public class ListRefreshManager extends ListRefreshController {

    /**
     * The controller's callback under this class's name.
     */
    public interface ListRefreshCallback extends ListRefreshController.ListRefreshCallback {
    }

    public ListRefreshManager(Context context, ViewGroup root, XListView listView,
                              CouponsAdapter adapter, String emptyText) {
        super(context, root, listView, adapter, emptyText, null, true);
        // Its screen (InvalidCouponsActivity) checks the user itself and loads in any case.
        setLoggedIn(true);
    }
}
