package com.fn.kacha.ui.widget.refresh;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.R;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.activity.InvalidCouponsActivity;
import com.fn.kacha.ui.adapter.CouponsAdapter;
import com.fn.kacha.ui.model.CouponsInfo;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a coupon list into an XListView and submits coupon codes, asking its screen (the
 * {@link ListRefreshCallback}) for the address, the parameters and the parsing. It pulls to
 * refresh, shows an empty or failed state over the list (a failed one reloads on a tap) and, when
 * given a second text, a link at the bottom to the invalid coupons.
 * <p>
 * A reply whose "code" is "1" is a success; otherwise its "msg" is shown.
 */
public class ListRefreshController {

    /**
     * First argument of {@link ListRefreshCallback#getServerUrl}: a list page is requested.
     */
    public static final int REQUEST_LIST = 1;
    /**
     * First argument of {@link ListRefreshCallback#getServerUrl}: a code is submitted.
     */
    public static final int REQUEST_SUBMIT = 2;
    /**
     * Rows of a full page of a paged list; a shorter page is the last one.
     */
    static final int PAGE_SIZE = 10;

    private static final String SUCCESS_CODE = "1";
    private static final String TAG_EMPTY = "list_refresh_empty";
    private static final String TAG_LINK = "list_refresh_link";

    /**
     * What a coupon screen supplies. The two coupon screens name the same callbacks differently
     * (MyCouponsActivity: getServerUrl, parseCoupons, buildRequestParams, buildAddCouponParams,
     * getCouponCount, setSaleVisible, onLoadError; CouponActivity: getBaseUrl, parseData,
     * getRequestParams, getSubmitParams, getItemCount, onResult, onRequestEnd). The controller
     * calls the first names, and each of them falls back to its other name, so a screen
     * implements one name of each pair.
     */
    public interface ListRefreshCallback {

        /**
         * Server address for a request of {@code kind} ({@link #REQUEST_LIST} or
         * {@link #REQUEST_SUBMIT}); {@code tag} is the request's tag.
         */
        default String getServerUrl(int kind, String tag) {
            return getBaseUrl(kind, tag);
        }

        /**
         * Other name of {@link #getServerUrl}.
         */
        default String getBaseUrl(int kind, String tag) {
            throw missing("getServerUrl");
        }

        /**
         * The coupons of a list reply ({@code List<CouponsInfo.ContentEntity>}), or null when it
         * has none.
         */
        default Object parseCoupons(String response) {
            return parseData(response);
        }

        /**
         * Other name of {@link #parseCoupons}.
         */
        default Object parseData(String response) {
            throw missing("parseCoupons");
        }

        /**
         * Parameters of the list request for {@code page} (1 = first page).
         */
        default Map<String, String> buildRequestParams(int page) {
            return getRequestParams(page);
        }

        /**
         * Other name of {@link #buildRequestParams}.
         */
        default Map<String, String> getRequestParams(int page) {
            throw missing("buildRequestParams");
        }

        /**
         * Parameters of the add-coupon request, read by {@link #submit()}.
         */
        default Map<String, String> buildAddCouponParams() {
            return getSubmitParams();
        }

        /**
         * Other name of {@link #buildAddCouponParams}.
         */
        default Map<String, String> getSubmitParams() {
            throw missing("buildAddCouponParams");
        }

        /**
         * Number of coupons in the reply last parsed; asked only after a parse returned coupons.
         */
        default int getCouponCount() {
            return getItemCount();
        }

        /**
         * Other name of {@link #getCouponCount}.
         */
        default int getItemCount() {
            throw missing("getCouponCount");
        }

        /**
         * After the first page: true when the list is empty or failed to load (the screen shows
         * its own code field), false when it shows coupons.
         */
        default void setSaleVisible(boolean empty) {
            onResult(empty);
        }

        /**
         * Other name of {@link #setSaleVisible}.
         */
        default void onResult(boolean empty) {
        }

