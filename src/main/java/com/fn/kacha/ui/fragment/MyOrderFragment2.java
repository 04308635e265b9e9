/*
 * Shows the logged-in user's orders in a pull-to-refresh list, loading them page by page through
 * OrderFragmentPresenter and reacting to its callbacks. Each onStart runs requestOrderList, which
 * loads page 1 through submitOrderList; that result comes back in OrderFragmentSuccess.
 * Pull-to-refresh and load-more go through submitMoreOrderList, whose results come back in
 * MoreOrderSuccess or MoreOrderFailure. These paths share pageNum, mTemporaryPage and the
 * isRefresh/isLoadMore busy pair, and onLoad releases that pair. A page holding fewer than 10
 * orders is taken as the last one and turns load-more off.
 */
package com.fn.kacha.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.activity.OrderDetailActivity;
import com.fn.kacha.ui.activity.OrderPayActivity2;
import com.fn.kacha.ui.adapter.MyOrderAdapter;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.model.OrderInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.packagedoc.OrderFragment.IOrderFragmentView;
import com.fn.kacha.ui.packagedoc.OrderFragment.OrderFragmentPresenter;
import com.fn.kacha.ui.widget.refresh.XListView;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.Map;

/**
 * Acts as the presenter's view (IOrderFragmentView) and also handles row taps, the login and retry
 * clicks, and the XListView pull events.
 */
