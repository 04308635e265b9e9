/*
 * Lists the user's saved books, loaded from DBController off the main thread and shown through
 * MyBookAdapter, with an empty view when there are none. The fragment registers on the default
 * EventBus while its view exists and redraws the list when an editing EditEvent arrives.
 * onDestroyView unregisters, detaches the adapter and drops the view and adapter references.
 */
package com.fn.kacha.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.ui.adapter.MyBookAdapter;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.event.EditEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBooksFragment extends BaseFragment {

    private ListView mListView;
    private View mEmptyView;
    private MyBookAdapter mAdapter;
    private List<Book> mList;


    public MyBooksFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_mybooks, container, false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with unregistration in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findWidgets() {
        mListView = (ListView) findView(R.id.listView);
        mEmptyView = (View) findView(R.id.empty_view);
    }

    @Override
    protected void initComponent() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //为底部导航栏留出边距，避免遮挡
            final int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            // The cast requires the list's parent to be a LinearLayout.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            params.bottomMargin = params.bottomMargin + navigationBarHeight;
            mListView.setLayoutParams(params);
        }

        setTitleText(getString(R.string.menu_book));

        initData();

    }

    private void initData() {
        // The query runs on a new thread and results arrive on the main thread. onNext stores the
        // list, and onCompleted then builds the adapter and binds it, so the adapter is created
        // only after the list is in hand.
        Observable.create(new Observable.OnSubscribe<List<Book>>() {
            @Override
            public void call(Subscriber<? super List<Book>> subscriber) {
                try {
                    subscriber.onNext(DBController.getInstance(getActivity()).getSortedBooks());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Book>>() {
                    @Override
                    public void onCompleted() {
                        // The adapter is created even if the view is gone. It is attached only
                        // while mListView is still set, and mListView is null after onDestroyView.
                        mAdapter = new MyBookAdapter(getActivity(), mList);
                        if (mListView != null) {
                            mListView.setAdapter(mAdapter);
                            mListView.setEmptyView(mEmptyView);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Unsubscribing ends this subscriber once the single result is bound.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Book> books) {
                        mList = books;
                    }
                });
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Detaching the adapter and nulling the views here, instead of in onDestroy, ties cleanup
        // to the view's lifetime, so the fragment keeps no references into the old view tree.
        if (mListView != null) {
            mListView.setAdapter(null);
            if (mEmptyView != null) {
                mListView.removeHeaderView(mEmptyView);
                mEmptyView = null;
            }
            mListView = null;
        }
        if (mAdapter != null) {
            mAdapter.clean();
            mAdapter = null;
        }

        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread for each posted EditEvent. Only events with isEdit
     * true trigger a redraw, and nothing happens before the adapter exists or after it has been
     * cleared.
     */
    public void onEventMainThread(EditEvent editEvent) {
        if (editEvent.isEdit() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }
}