        /**
         * A request has ended, whatever its outcome: the screen drops its progress dialog.
         */
        default void onLoadError() {
            onRequestEnd();
        }

        /**
         * Other name of {@link #onLoadError}.
         */
        default void onRequestEnd() {
        }

        /**
         * A page was loaded: the first one ({@code isRefresh}) or a further one.
         */
        default void onDataLoaded(boolean isRefresh) {
        }
    }

    private static UnsupportedOperationException missing(String name) {
        return new UnsupportedOperationException("ListRefreshCallback must implement " + name);
    }

    private final Context context;
    private final ViewGroup root;
    private final XListView listView;
    private final CouponsAdapter adapter;
    private final String emptyText;
    private final boolean paged;
    private final String tag;
    private final TextView emptyView;
    private ListRefreshCallback callback;
    private boolean loggedIn;
    private boolean released;
    private boolean failed;
    private int page = 1;

    /**
     * @param emptyText  shown when the list is empty
     * @param secondText text of the link to the invalid coupons; null for none
     */
    public ListRefreshController(Context context, ViewGroup root, XListView listView,
                                 CouponsAdapter adapter, String emptyText, String secondText) {
        this(context, root, listView, adapter, emptyText, secondText, false);
    }

    /**
     * @param paged whether the list comes page by page (pull up loads the next page)
     */
    ListRefreshController(Context context, ViewGroup root, XListView listView,
                          CouponsAdapter adapter, String emptyText, String secondText,
                          boolean paged) {
        this.context = context;
        this.root = root;
        this.listView = listView;
        this.adapter = adapter;
        this.emptyText = emptyText;
        this.paged = paged;
        this.tag = getClass().getSimpleName() + "@" + System.identityHashCode(this);

        // A screen may build a new controller for the same views: the old one's views go.
        removeTagged(TAG_EMPTY);
        removeTagged(TAG_LINK);
        emptyView = createEmptyView();
        root.addView(emptyView, layoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (!TextUtils.isEmpty(secondText)) {
            addLink(secondText);
        }

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new RefreshListener());
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (!loggedIn) {
            adapter.setData(null);
            showEmpty(context.getString(R.string.again_login), false);
        }
    }

    /**
     * Sets the screen that supplies the requests and loads the first page (when logged in).
     */
    public void start(ListRefreshCallback callback) {
        this.callback = callback;
        if (!loggedIn) {
            setLoggedIn(false);
            return;
        }
        refresh();
    }

    /**
     * Same as {@link #start}.
     */
    public void setCallback(ListRefreshCallback callback) {
        start(callback);
    }

    /**
     * Sends the add-coupon request built by the screen; on success the list reloads.
     */
    public void submit() {
        final ListRefreshCallback cb = callback;
        if (cb == null || released) {
            ToastUtils.show(context.getString(R.string.again_login));
            // The screen shows its dialog before submitting: end it even without a callback.
            if (context instanceof ListRefreshCallback) {
                ((ListRefreshCallback) context).onLoadError();
            }
            return;
        }
        post(cb.getServerUrl(REQUEST_SUBMIT, tag), cb.buildAddCouponParams(),
                new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (released) {
                            return;
                        }
                        cb.onLoadError();
                        ToastUtils.show(context.getString(R.string.network_access_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (released) {
                            return;
                        }
                        cb.onLoadError();
                        JSONObject reply = JsonUtils.reply(response);
                        if (reply != null && SUCCESS_CODE.equals(reply.getString("code"))) {
                            ToastUtils.show(JsonUtils.messageOf(reply,
                                    context.getString(R.string.coupons_add_success)));
                            refresh();
                        } else {
                            ToastUtils.show(JsonUtils.messageOf(reply,
                                    context.getString(R.string.coupons_add_failed)));
                        }
                    }
                });
    }

