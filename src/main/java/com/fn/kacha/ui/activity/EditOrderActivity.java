/*
 * Runs the order-confirmation screen. On start it asks the presenter to create an order for the
 * fileId and orderType from the Intent, then fills the address, book, delivery, coupon and price
 * views from the JSON reply. Changes to print count, courier and coupon go to the server through
 * the presenter, using the orderId from that first reply. Address changes come back through
 * onActivityResult, and coupon picks arrive over EventBus from CouponActivity. Each reply
 * re-parses the JSON and refreshes the order total, offers list and discount amount. Submitting
 * checks the network, address and courier and then opens payment or sharing, while backing out
 * asks the server to cancel the order.
 */
package com.fn.kacha.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.common.Constants;
import com.fn.kacha.entities.AddressBean;
import com.fn.kacha.entities.ChooseExpressBean;
import com.fn.kacha.entities.CouponsBean;
import com.fn.kacha.entities.EditOrderBean;
import com.fn.kacha.entities.ExpressBean;
import com.fn.kacha.entities.OrderBookNumsBean;
import com.fn.kacha.entities.OrderSetselmentBean;
import com.fn.kacha.entities.SpecialOffersBean;
import com.fn.kacha.entities.UserAddressBean;
import com.fn.kacha.entities.UserAdress;
import com.fn.kacha.functions.order.edit.EditOrderPresenterImpl;
import com.fn.kacha.functions.order.edit.contract.EditOrderPresenter;
import com.fn.kacha.functions.order.edit.contract.EditOrderView;
import com.fn.kacha.ui.adapter.SpecialOffersAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.base.OrderDetailHelper;
import com.fn.kacha.ui.event.CouponEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.ExpressChooseDialog;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view. Each request method below has a success and an error callback, and
 * every callback for a request that opened the progress dialog closes it again.
 */
public class EditOrderActivity extends BaseActivity implements EditOrderView {


    private RelativeLayout load_fail, loadingLayout;
    private TextView tv_noaddress;
    private AutoRelativeLayout rl_haveaddress;

    private TextView order_shouhuoren, order_phone, order_adress, order_addressChange; //收货人信息
    private ImageView order_bookimage;
    private TextView order_bookname, order_bookpage, order_books_num, order_singleprice, book_cost_Price;
    private ImageView order_reduce;
    private TextView order_printnum;
    private ImageView order_plus;
    private TextView order_totalprice;
    private TextView logistics_mode;
    private AutoLinearLayout mode_choose_root;
    private TextView coupons_mode;
    private AutoLinearLayout coupons_choose_root;
    private RecyclerView recycler_view;
    private View order_detail_item_root;
    private TextView total_price;
    private TextView total_coupons_price;
    private Button pay;
    private EditOrderPresenter presenter;
    private ImageView pb_loading;
    private UserInfo userInfo;
    private String fileId;
    private String orderType;
    private String userId;
    /**
     * Address used for display and for the submit check. It is either the UserAddressBean from the
     * order load or the object the address screen returned.
     */
    private UserAddressBean userAddress;
    /**
     * Courier list from the order load, replaced by an address result. showExpressDialog and
     * onExpressChosen index into it with checkedItem.
     */
    private ArrayList<ExpressBean> express;
    /**
     * Offers from the latest reply of any kind; updatePreferentialPrice reads the discount amount
     * from it.
     */
    private SpecialOffersBean specialOffers;
    private SpecialOffersAdapter adapter;
    private OrderDetailHelper detailHelper;
    /**
     * Content of the order-load reply, set by bindOrder. onOrderSubmitted reads its picture, book
     * URL and title for the share screen.
     */
    EditOrderBean.ContentBean content;
    /**
     * Index into express of the chosen courier; onExpressChosen uses it to show that courier's
     * name.
     */
    int checkedItem;
    /**
     * Server order id from the load reply. Every count, courier, coupon, submit and cancel request
     * carries it, and so does the address screen.
     */
    String orderId;
    /**
     * Recreated on every showExpressDialog call.
     */
    ExpressChooseDialog dialog;
    String expressChoice; // 已选择的物流方式

