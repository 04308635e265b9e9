/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more, or a
 * not-logged-in view with a login button. onStart reloads page 0 through the presenter unless a
 * return from the detail screen asked to skip it. The presenter answers through the OrderListView
 * callbacks, which fill the adapter and switch between the empty, loading and failure views.
 * pageIndex, lastPage and the two can* flags are shared by refresh, load-more and the result
 * callbacks, so only one paged request runs at a time and a failure rolls the page back. A full
 * page holds ten orders.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.Navigator;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.adapter.OrderAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.mvp.order.OrderListPresenter;
import com.fn.kacha.ui.mvp.order.OrderListView;
import com.fn.kacha.ui.model.OrderInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.refresh.XListView;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,OrderListView, XListView.XListViewListener {
    private XListView listView;
    private TextView orderTip1;
    private TextView orderTip2;
    private Button loginButton;
    private View emptyView;
    private ImageView loadingImage;
    private RelativeLayout loadFailLayout,loadingLayout;
    OrderListPresenter presenter ;
    private OrderAdapter adapter;
    String userId;
    Map<String, String> params;
    /**
     * Attached to every request this screen sends, so onDestroy can cancel those still running.
     */
    private final String cancelTag="orderlistcancel";
    /**
     * Zero-based page last requested; onRefresh and onLoadMore change it before sending, and
     * onOrderLoadFailed rolls it back.
     */
    private int pageIndex=0;
    /**
     * Set from the detail screen's result; it makes the next onStart skip one reload, then clears
     * itself.
     */
    private boolean skipRefreshOnStart=false;//回到该页面时是否跳过刷新
    private boolean hasMore=true;//还有更多数据
    /**
     * Each gesture clears its own flag, and both flags must be true to start either one, so
     * refresh and load-more never overlap; resetLoadState sets both back.
     */
    private boolean canRefresh=true;
    private boolean canLoadMore = true;
    /**
     * Page held before the latest refresh or load-more, restored when a refresh fails.
     */
    private int lastPage=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.activity_my_order);
    }

    @Override
    protected void initView() {
        listView = this.findView(R.id.lv_my_order_list);
        emptyView = this.findView(R.id.empty_view);
        orderTip1 = this.findView(R.id.order_tip_1);
        orderTip2 = this.findView(R.id.order_tip_2);
        loginButton = this.findView(R.id.order_login_button);
        loadingImage = this.findView(R.id.pb_loading);
        loadFailLayout = this.findView(R.id.load_fail);
        loadingLayout = this.findView(R.id.loading_in);
    }

    @Override
    protected void initListener() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // throttleFirst passes the first tap and drops the rest for one second, so a double tap
        // opens one login screen; the extra gofrom=order goes with it.
        RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent();
                intent.setClass(OrderListActivity.this, LoginActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("gofrom", "order");

                intent.putExtras(bundle);
                startActivity(intent);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

        // Tapping the failure view retries the full first-page load, with the same one-second
        // throttle.
        RxView.clicks(loadFailLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadOrderList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    protected void initData() {
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();
        if(titleRightView!=null){
            titleRightView.setVisibility(View.INVISIBLE);
        }
        setTitleText(getString(R.string.my_oder));
        presenter=new OrderListPresenter(this,this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
            Logger.debug("oo=="+postion);
           // List positions run one higher than adapter indexes, so a tap at position 1 reads
           // order 0.
           OrderInfo.OrderContent  content=adapter.getOrder(postion-1);
        String orderStatus=content.getOrderStatus();
        Logger.info("formStatus"+orderStatus);
        skipRefreshOnStart=false;
        // Status "0" opens the payment screen. Every other status opens the detail screen for a
        // result with request code 100, which onActivityResult checks.
        if ("0".equals(orderStatus)){
            Navigator.startActivity(this,PayOrderActivity.class,"orderId",content.getOrderId());
        }else {
            Logger.info("gotoOrderPay"+content.getOrderId());
            Intent intent=new Intent(this,OrderDetailActivity.class);
            intent.putExtra("orderId",content.getOrderId());
            startActivityForResult(intent,100);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 200 for request 100 is read; an isOrderDetail of true makes the coming
        // onStart keep the current list instead of reloading page 0.
        if(requestCode==100&&resultCode==200){
            skipRefreshOnStart=data.getBooleanExtra("isOrderDetail",false);
        }
        Logger.debug("ee---onActivityResult");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs on first display, so the first load happens here; each later return
        // reloads page 0 unless the flag was set.
        if(skipRefreshOnStart){
            skipRefreshOnStart=false;
            Logger.debug("ee---"+pageIndex);
        }else {
            loadOrderList();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        Logger.debug("dd==onResume");
    }

    @Override
    public void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(cancelTag);//取消该页面的请求
        super.onDestroy();
    }

    /**
     * Full reload: with no stored user it shows the not-logged-in view. Otherwise it hides the
     * state views, resets pageIndex to 0 and asks the presenter for page 0, or shows the failure
     * view when the network is down.
     */
    private void loadOrderList() {
        UserInfo userInfo=UserManager.getInstance(getApplication()).getUserInfo();
        if(userInfo!=null) {
            userId= userInfo.getUserId();
            updateLoginView(true);
            pageIndex=0;
            params = ApiParams.buildPageParams( OrderListActivity.this, "Order/MyOrder",userId,pageIndex);
            if (NetworkUtils.isNetworkAvailable(OrderListActivity.this)) {
                try {
                    presenter.loadOrders("https://orders.example:8088",params,cancelTag);
                } catch (NullPointerException e) {
                    Logger.error(e);
                }
            }else {
               ToastUtils.show(getString(R.string.network_access_err));
                showLoadFail();
            }
        }else {
            updateLoginView(false);//显示未登录界面
        }
    }


    @Override
    public void onOrderLoaded(OrderInfo orderInfo) {
        Logger.debug("orderlis="+orderInfo+"--"+orderInfo.getCode()+"--"+orderInfo.getContent().size());
         // Code "1" marks success; any other code, or a null result, shows the failure view.
         if (orderInfo != null&&"1".equals(orderInfo.getCode())) {
            // Only a non-empty result while pageIndex is 0 fills the list; an empty result, or one
            // arriving with pageIndex past 0, shows the empty-orders view.
            if(orderInfo.getContent().size() > 0&&pageIndex == 0) {
                if(adapter == null) {
                    adapter=new OrderAdapter(this,orderInfo.getContent());
                }else {
                    adapter.clearOrders();
                }
                listView.setAdapter(adapter);
                adapter.addOrders(orderInfo.getContent());

              emptyView.setVisibility(View.GONE);
                Logger.debug("cc--"+orderInfo.getContent().size());
                // Ten orders make a full page. With 7 orders, for example, hasMore is cleared and
                // load-more is disabled; with 10 or more, load-more stays on.
                if(orderInfo.getContent().size()<10){
                    resetLoadState();//首次加载不足一页时恢复加载状态
                    hasMore=false;
                    listView.setPullLoadEnable(false);
                }else if(orderInfo.getContent().size()>=10){
                    listView.setPullLoadEnable(true);
                }
            } else {
          showEmptyOrder();
                resetLoadState();
            }
        } else {
             Logger.debug("orderlis====="+orderInfo);
          showLoadFail();
        }
    }

    /**
     * 订单为空的界面
     */
    private void showEmptyOrder() {
        emptyView.setVisibility(View.VISIBLE);
        orderTip1.setText(R.string.order_unavailable_line_1);
        orderTip2.setText(R.string.order_unavailable_line_2);
        loginButton.setVisibility(View.GONE);
    }

    /**
     * 根据登录状态改变界面
     * @param islogin 是否已登录
     */
    public void updateLoginView(boolean islogin){
        if(islogin) {
            emptyView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);

        }else {
            emptyView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            orderTip1.setText(R.string.order_not_login_text_1);
            orderTip2.setText(R.string.order_not_login_text_2);
            Logger.debug("ddddddd");
        }
    }

    @Override
    public void onMoreOrdersLoaded(OrderInfo result) {
        // This callback serves both refresh and load-more results; pageIndex tells which one it
        // is.
        int size = result.getContent().size();
        // A refresh that arrives before any list exists goes through the first-load path, so the
        // adapter and empty view get set up.
        if(pageIndex==0&&adapter==null){
            onOrderLoaded(result);//还没有列表时按首次加载处理
        }else if(pageIndex==0){
            adapter.clearOrders();
            adapter.addOrders(result.getContent());
            // After a refresh, load-more stays off only when hasMore was cleared earlier and the
            // new page is not exactly ten; otherwise it is turned back on.
            if(!hasMore&&size!=10){
                listView.setPullLoadEnable(false);
            }else {
                listView.setPullLoadEnable(true);
            }
        }else {
            // Later pages are appended. A page of 10 keeps load-more on; 1 to 9 appends and ends
            // paging; 0 only ends paging. Both of the last two cases show an all-loaded toast.
            if(size==10&&pageIndex>0){
                adapter.appendOrders(result.getContent());
            }else if(size>0&&size<10&&pageIndex>0){
                adapter.appendOrders(result.getContent());
                listView.setPullLoadEnable(false);
                ToastUtils.show("已全部加载");
            }else if(size==0&&pageIndex>0){
                listView.setPullLoadEnable(false);
                ToastUtils.show("已全部加载");
            }
        }
        // Runs on every branch, re-enabling both gestures and stopping the list's refresh and load
        // animations.
        resetLoadState();
        Logger.debug("ppp=Success=="+pageIndex);
    }

    @Override
    public void onOrderLoadFailed(int operate) {
        // operate 0 means a refresh failed, so the page held before it comes back. Any other value
        // is read as the failed page: 3 sets pageIndex to 2, so the next load-more asks for page 3
        // again.
        if(operate==0){
            pageIndex=lastPage;
        }else if(operate!=0){
            pageIndex=operate-1;
        }
        resetLoadState();
        Logger.debug("ppp=failure=="+pageIndex);
    }

    @Override
    public void onRefresh() {
        // Runs only when neither gesture is in flight and the network is up; lastPage keeps the
        // current page for rollback if the refresh fails.
        if(canRefresh&&canLoadMore&&!handleNoNetwork()) {
            canRefresh=false;
            lastPage=pageIndex;
            pageIndex = 0;
            params = ApiParams.buildPageParams(this, "Order/MyOrder", userId, pageIndex);
            Logger.info("pppp==" + pageIndex + "=======" + userId + "=========" + params.toString());
            presenter.loadOrderPage("https://orders.example:8088", params, cancelTag, pageIndex);
        }
    }

    @Override
    public void onLoadMore() {
        if(canLoadMore&&canRefresh&&!handleNoNetwork()) {
            canLoadMore = false;
            Logger.debug("ppp==" + pageIndex);
            lastPage=pageIndex;
            // The page advances before the request is sent, and a failure steps it back.
            pageIndex += 1;
            params = ApiParams.buildPageParams(this, "Order/MyOrder", userId, pageIndex);
            presenter.loadOrderPage("https://orders.example:8088", params, cancelTag, pageIndex);
        }
    }

    /**
     * Without the stop calls, a finished request would leave the pull header or load footer
     * spinning.
     */
    private void resetLoadState() {
        this.canRefresh = true;
        this.canLoadMore = true;
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    /**
     * Returns true when offline, first resetting state so the gesture just started stops instead
     * of hanging.
     */
    private boolean handleNoNetwork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            resetLoadState();
            return true;
        } else {
            return false;
        }
    }
    /**
     * The presenter calls showLoading, hideLoading and showLoadFail; each shows at most one of the
     * loading and failure views and always hides the empty view.
     */
    @Override
    public void showLoading() {
        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);

    }

    @Override
    public void hideLoading() {
        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);

    }

    @Override
    public void showLoadFail() {
        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }
}