    /**
     * Cancels the requests in flight.
     */
    public void cancel() {
        OkHttpClientManager.getInstance().cancelTag(tag);
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Drops the screen: later replies are ignored.
     */
    public void release() {
        released = true;
        callback = null;
    }

    private void refresh() {
        load(1);
    }

    private void load(final int requestPage) {
        final ListRefreshCallback cb = callback;
        if (cb == null || released || !loggedIn) {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        post(cb.getServerUrl(REQUEST_LIST, tag), cb.buildRequestParams(requestPage),
                new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!released) {
                            onListFailed(cb, requestPage, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!released) {
                            onListLoaded(cb, requestPage, response);
                        }
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void onListLoaded(ListRefreshCallback cb, int requestPage, String response) {
        JSONObject reply = JsonUtils.reply(response);
        if (reply == null || !SUCCESS_CODE.equals(reply.getString("code"))) {
            onListFailed(cb, requestPage, JsonUtils.messageOf(reply, null));
            return;
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        boolean first = requestPage == 1;
        Object data = cb.parseCoupons(response);
        List<CouponsInfo.ContentEntity> coupons = data instanceof List
                ? (List<CouponsInfo.ContentEntity>) data : new ArrayList<CouponsInfo.ContentEntity>();
        if (!coupons.isEmpty()) {
            page = requestPage;
            if (first) {
                adapter.setData(coupons);
            } else {
                adapter.addData(coupons);
            }
            listView.setPullLoadEnable(paged && cb.getCouponCount() >= PAGE_SIZE);
        } else {
            listView.setPullLoadEnable(false);
            if (first) {
                adapter.setData(null);
            }
        }
        if (first) {
            boolean empty = adapter.getCount() == 0;
            if (empty) {
                showEmpty(emptyText, false);
            } else {
                showList();
            }
            cb.setSaleVisible(empty);
        }
        cb.onDataLoaded(first);
        cb.onLoadError();
    }

    private void onListFailed(ListRefreshCallback cb, int requestPage, String msg) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else if (requestPage > 1 || adapter.getCount() > 0) {
            ToastUtils.show(context.getString(R.string.network_access_err));
        }
        // A failed first load with nothing on screen offers a retry; otherwise the rows stay.
        if (requestPage == 1 && adapter.getCount() == 0) {
            showEmpty(context.getString(R.string.coupons_load_failed), true);
            cb.setSaleVisible(true);
        }
        cb.onLoadError();
    }

    private void post(String url, Map<String, String> params, ResultCallback<String> resultCallback) {
        new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .tag(tag)
                .post(resultCallback);
    }

    private void showEmpty(String text, boolean retry) {
        failed = retry;
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        failed = false;
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private TextView createEmptyView() {
        TextView view = new TextView(context);
        view.setTag(TAG_EMPTY);
        view.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPxInt(context, 24);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failed) {
                    emptyView.setText(context.getString(R.string.load_ing));
                    refresh();
                }
            }
        });
        return view;
    }

    private void addLink(String text) {
        TextView link = new TextView(context);
        link.setTag(TAG_LINK);
        link.setText(text);
        link.setGravity(Gravity.CENTER);
        link.setTextColor(ContextCompat.getColor(context, R.color.sort_word));
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        link.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InvalidCouponsActivity.class));
            }
        });
        int height = ScreenUtils.dpToPxInt(context, 44);
        root.addView(link, layoutParams(height, Gravity.BOTTOM));
        // The list scrolls above the link.
        listView.setClipToPadding(false);
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                listView.getPaddingRight(), height);
    }

    private ViewGroup.LayoutParams layoutParams(int height, int gravity) {
        if (root instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private void removeTagged(String viewTag) {
        View old = root.findViewWithTag(viewTag);
        if (old != null) {
            root.removeView(old);
        }
    }

    /**
     * Pull down reloads the first page; pull up loads the next one.
     */
    private final class RefreshListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            refresh();
        }

        @Override
        public void onLoadMore() {
            load(page + 1);
        }
    }
}
