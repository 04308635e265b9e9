/*
 * Subclasses supply load and emptyText, and this base builds a three-column grid over a
 * PickAdapter. Items load on the io scheduler and fill the adapter on the main thread. The adapter
 * is made in onAttach so setOtherCount can reach it before the view exists, and otherCount is
 * stored here and applied again in onCreateView. Each selection change goes to the hosting
 * CustomizationBookActivity as a total across both tabs, for the bottom bar and the tally text.
 */
package com.fn.kacha.functions.customizationBook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.tools.Prefs;
import com.fn.kacha.ui.widget.decoration.GridSpacingDecoration;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A tab of the custom book: a grid of items loaded off the main thread, to be picked as book pages.
 * What is picked on the other tab counts against the book's total.
 */
public abstract class PickListFragment extends Fragment implements PickAdapter.OnSelectionChangeListener {

    private static final int COLUMNS = 3;

    public PickAdapter adapter;
    private int orderType = 1;
    private int otherCount = 0;
    private TextView emptyView;

    /** The items of this tab, read on a background thread. */
    protected abstract List<?> load(Context context);

    /** Shown when there is nothing to pick. */
    protected abstract String emptyText();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created once per fragment instance, so picks survive a detach and a later attach.
        if (adapter == null) {
            adapter = new PickAdapter(context, COLUMNS);
            adapter.setOnSelectionChangeListener(this);
        }
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * The value is stored as well as passed on because the adapter may not exist yet.
     */
    protected void setOtherCount(int otherCount) {
        this.otherCount = otherCount;
        if (adapter != null) {
            adapter.setOtherCount(otherCount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lomo_fragment_pick, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pick_recycler);
        emptyView = (TextView) view.findViewById(R.id.pick_empty);
        emptyView.setText(emptyText());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), COLUMNS));
        recyclerView.setAdapter(adapter);
        // The limit comes from preferences under maxSize, and the default 0 means no limit in
        // PickAdapter.
        adapter.setMaxCount(Prefs.getInt("maxSize", 0));
        adapter.setOtherCount(otherCount);
        // Runs each time the view is created, replacing the adapter's item list.
        loadItems();
        return view;
    }

    private void loadItems() {
        Observable.just((Context) getActivity())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Context, List<?>>() {
                    @Override
                    public List<?> call(Context c) {
                        return load(c);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<?>>() {
                    @Override
                    public void call(List<?> items) {
                        // The result can arrive after the fragment is removed, and then the views
                        // are left alone.
                        if (!isAdded()) {
                            return;
                        }
                        adapter.setItems(items);
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        if (getActivity() instanceof CustomizationBookActivity) {
            CustomizationBookActivity activity = (CustomizationBookActivity) getActivity();
            // For example, 4 picks here and 3 on the other tab show 已选7张, and setBottomBar gets
            // true only when the total is above zero.
            int total = selectedCount + otherCount;
            activity.setBottomBar(total > 0);
            activity.pickerText1.setText("已选" + total + "张");
        }
    }
}