    /**
     * Tag used only for the initial order request, which is the one onDestroy cancels; all later
     * requests use the tag "cancel".
     */
    private final String requestTag = "editorder";
    /**
     * Sign value sent by increaseBookCount; reduceSign is the value reduceBookCount sends in the
     * same count request.
     */
    private final String increaseSign = "1";
    private final String reduceSign = "2";
    private final int defaultCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_edit_order);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        //***********************************加载 加载失败布局**********************************
        pb_loading = (ImageView) findView(R.id.pb_loading);
        load_fail = (RelativeLayout) findView(R.id.load_fail);
        loadingLayout = (RelativeLayout) findView(R.id.loading_in);
        //***********************************暂无收货地址**********************************
        tv_noaddress = (TextView) findView(R.id.tv_noaddress);
        rl_haveaddress = (AutoRelativeLayout) findView(R.id.rl_haveaddress);
        order_shouhuoren = (TextView) findView(R.id.order_shouhuoren);
        order_phone = (TextView) findView(R.id.order_phone);
        order_adress = (TextView) findView(R.id.order_adress);
        order_addressChange = (TextView) findView(R.id.order_addressChange);
        //***********************************书籍信息**********************************
        order_bookimage = (ImageView) findView(R.id.order_bookimage);
        order_bookname = (TextView) findView(R.id.order_bookname);
        order_bookpage = (TextView) findView(R.id.order_bookpage);
        order_books_num = (TextView) findView(R.id.order_books_num);
        order_singleprice = (TextView) findView(R.id.order_singleprice);
        book_cost_Price = (TextView) findView(R.id.book_cost_Price);// 原价，中划线
        book_cost_Price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给原价加中划线
        order_reduce = (ImageView) findView(R.id.order_reduce);
        order_printnum = (TextView) findView(R.id.order_printnum);
        order_plus = (ImageView) findView(R.id.order_plus);
        order_totalprice = (TextView) findView(R.id.order_totalprice);
        //***********************************配送方式**********************************
        logistics_mode = (TextView) findView(R.id.logistics_mode);
        mode_choose_root = (AutoLinearLayout) findView(R.id.mode_choose_root);
        //***********************************优惠券**********************************
        coupons_mode = (TextView) findView(R.id.coupons_mode);
        coupons_choose_root = (AutoLinearLayout) findView(R.id.coupons_choose_root);
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        order_detail_item_root = (View) findView(R.id.order_detail_item_root);
        // The helper is bound once here to the detail view; each later reply passes it the offers,
        // the list and the adapter to refresh.
        detailHelper = new OrderDetailHelper();
        detailHelper.bindView(order_detail_item_root);
        //***********************************底部信息**********************************
        total_price = (TextView) findView(R.id.total_price);
        total_coupons_price = (TextView) findView(R.id.total_coupons_price);
        pay = (Button) findView(R.id.pay);
        Logger.d("order:==" + pay);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.order_edit));
        setRightText(getString(R.string.contact_service));
        Intent intent = getIntent();
        // fileId and orderType come from the launching Intent and are only used by requestOrder.
        fileId = intent.getStringExtra("fileId");
        orderType = intent.getStringExtra("orderType");
        // userId may be empty; coupon actions check for that and send the user to login instead.
        userInfo = UserManager.getInstance(getApplication()).getUserInfo();
        userId = userInfo.getUserId();
        AnimationDrawable ad = (AnimationDrawable) pb_loading.getBackground();
        ad.start();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new SpecialOffersAdapter(this);
        recycler_view.setAdapter(adapter);

        // The presenter must exist before requestOrder, which runs right after.
        presenter = new EditOrderPresenterImpl(this);
        requestOrder();
    }

    final void requestOrder() {
        // Shows the loading layout. The reply goes to onOrderLoaded or onOrderLoadError, and a tap
        // on the failure layout repeats this call.
        showLoading();
        Map<String, String> params = ApiParams.fileOrderParams(getApplication(), "Order/OrderCreate", userId, fileId, orderType);
        presenter.loadOrder(params, getString(R.string.network_again_load), requestTag);
    }

    /**
     * Every click stream uses throttleFirst, so a tap within one second of the last accepted one
     * is dropped; stream errors are only printed.
     */
    @Override
    protected void bindClicks() {
        //************************************ 暂无地址 ****************************************
        RxView.clicks(tv_noaddress)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> openAddressList(),
                        Throwable::printStackTrace);

        //************************************ 切换地址^ ****************************************
        RxView.clicks(order_addressChange)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> openAddressList(),
                        Throwable::printStackTrace);

        //************************************ 查看示例 ****************************************
        RxView.clicks(order_bookimage)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> {

                },
                        Throwable::printStackTrace);


        //************************************ 打印书籍减数量 ****************************************
        RxView.clicks(order_reduce)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> reduceBookCount(),
                        Throwable::printStackTrace);

        //************************************ 打印书籍加数量 ****************************************
        RxView.clicks(order_plus)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> increaseBookCount(),
                        Throwable::printStackTrace);

        //************************************ 物流方式^ ****************************************
        RxView.clicks(mode_choose_root)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> {
                    // An empty courier list means there is nothing to pick, so only a toast is
                    // shown.
                    if (express.size() > 0) {
                        showExpressDialog();
                    } else {
                        ToastUtils.showShort(getString(R.string.express_mode_empty));
                    }
                },
                        Throwable::printStackTrace);

        //************************************ 优惠券^ ****************************************
        RxView.clicks(coupons_choose_root)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> {

                    // Without a userId the coupon screen is skipped and login opens instead.
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtils.showShort(getString(R.string.again_login));
                        openActivity(this, LoginActivity.class, Constants.START_FLAG, 1);
                    } else {
                        // Passes the order and couponState (1 default, 2 coupon in use), which
                        // the coupon screen reads as ShowOrHide to offer "no coupon".
                        openActivity(this, CouponActivity.class, "orderId", orderId,
                                "ShowOrHide", couponState);
                    }
                },
                        Throwable::printStackTrace);

        //************************************ 提交订单^ ****************************************
        RxView.clicks(pay)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> submitOrder(),
                        Throwable::printStackTrace);

        //************************************ 加载失败^ ****************************************
        RxView.clicks(load_fail)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动处理
                .subscribe(aVoid -> requestOrder(),
                        Throwable::printStackTrace);
    }

    /**
     * 提交订单
     */
    final void submitOrder() {
        // Checks run in this order: network, then an address with both phone and description, then
        // a courier choice. The first failure shows its toast and stops.
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.showShort(getString(R.string.network_access_err));
            return;
        }

        // 收货地址是否填写
        if (userAddress == null
                || TextUtils.isEmpty(userAddress.getPhone())
                || TextUtils.isEmpty(userAddress.getAddressDesc())) {
            ToastUtils.showShort(getString(R.string.adress_blank_first));
            return;
        }
        // 物流方式是否选择
        if (TextUtils.isEmpty(expressChoice)) {
            ToastUtils.showShort(getString(R.string.mode_express_choose));
            return;
        }
        // Closed again in onOrderSubmitted or onOrderSubmitFailed.
        showProgressDialog();
        // Uses the same orderParams builder as cancelOrder; only the endpoint path differs.
        Map<String, String> params = ApiParams.orderParams(getApplication(), "Order/OrderAdd", userId, orderId);
        presenter.submitOrder(params, getString(R.string.network_again_load), "cancel");
    }

    @Override
    public void onOrderSubmitted(String result) {
        // noPay 为 "1" 时跳转支付页面
        dismissProgressDialog();
        Logger.d("order:==" + result);
        // The local content declared below shadows the field. The share branch therefore reads
        // this.content, which holds the order-load data, not this reply.
        OrderSetselmentBean bean = JSON.parseObject(result, OrderSetselmentBean.class);
        OrderSetselmentBean.ContentBean content = bean.getContent();
        String noPay = content.getNoPay();
        // A noPay of "1" opens payment with the orderId from this reply. Any other value,
        // including null, opens the share screen. Both branches finish this screen.
        if ("1".equals(noPay)) {
            String orderId = content.getOrderId();
            openActivity(this, PayOrderActivity.class, Constants.START_FLAG, 1, "orderId", orderId);
            finish();
        } else {
            Intent intent = new Intent(this, SharePayActivity.class);
            intent.putExtra("sharePicUrl", this.content.getPicUrl());
            intent.putExtra("shareUrl", this.content.getBookUrl());
            intent.putExtra("title", this.content.getTitle());
            intent.putExtra("content", getString(R.string.share_book_content));
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onRightTextClick() {
        // Shows the support number from resources, and the button copies it to the clipboard as
        // plain text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getString(R.string.qq_service);
        String qqNumber = getString(R.string.qq_number);

        builder
                .setTitle(msg)
                .setMessage(qqNumber)
                .setPositiveButton(getString(R.string.copy_qq_number), (dialogInterface, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("qq", qqNumber));
                })
                .create()
                .show();
    }

    @Override
    public void onOrderSubmitFailed(String err) {
        dismissProgressDialog();
        ToastUtils.showShort(err);
    }

    /**
     * Request code 1 must match the check in onActivityResult. "ADDRESS" is put only when the
     * address is a full UserAdress (one the address screen returned), the type that screen reads
     * back, and orderId lets the address screen tie its change to this order.
     */
    final void openAddressList() {
        Intent intent = new Intent(this, AdressActivity.class);
        Bundle bundle = new Bundle();
        if (userAddress instanceof UserAdress) {
            bundle.putSerializable("ADDRESS", userAddress);
        }
        bundle.putString("orderId", orderId);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("order:=" + requestCode + "--" + resultCode + "----1");
        // The returned bundle carries the saved address under "ADDRESS" (a UserAdress). When it
        // also carries "address" JSON with a new order price, delivery list and offers, those are
        // shown too, because changing the address can change delivery and price. Any other request
        // or result code is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Bundle bundle = data.getBundleExtra("bundle");

            // A returned address always switches from the empty prompt to the address block, even
            // when no price JSON came back.
            tv_noaddress.setVisibility(View.GONE);
            rl_haveaddress.setVisibility(View.VISIBLE);

            String addressJson = bundle.getString("address");
            // Replaces the address that submitOrder checks and bindAddressInfo shows.
            userAddress = (UserAddressBean) bundle.getSerializable("ADDRESS");
            if (addressJson != null) {
            AddressBean addressBean = JSON.parseObject(addressJson, AddressBean.class);
            AddressBean.ContentBean contentBean = addressBean.getContent();
            // 总金额
            String orderPrice = contentBean.getOrderPrice();
            total_price.setText(orderPrice);

            // ** 供应商配送方式
            express = (ArrayList<ExpressBean>) contentBean.getExpress();
            // The new list causes an automatic pick only when it holds a single courier; otherwise
            // the earlier choice stays.
            refreshExpressChoice();

            // ** 特惠信息
            specialOffers = contentBean.getSpecialOffers();
            detailHelper.bindSpecialOffers(specialOffers, recycler_view, adapter);
            }

            // Runs whether or not price JSON came back, so the discount shown may come from the
            // earlier offers.
            bindAddressInfo();
            updatePreferentialPrice();
        }
    }

    private void refreshExpressChoice() {
        // With exactly one courier, it is chosen without a server call: index 0 and choice "1" are
        // stored and its name is shown. With 0 or 3 couriers nothing changes, so expressChoice
        // keeps any earlier value or stays null, and submitOrder then asks the user to pick.
        int size = express.size(); // 只有一家快递时默认选中
        Logger.d("check:==" + size);
        if (size == 1) {
            checkedItem = 0;
            expressChoice = "1";
            logistics_mode.setText(express.get(checkedItem).getName());
            logistics_mode.setTextColor(Color.parseColor("#5ebfb7"));
        }
    }

    final void showExpressDialog() {
        // A fresh dialog each time, given the label view and the current courier list.
        dialog = new ExpressChooseDialog(this, R.style.dialog, logistics_mode);
        dialog.setData(express);
        dialog.show();
        // On a pick, the index and that courier's choose value are stored first and then sent to
        // the server. The label changes only in onExpressChosen.
        dialog.setOnChooseListener(cateId -> {
            checkedItem = cateId;
            expressChoice = express.get(cateId).getChoose();
            updateExpress(expressChoice);
        });
    }

    /**
     * cateId holds the courier's choose value from showExpressDialog, not an index.
     */
    final void updateExpress(String cateId) {
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.showShort(getString(R.string.network_access_err));
            return;
        }
        Map<String, String> params = ApiParams.chooseExpressParams(getApplication(), userId, orderId, cateId);
        // The reply reaches onExpressChosen or onExpressError; no progress dialog is opened for
        // this request.
        presenter.chooseExpress(params, getString(R.string.network_again_load), "cancel");
    }

    @Override
    public void onExpressChosen(String result) {
        // Uses the checkedItem set by the dialog listener, so the name matches the courier the
        // server just accepted.
        logistics_mode.setText(express.get(checkedItem).getName());
        logistics_mode.setTextColor(Color.parseColor("#5ebfb7"));
        Logger.d("order:=" + result);
        // The reply carries the new order price and offers, which can change with the courier.
        ChooseExpressBean expressBean = JSON.parseObject(result, ChooseExpressBean.class);
        ChooseExpressBean.ContentBean content = expressBean.getContent();
        String orderPrice = content.getOrderPrice();
        specialOffers = content.getSpecialOffers();
        total_price.setText(orderPrice);
        detailHelper.bindSpecialOffers(specialOffers, recycler_view, adapter);
        updatePreferentialPrice(); // 更新特惠信息
    }

    @Override
    public void onExpressError(String err) {
        Logger.d("order:=" + err);
        ToastUtils.showShort(err);
    }

    @Override
    public void onBookCountChanged(String result) {
        dismissProgressDialog();
        Logger.d("order:=" + result);
        // The server's bookNum is the source of truth. The count text, button images, book total,
        // order total and offers all come from this reply, never from a local increment.
        OrderBookNumsBean bookNumsBean = JSON.parseObject(result, OrderBookNumsBean.class);
        OrderBookNumsBean.ContentBean numsContent = bookNumsBean.getContent();
        specialOffers = numsContent.getSpecialOffers();

        // 更新界面
        String bookNum = numsContent.getBookNum(); // 最新书籍数量
        updateCountButtons(bookNum);
        order_printnum.setText(bookNum);
        order_totalprice.setText(numsContent.getAllBookPrice());
        total_price.setText(numsContent.getOrderPrice());
        detailHelper.bindSpecialOffers(specialOffers, recycler_view, adapter);
        updatePreferentialPrice(); // 更新特惠信息
    }

    @Override
    public void onBookCountError(String err) {
        dismissProgressDialog();
        Logger.d("order:=" + err);
        ToastUtils.showShort(err);
    }

    private void updateCountButtons(String bookNum) {
        Integer currentCount = Integer.valueOf(bookNum);
        // The bounds 1 and 20 match the checks in reduceBookCount and increaseBookCount. At 1 the
        // reduce button gets its default image, at 20 the plus button does, and a count of 7 gives
        // both buttons their pressed images.
        if (currentCount <= 1) { // 最小值
            order_reduce.setBackgroundResource(R.drawable.icon_book_order_reduce_default);
            order_plus.setBackgroundResource(R.drawable.icon_book_order_plus_pressed);
        } else if (currentCount >= 20) { // 最大值
            order_reduce.setBackgroundResource(R.drawable.icon_book_order_reduce_pressed);
            order_plus.setBackgroundResource(R.drawable.icon_book_order_plus_default);
        } else {
            order_reduce.setBackgroundResource(R.drawable.icon_book_order_reduce_pressed);
            order_plus.setBackgroundResource(R.drawable.icon_book_order_plus_pressed);
        }
    }

    /**
     * 打印数量减, 设置最小值
     */
    final void reduceBookCount() {
        // The count is read from the displayed text, which only onBookCountChanged updates. With
        // "1" shown nothing is sent. With "2" a request carrying reduceSign goes out, and the
        // reply sets the new count.
        String bookNumText = order_printnum.getText().toString();
        int current = Integer.valueOf(bookNumText);
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.showShort(getString(R.string.network_access_err));
            return;
        }
        if (current > 1) {
            requestBookCount(reduceSign);
        }
    }

    /**
     * 打印数量加, 设置最大值
     */
    final void increaseBookCount() {
        // With "19" shown a request carrying increaseSign is sent. With "20" the tap does nothing,
        // which keeps the count between 1 and 20.
        String bookNumText = order_printnum.getText().toString();
        int current = Integer.valueOf(bookNumText);

        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.showShort(getString(R.string.network_access_err));
            return;
        }
        if (current < 20) {
            requestBookCount(increaseSign);
        }
    }


    private void requestBookCount(String numSign) {
        // Closed again in onBookCountChanged or onBookCountError.
        showProgressDialog();
        Map<String, String> params = ApiParams.bookNumParams(getApplication(), userId, orderId, numSign);
        presenter.changeBookNum(params, getString(R.string.network_again_load), "cancel");
    }

    /**
     * Passed to CouponActivity; set to 2 after a coupon is applied and back to 1 after it is
     * cleared.
     */
    int couponState = 1; // 1：默认状态；2：已使用优惠券
    /**
     * True only between a successful coupon apply and a successful clear. handleCouponEvent uses
     * it to decide whether a cancel needs a server call.
     */
    private boolean couponsUsed = false; //标记是否使用过优惠券

    /**
     * Runs on the main thread for each CouponEvent posted while this screen is registered. A
     * selected event changes the coupon on the server; any other event only adjusts the hint
     * label, keyed by its action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CouponEvent event) {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShort(getString(R.string.again_login));
            return;
        }
        if (event.isSelected()) {
            //执行选择优惠券逻辑
            handleCouponEvent(event);
        } else {
            //刷新优惠券选择提示
            updateCouponHint(event.getAction());
        }
    }


    //刷新优惠券选择提示
    private void updateCouponHint(String currentText) {
        // Labels are compared with fixed literal text, not with the resource strings, so a label
        // set from a resource matches only if its text is identical. After "addSuccess" the label
        // becomes the choose hint unless it shows the in-use text. For any other key it becomes
        // the add hint unless it already shows the choose hint or the in-use text.
        if ("addSuccess".equals(currentText)) {
            if ("已使用优惠券".equals(coupons_mode.getText().toString())) {
                return;
            }
            coupons_mode.setText(getString(R.string.click_choose_coupons));
        } else {
            if ("点击可选取优惠券".equals(coupons_mode.getText().toString())
                    || "已使用优惠券".equals(coupons_mode.getText().toString())) {
                return;
            }
            coupons_mode.setText(getString(R.string.click_add_coupons));
        }
    }

    /**
     * 根据选择优惠券事件-执行相关操作
     */
    private void handleCouponEvent(CouponEvent event) {
        // The dialog opens before the branch. The cancel path without a used coupon closes it at
        // once; the other paths leave closing to the coupon callbacks.
        showProgressDialog();
        if ("Cancel_Coupons".equals(event.getAction())) {
            //取消优惠券
            if (couponsUsed) {
                //如果已经使用了优惠券，请求接口
                Map<String, String> paramsCancel = ApiParams.cancelCouponParams(getApplication(), userId, orderId);
                presenter.cancelCoupon(paramsCancel, getString(R.string.network_again_load), "cancel");
            } else {
                //没有使用优惠券,直接刷新优惠券选择提示
                dismissProgressDialog();
                // Passes the event's value, not its action, as the hint key; only "addSuccess"
                // selects the choose hint.
                updateCouponHint(event.getValue());
            }
        } else {
            //选择优惠券
            Map<String, String> paramsChoose = ApiParams.chooseCouponParams(getApplication(), userId, orderId, event.getValue());
            // The event's value goes into chooseCouponParams for this order. The reply reaches
            // onCouponsApplied or onCouponsApplyError.
            presenter.chooseCoupon(paramsChoose, getString(R.string.network_again_load), "cancel");
        }
    }

    @Override
    public void onCouponsCleared(String result) {
        Logger.d("order:==" + result);
        dismissProgressDialog();
        // The clear reply gives the new price and offers. The label returns to the choose hint and
        // both coupon flags reset, so the coupon screen receives state 1 again.
        CouponsBean couponsBean = JSON.parseObject(result, CouponsBean.class);
        CouponsBean.ContentBean contentBean = couponsBean.getContent();
        specialOffers = contentBean.getSpecialOffers();
        String orderPrice = contentBean.getOrderPrice();
        total_price.setText(orderPrice);
        coupons_mode.setText(getString(R.string.click_choose_coupons));
        updatePreferentialPrice(); // 更新特惠信息
        detailHelper.bindSpecialOffers(specialOffers, recycler_view, adapter);

        couponState = 1;
        couponsUsed = false;
    }

    @Override
    public void onCouponsError(String err) {
        Logger.d("order:==" + err);
        // A failed cancel leaves couponState and couponsUsed as they were, so the coupon still
        // counts as used.
        ToastUtils.showShort(err);
        dismissProgressDialog();
    }

    @Override
    public void onCouponsApplied(String result) {
        Logger.d("order:==" + result);
        dismissProgressDialog();
        // The label shows the server's canUseCoupon text. State 2 goes to the coupon screen on the
        // next open, and couponsUsed makes a later cancel call the server.
        CouponsBean bean = JSON.parseObject(result, CouponsBean.class);
        CouponsBean.ContentBean couponsContent = bean.getContent();
        specialOffers = couponsContent.getSpecialOffers();
        String canUseCoupon = couponsContent.getCanUseCoupon();
        coupons_mode.setText(canUseCoupon);
        total_price.setText(couponsContent.getOrderPrice());
        updatePreferentialPrice(); // 更新特惠信息
        detailHelper.bindSpecialOffers(specialOffers, recycler_view, adapter);

        couponState = 2;
        couponsUsed = true;
    }

    @Override
    public void onCouponsApplyError(String err) {
        Logger.d("order:==" + err);
        // A failed apply leaves both coupon flags unchanged.
        ToastUtils.showShort(err);
        dismissProgressDialog();
    }


    /**
     * Three view states: loading shows the spinner layout, content hides both overlays, and
     * failure shows the tap-to-retry layout.
     */
    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        load_fail.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        load_fail.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        load_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Last parsed order-load reply; bindOrder reads from it.
     */
    private EditOrderBean editOrder;

    @Override
    public void onOrderLoaded(String result) {
        Logger.d("order:==" + result);
        showContent();
        editOrder = JSON.parseObject(result, EditOrderBean.class);
        bindOrder();
    }

    @Override
    public void onOrderLoadError(String err) {
        Logger.d("order:==" + err);
        // Shows the retry layout; tapping it calls requestOrder again.
        showLoadFailed();
    }

    /**
     * 书籍信息绑定
     */
    private void bindOrder() {
        // Stores content, express, specialOffers and orderId for later calls. orderId must be set
        // here before any count, courier, coupon, submit or cancel request.
        content = editOrder.getContent();
        express = (ArrayList<ExpressBean>) content.getExpress();
        specialOffers = content.getSpecialOffers();
        orderId = content.getOrderId();

        String phoneNum = content.getUserAddress().getPhone(); // 默认接收人手机号码
        String addressDesc = content.getUserAddress().getAddressDesc(); // 默认收货地址
        bindAddress(content, phoneNum, addressDesc);

        Glide.with(getApplication()).load(content.getPicUrl()).into(order_bookimage);
        order_bookpage.setText(content.getPageCount()); // 多少页
        order_bookname.setText(content.getTitle());

        order_singleprice.setText(content.getOneBookPrice()); // 单本价格
        book_cost_Price.setText("原价:" + content.getCostPrice()); // 原价
        // The form starts at one copy, so the print total equals the single-book price; later
        // counts come from onBookCountChanged.
        order_printnum.setText("1"); // 选取打印数量
        order_totalprice.setText(content.getOneBookPrice()); // 打印总计

        coupons_mode.setText(content.getCanUseCoupon()); // 优惠券是否可用
        // ** 优惠信息
        detailHelper.bindSpecialOffers(specialOffers, recycler_view, adapter);
        // Needs the specialOffers assigned above.
        updatePreferentialPrice(); // 更新特惠信息

        total_price.setText(content.getOrderPrice()); // 总金额
    }

    private void updatePreferentialPrice() {
        total_coupons_price.setText(specialOffers.getPreferentialPrice()); // 已优惠金额
    }

    private void bindAddress(EditOrderBean.ContentBean content, String phoneNum, String addressDesc) {
        // The address counts as missing only when both phone and description are empty. With an
        // empty phone but a description present, the address is shown, yet submitOrder still
        // refuses because it needs both. When the address is missing, userAddress is left as it
        // was, which is null on the first load.
        if (TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(addressDesc)) {
            tv_noaddress.setVisibility(View.VISIBLE);
            rl_haveaddress.setVisibility(View.GONE);
        } else {
            userAddress = content.getUserAddress();
            tv_noaddress.setVisibility(View.GONE);
            rl_haveaddress.setVisibility(View.VISIBLE);
            bindAddressInfo();
        }
    }

    private void bindAddressInfo() {
        order_shouhuoren.setText(userAddress.getRealName()); // 收件人
        order_phone.setText(userAddress.getPhone());  // 手机号码
        // Only a UserAdress from the address screen adds a street part; an address from the order
        // load appends an empty string.
        String street = userAddress instanceof UserAdress ? ((UserAdress) userAddress).getAddress() : "";
        order_adress.setText(getString(R.string.adress_info) + userAddress.getAddressDesc() + street);  // 收货地址:
    }

    @Override
    public void onBackClick(View v) {
        // Back is intercepted, so leaving goes through the confirm dialog.
        confirmExit();
    }

    /**
     * The "是" button is the negative one and cancels the order on the server; "否" only closes the
     * dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = "是否放弃下单";
        builder
                .setMessage(msg)
                .setNegativeButton("是", (dialogInterface, which) -> cancelOrder())
                .setPositiveButton("否", (dialogInterface, which) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    /**
     * 放弃下单
     */
    final void cancelOrder() {
        showProgressDialog();
        // Same builder as submitOrder with the cancel endpoint. Both callbacks close the screen.
        Map<String, String> params = ApiParams.orderParams(getApplication(), "Order/OrderCancel", userId, orderId);
        presenter.cancelOrder(params, getString(R.string.network_again_load), "cancel");
    }

    /**
     * 订单放弃成功
     */
    @Override
    public void onCloseOrderSuccess(String result) {
        dismissProgressDialog();
        finish();
    }

    /**
     * 订单放弃失败
     */
    @Override
    public void onCloseOrderError(String err) {
        // A failed cancel also closes the screen, after the progress dialog is dismissed.
        dismissProgressDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels only requests tagged requestTag, meaning the initial order load; requests tagged
        // "cancel" are not cancelled here. Unregistering from EventBus follows super.onDestroy.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