public class MyOrderFragment2 extends BaseFragment  implements AdapterView.OnItemClickListener, IOrderFragmentView, View.OnClickListener,
        XListView.IXListViewListener {
    private XListView mListView;
    private View mEmptyView;
    private TextView mTip1;
    private TextView mTip2;
    private Button mLoginButton;
    private ImageView mIvloading;          //加载动画 
    private MyOrderAdapter mOrderAdapter;
    private OrderFragmentPresenter mPresenter;
    /**
     * Request tag passed to every presenter call; onDestroy cancels all OkHttp requests carrying
     * it.
     */
    private final String TAG = "cancel";
    //默认从第一页请求数据
    private int pageNum = 1;

    private RelativeLayout mLoadFail;
    private RelativeLayout mLoadingIn;
    String userId;
    /**
     * Set by onActivityResult when the order detail screen returns 200 with the extra set to true;
     * the next onStart then skips its reload once.
     */
    private boolean isOrderDetail = false;
    /**
     * Parameters of the last request built by requestOrderList, onRefresh or onLoadMore; the retry
     * panel resends exactly these.
     */
    private Map<String, String> map;
    /**
     * Cleared when the first load returns fewer than 10 orders; MoreOrderSuccess reads it to
     * decide whether a refreshed page turns load-more off.
     */
    private boolean isFristRefresh = true;
    /**
     * isRefresh and isLoadMore are true while no pull request is running. Each pull sets its own
     * flag false and requires both to be true before it starts, so a refresh and a load-more never
     * overlap; onLoad sets both back to true.
     */
    private boolean isRefresh = true;
    private boolean isLoadMore = true;
    /**
     * The pageNum value saved just before a pull changes it; MoreOrderFailure restores it when a
     * refresh fails.
     */
    private int mTemporaryPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_myorder, container, false));
    }

    @Override
    protected void findWidgets() {
        mListView = (XListView) findView(R.id.lv_my_order_list);
        mEmptyView = (View) findView(R.id.empty_view);
        mTip1 = (TextView) findView(R.id.order_tip_1);
        mTip2 = (TextView) findView(R.id.order_tip_2);
        mLoginButton = (Button) findView(R.id.order_login_button);
        mIvloading= (ImageView) findView(R.id.pb_loading);
        mLoadFail= (RelativeLayout) findView(R.id.load_fail);
        mLoadingIn= (RelativeLayout) findView(R.id.loading_in);

    }
    

    @Override
    protected void initListener() {
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mLoginButton.setOnClickListener(this);
        mLoadFail.setOnClickListener(this);
    }

    @Override
    protected void initComponent() {
        // The cast requires the pb_loading background to be an animation-list drawable, or a
        // ClassCastException is thrown.
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvloading.getBackground();
        animationDrawable.start();                          //启动加载动画
        // On API 23 and up, the list's bottom margin grows by the navigation bar height. The cast
        // requires the list's parent to be a LinearLayout.
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int barHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            mLayoutParams.bottomMargin +=barHeight;
            mListView.setLayoutParams(mLayoutParams);
        }
        if (confirm != null) {
            confirm.setVisibility(View.INVISIBLE);
        }
        setTitleText(getString(R.string.my_oder));
        // mPresenter stays null until this line runs, and every request path calls it.
        mPresenter = new OrderFragmentPresenter(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.load_fail:
                // Retry resends the last built parameters through the first-load path, so the
                // result comes back in OrderFragmentSuccess.
                mPresenter.submitOrderList("https://api.example:8088/", map, TAG);
                break;
            case R.id.order_login_button:
                Intent mintent = new Intent(getActivity(), LoginActivity.class);
                startActivity(mintent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("oo=="+position);
        // position counts the list's header row, so the first order arrives as 1 and is read from
        // adapter index 0.
        OrderInfo.OrderContent item = mOrderAdapter.getItem(position-1);
        String status = item.getOrderStatus();
        LogUtils.e("formStatus" + status);
        isOrderDetail=false;
        // Status "0" opens the pay screen and passes the whole order as a serializable extra. Any
        // other status opens the detail screen for a result with request code 100, which
        // onActivityResult matches.
        if ("0".equals(status)) {
            LogUtils.e("gotoOrderPay" + item.getOrderId());
            IntentUtils.startAtyWithSerialObj(getActivity(), OrderPayActivity2.class,
                    "orderFragment", item);
        } else {
            LogUtils.e("gotoOrderPay" + item.getOrderId());
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("orderId",item.getOrderId());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 for request 100 reads the flag. Any other result leaves isOrderDetail
        // false, since onItemClick reset it, so the next onStart reloads.
        if (requestCode==100&&resultCode==200){
            isOrderDetail = data.getBooleanExtra("isOrderDetail",false);
        }
        LogUtils.d("ee---onActivityResult");   
    }

    
    @Override
    public void onStart() {
        super.onStart();
        // Coming back from the detail screen with the flag set, the reload is skipped and the flag
        // is cleared, so the list keeps the pages already loaded. Every other start reloads page
        // 1.
        if (isOrderDetail){
            isOrderDetail = false;
            LogUtils.d("ee---"+pageNum);  
        }else {
            requestOrderList();
        }
        LogUtils.d("ee---onStart");   
        LogUtils.d("dd===="+"onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("dd=="+"onResume");   
    }

    @Override
    public void onDestroy() {
        // Cancels the pending order requests tagged with TAG before the fragment goes away.
        OkHttpClientManager.getInstance().cancelTag(TAG);
        super.onDestroy();
    }

    /**
     * When logged out, only the login prompt is shown and nothing is requested. When logged in, it
     * resets to page 1, builds the parameters, and then shows the network-error panel or submits
     * the first-load request.
     */
    private void requestOrderList() {
        
        LogUtils.d("dd=="+"requestOrderList");   
        UserUtils mInstance = UserUtils.getInstance(getActivity());
        UserInfo loginUser = mInstance.getLoginUser();
        if (loginUser != null) {
            //用户已经登录
            userId = loginUser.getUserId();
            isLogin(true);
            //从第一页开始取。
            pageNum = 1;
            map = URLBuilder.getMyOrderParams(getActivity(), "Order/MyOrder",
                    userId, pageNum);
            LogUtils.e("par==" + userId + "=========" + map.toString());
            // The network check comes after map is built, so the retry panel shown when offline
            // has parameters to resend.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.custom( getString(R.string.network_access_err));
                showNetError();
            } else {
                mPresenter.submitOrderList("https://api.example:8088/", map, TAG);
            }
        } else {
            //用户未登录
            isLogin(false);
        }
    }

    @Override
    public void OrderFragmentSuccess(OrderInfo orderInfo) {
        // Only code "1" counts as success; a null result or any other code leaves the screen
        // unchanged.
        if (orderInfo!=null&&"1".equals(orderInfo.getCode())){
            // A non-empty first page either creates the adapter or clears the existing one, then
            // attaches it again and fills it.
            if (orderInfo.getContent().size()>0&&pageNum==1) {
                if (mOrderAdapter==null){
                    mOrderAdapter = new MyOrderAdapter(getActivity(), orderInfo.getContent());
                } else{
                    mOrderAdapter.clearData();
                }
                mListView.setAdapter(mOrderAdapter);
                mOrderAdapter.update(orderInfo.getContent());
                mEmptyView.setVisibility(View.GONE);
                LogUtils.d("cc--"+orderInfo.getContent().size()+"");
                // Fewer than 10 orders means there is no next page. For example, 7 orders stop the
                // pull indicators, clear isFristRefresh and disable load-more, while 10 orders
                // keep load-more enabled.
                if (orderInfo.getContent().size()<10){
                    onLoad();
                    isFristRefresh = false;
                    mListView.setPullLoadEnable(false);
                }else if (orderInfo.getContent().size()>=10){
                    mListView.setPullLoadEnable(true);
                }
            }else {
                // An empty result, or any result while pageNum is not 1, shows the no-orders
                // message.
                noOrder();
                onLoad();
            }
        }
    }

    @Override
    public void OrderFragmentFailure(String s) {

    }

    /**
     * The user is logged in on this path, so the login button is hidden and only the no-orders
     * text shows.
     */
    private void noOrder() {
        mEmptyView.setVisibility(View.VISIBLE);
        mTip1.setText(R.string.order_unavailable_line_1);
        mTip2.setText(R.string.order_unavailable_line_2);
        mLoginButton.setVisibility(View.GONE);
    }

    @Override
    public void isLogin(boolean b) {
        // true hides every overlay so the list shows. false shows the empty view with the
        // not-logged-in texts and the login button.
        if (b) {
            mEmptyView.setVisibility(View.GONE);
            mLoadingIn.setVisibility(View.GONE);
            mLoadFail.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingIn.setVisibility(View.GONE);
            mLoadFail.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.VISIBLE);
            mTip1.setText(R.string.order_not_login_text_1);
            mTip2.setText(R.string.order_not_login_text_2);
            LogUtils.d("ddddddd");
        }
    }

    @Override
    public void MoreOrderSuccess(OrderInfo orderInfo) {
        // Results of both a refresh (pageNum 1) and a load-more arrive here. A refresh with no
        // list shown yet (no orders or a failed first load) fills it as a first load does.
        int num = orderInfo.getContent().size();
        if (pageNum==1&&mOrderAdapter==null){
            OrderFragmentSuccess(orderInfo);
        }else if (pageNum==1){
            mOrderAdapter.clearData();
            mOrderAdapter.update(orderInfo.getContent());
            // Once the first load has ended short, a refresh turns load-more off unless it returns
            // exactly 10. For example, after a first load of 4, a refresh of 10 enables it and a
            // refresh of 6 disables it. While isFristRefresh is still true, load-more stays on.
            if (!isFristRefresh&&num!=10){
                mListView.setPullLoadEnable(false);
            }else {
                mListView.setPullLoadEnable(true);
            }
        }else if (num==10&&pageNum>1){
            mOrderAdapter.addData(orderInfo.getContent());
        }else if (num>0&&num<10&&pageNum>1){
            mOrderAdapter.addData(orderInfo.getContent());
            mListView.setPullLoadEnable(false);
            ToastUtils.custom("已全部加载");
        }else if (num==0&&pageNum>1){
            mListView.setPullLoadEnable(false);
            ToastUtils.custom("已全部加载");
        }
        // Every branch, including one that matched no case, releases the busy flags and stops both
        // indicators.
        onLoad();
        LogUtils.d("ppp=Success==" +pageNum);
    }

    @Override
    public void MoreOrderFailure(int i) {
        // i is the page that failed. A failed refresh (page 1) restores the page reached before
        // the refresh. Otherwise pageNum steps back one: a failed page 3 gives pageNum 2,
        // so the next pull asks for 3 again.
        if (i == 1){
            pageNum = mTemporaryPage;
        }else if (i != 1){
            pageNum =i - 1;
        }
        onLoad();
        LogUtils.d("ppp=failure==" +pageNum);
    }


    @Override
    public void onRefresh() {
        // Runs only when neither a refresh nor a load-more is in flight.
        if (isRefresh&&isLoadMore) {
            //没有网络的时候isNetworkUnavailable()会调用onLoad()
            if (isNetworkUnavailable()) {
                return;
            }
            isRefresh=false;
            //刷新，第一页
            mTemporaryPage = pageNum;
            pageNum = 1;
            map = URLBuilder.getMyOrderParams(getActivity(), "Order/MyOrder",
                    userId, pageNum);
            LogUtils.e("pppp==" + pageNum+"=======" + userId + "=========" + map.toString());
            mPresenter.submitMoreOrderList("https://api.example:8088/", map, TAG, pageNum);
        }
    }

    @Override
    public void onLoadMore() {
        //isLoadMore是否在加载更多，isRefresh 是否正在刷新.
        if (isLoadMore &&isRefresh) {
            //没有网络的时候isNetworkUnavailable()会调用onLoad()
            if (isNetworkUnavailable()) {
                return;
            }
            isLoadMore=false;
            LogUtils.d("ppp==" + pageNum);
            // For example, at pageNum 2 it saves 2 and asks for page 3; if that fails, pageNum
            // returns to 2.
            mTemporaryPage = pageNum;
            pageNum++;
            map = URLBuilder.getMyOrderParams(getActivity(), "Order/MyOrder",
                    userId, pageNum);
            mPresenter.submitMoreOrderList("https://api.example:8088/", map, TAG, pageNum);
        }
    }

    /**
     * Marks pull requests as finished and stops both XListView indicators. MoreOrderSuccess,
     * MoreOrderFailure, isNetworkUnavailable and some branches of OrderFragmentSuccess call it.
     */
    private void onLoad(){
        isRefresh=true;
        isLoadMore=true;
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * When offline, it ends the pull through onLoad and returns true, so the pull handlers can
     * simply return.
     */
    private boolean isNetworkUnavailable(){
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            onLoad();
            return true;
        }
        return false;
    }

    @Override
    public void showProcessBar() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingIn.setVisibility(View.VISIBLE);
        mLoadFail.setVisibility(View.GONE);
        
    }

    @Override
    public void hideProcessBar() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingIn.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingIn.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.VISIBLE);
    }
}
