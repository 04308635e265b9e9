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
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.lemoEdit.CardsEditHelper;
import com.fn.kacha.tools.Prefs;
import com.fn.kacha.ui.widget.decoration.GridSpacingDecoration;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The custom book's "卡片" tab: the lomo cards made on this phone, to be picked as book pages.
 */
public class CardListFragment extends Fragment implements PickAdapter.OnSelectionChangeListener {

    private static final int COLUMNS = 3;

    public PickAdapter adapter;
    private int orderType = 1;
    private int photoCount = 0;
    private TextView emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /** Photos picked on the other tab; they count against the book's total. */
    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        if (adapter != null) {
            adapter.setOtherCount(photoCount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lomo_fragment_pick, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pick_recycler);
        emptyView = (TextView) view.findViewById(R.id.pick_empty);
        emptyView.setText("还没有做好的Lomo卡片");
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), COLUMNS));
        recyclerView.setAdapter(adapter);
        adapter.setMaxCount(Prefs.getInt("maxSize", 0));
        adapter.setOtherCount(photoCount);
        loadCards();
        return view;
    }

    private void loadCards() {
        final Context context = getActivity().getApplicationContext();
        Observable.just(context)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Context, List<Cards>>() {
                    @Override
                    public List<Cards> call(Context c) {
                        return CardsEditHelper.loadSavedCards(c);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Cards>>() {
                    @Override
                    public void call(List<Cards> cards) {
                        if (!isAdded()) {
                            return;
                        }
                        adapter.setItems(cards);
                        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        if (getActivity() instanceof CustomizationBookActivity) {
            CustomizationBookActivity activity = (CustomizationBookActivity) getActivity();
            int total = selectedCount + photoCount;
            activity.setBottomBar(total > 0);
            activity.pickerText1.setText("已选" + total + "张");
        }
    }
}
