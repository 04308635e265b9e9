/*
 * Shows an order awaiting payment, lets the user pick WeChat or Alipay, pays, and handles invoice
 * requests and order cancellation. The screen reads the order id and source from the launching
 * intent and asks the presenter for the order detail, switching between the loading, failed and
 * content layouts. When the detail arrives, orderContent, fileId, shareInfo and specialOffers are
 * set and shown; the pay, invoice and back paths all depend on that state. A pay tap requests pay
 * info for the chosen mode, keeps the returned JSON, and either starts the payment SDK through the
 * presenter or first asks the user to accept the undiscounted price. A successful payment opens
 * the share screen and closes this one.
 */
package com.fn.kacha.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.common.Constants;
import com.fn.kacha.common.RequestParams;
import com.fn.kacha.entities.AliPayBean;
import com.fn.kacha.entities.ExpressBean;
import com.fn.kacha.entities.PayOrderBean;
import com.fn.kacha.entities.SharaInfoBean;
import com.fn.kacha.entities.SpecialOffersBean;
import com.fn.kacha.entities.WXPayBean;
import com.fn.kacha.functions.order.pay.PayOrderPresenterImpl;
import com.fn.kacha.functions.order.pay.contract.PayOrderPresenter;
import com.fn.kacha.functions.order.pay.contract.PayOrderView;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserInfoManager;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.base.SpecialOffersHolder;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.ExpressChooseDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Acts as the PayOrderView for PayOrderPresenterImpl: each request goes out through the presenter,
 * and the result comes back through one of the on... callbacks below.
 */
public class PayOrderActivity extends BaseActivity implements PayOrderView {

    //订单号
    private TextView orderNumView;
    //下单时间
    private TextView timeView;
    //收货人
    private TextView receiverView;
    //手机号
    private TextView phoneView;
    //收货地址
    private TextView addressView;
    //书封图片
    private ImageView bookImage;
    //书名
    private TextView bookNameView;
    //书页数
    private TextView bookPageView;
    //书册数
    private TextView booksNumView;
    //书总价
    private TextView totalPriceBookView;
    //优惠详情
    private AutoLinearLayout goodsLayout;
    /**
     * Discount row root. detailHolder wraps it once in initViews and is bound to specialOffers in
     * fillViews.
     */
    private View detailItemRoot;
    private SpecialOffersHolder detailHolder;
    //支付方式
    private TextView modeView;
    /**
     * Shows the chosen payment mode. It is passed to ExpressChooseDialog each time the mode dialog
     * is built.
     */
    TextView logisticsModeView;
    private AutoLinearLayout modeChooseRoot;
    //订单总价
    private TextView totalPriceView;
    //确认支付
    private Button payConfirmButton;
    //加载loading
    private ImageView loadingImage;
    private RelativeLayout loadFailLayout;
    private RelativeLayout loadingLayout;

    //请求标签
    private final String TAG = "payorder";

    //请求发票
    private final int REQUEST_INVOICE = 0x0064;
    /**
     * Result code from DrawInvoiceActivity. Only this code together with REQUEST_INVOICE marks the
     * invoice as done.
     */
    private final int RESULT_INVOICE_DONE = 200;

    //优惠券未过期
    private final String NOT_OVERDUE = "0";

    /**
     * These values match payMode = index + 1 in showModeDialog: list index 0 (WeChat) gives 1 and
     * index 1 (Alipay) gives 2.
     */
    private final int PAY_WECHAT = 1;
    private final int PAY_ALIPAY = 2;

    /**
     * 0 means no mode chosen yet, so submitPay asks the user to choose one.
     */
    int payMode = 0;

    private PayOrderPresenter presenter;

    private UserInfo userInfo;
    private String userId;
    /**
     * Comes from the order detail and is sent only with the WeChat pay request.
     */
    private String fileId;
    private String orderId;

    /**
     * Raw pay-info responses are kept so that startWxPay and startAliPay can pass them to the
     * presenter later, including after the coupon-overdue dialog.
     */
    private String wxPayJson;
    private String aliPayJson;

    private SpecialOffersBean specialOffers;
    private SharaInfoBean shareInfo;
    /**
     * Stays null until onOrderDetailLoaded. gotoDrawInvoice and submitPay check for null before
     * using it.
     */
    PayOrderBean.ContentBean orderContent;
    /**
     * Read from Constants.EXTRA_FROM_TYPE with a default of 0. A value of 1 makes back always
     * offer cancellation and enables the cancel-error toast.
     */
    private int fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.activity_pay_order);
    }

    @Override
    protected void initViews() {
        orderNumView = (TextView) findView(R.id.tv_orderpay_ordernum);
        timeView = (TextView) findView(R.id.tv_orderpay_time);
        //屏蔽  下单时间的    显示
        timeView.setVisibility(View.GONE);
        receiverView = (TextView) findView(R.id.order_shouhuoren);
        addressView = (TextView) findView(R.id.order_adress);
        phoneView = (TextView) findView(R.id.order_phone);
        bookImage = (ImageView) findView(R.id.order_bookimage);
        bookNameView = (TextView) findView(R.id.order_bookname);
        bookPageView = (TextView) findView(R.id.order_bookpage);
        booksNumView = (TextView) findView(R.id.order_books_num);
        totalPriceBookView = (TextView) findView(R.id.order_totalprice);
        detailItemRoot = (View) findView(R.id.order_detail_item_root);
        // The holder is built once over the row root and reused for every later bind.
        detailHolder = new SpecialOffersHolder(detailItemRoot);
        modeView = (TextView) findView(R.id.order_mode);
        logisticsModeView = (TextView) findView(R.id.logistics_mode);
        modeChooseRoot = (AutoLinearLayout) findView(R.id.mode_choose_root);
        // Initial labels; logisticsModeView starts as the "choose a mode" prompt.
        modeView.setText(getString(R.string.mode_pay));
        logisticsModeView.setText(getString(R.string.mode_pay_choose));
        totalPriceView = (TextView) findView(R.id.total_price);
        payConfirmButton = (Button) findView(R.id.tv_pay_confirm);

        goodsLayout = (AutoLinearLayout) findView(R.id.rl_comfirm_goods);
        goodsLayout.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) findView(R.id.pb_loading);
        loadFailLayout = (RelativeLayout) findView(R.id.load_fail);
        loadingLayout = (RelativeLayout) findView(R.id.loading_in);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.pay_order));
        ((AnimationDrawable) loadingImage.getBackground()).start();
        // Assumes a logged-in user, because getUserInfo's result is dereferenced without a check.
        userInfo = UserInfoManager.getInstance(getApplication()).getUserInfo();
        userId = userInfo.getUserId();
        //从启动此Activity的其他地方获取需要的数据
        Intent fromIntent = getIntent();
        fromSource = fromIntent.getIntExtra(Constants.EXTRA_FROM_TYPE, 0);
        orderId = fromIntent.getStringExtra("orderId");
        // The presenter must exist before loadOrderDetail, which sends the request through it.
        presenter = new PayOrderPresenterImpl(this);
        loadOrderDetail();
    }

    @Override
    protected void initListeners() {
        //书封绑定点击监听事件
        RxView.clicks(bookImage).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        gotoDrawInvoice();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("applyForInvoice exception");
                    }
                });
        //支付方式绑定点击监听事件

        RxView.clicks(modeChooseRoot).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showModeDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("showModeDialog exception");
                    }
                });

        //确认支付绑定点击监听事件
        RxView.clicks(payConfirmButton).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        submitPay();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("submitPay exception");
                    }
                });

        // Tapping the failure layout retries the load, and showLoading swaps the failure layout
        // back to loading.
        RxView.clicks(loadFailLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        loadOrderDetail();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("loadOrderDetail on click exception----");
                    }
                });
    }

    //申请发票
    @Override
    protected void gotoDrawInvoice() {
        // Reads orderContent, so a tap before the order detail has loaded does nothing.
        if (orderContent == null) {
            return;
        }
        // Passes the order id and the order total to the invoice screen. The result comes back
        // under REQUEST_INVOICE.
        Intent drawIntent = new Intent(this, DrawInvoiceActivity.class);
        drawIntent.putExtra("orderId", orderId);
        drawIntent.putExtra(Constants.EXTRA_PRICE_COUNT, orderContent.getPriceCount());
        startActivityForResult(drawIntent, REQUEST_INVOICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, such as the user backing out, leaves the title
        // bar unchanged.
        if (REQUEST_INVOICE == requestCode && RESULT_INVOICE_DONE == resultCode) {
            // Marks the invoice as done and makes the right title action unclickable, the same
            // state fillViews sets for an invoiced order.
            setRightText(getString(R.string.invoce_done));
            setRightClickable(false);
        }
    }

    @Override
    public void onBackClick(View view) {
        // There are four cases. While loading, or after a failed load, the screen simply goes back
        // and may toast. With content shown, source 1 always asks to cancel. Any other source asks
        // only when the network is up and otherwise just goes back.
        if (loadingLayout.getVisibility() == View.VISIBLE && loadFailLayout.getVisibility() == View.GONE) {
            super.onBackClick(view);
            showCancelErrorTip();
        } else if (loadingLayout.getVisibility() == View.GONE && loadFailLayout.getVisibility() == View.VISIBLE) {
            super.onBackClick(view);
            showCancelErrorTip();
        } else if (fromSource == 1) {
            showCancelDialog();
        } else {
            if (NetworkUtils.isNetworkAvailable(getApplication())) {
                showCancelDialog();
            } else {
                super.onBackClick(view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors onBackClick, but it leaves through BaseActivity's onBackClick with a null view
        // rather than super.onBackPressed.
        if (loadingLayout.getVisibility() == View.VISIBLE && loadFailLayout.getVisibility() == View.GONE) {
            super.onBackClick(null);
            showCancelErrorTip();
        } else if (loadingLayout.getVisibility() == View.GONE && loadFailLayout.getVisibility() == View.VISIBLE) {
            super.onBackClick(null);
            showCancelErrorTip();
        } else if (fromSource == 1) {
            showCancelDialog();
        } else {
            if (NetworkUtils.isNetworkAvailable(getApplication())) {
                showCancelDialog();
            } else {
                super.onBackClick(null);
            }
        }
    }

    /**
     * 点击返回出现取消异常
     */
    public void showCancelErrorTip() {
        // Only screens opened with source 1 show this toast.
        if (fromSource == 1) {
            ToastUtils.show(getString(R.string.item_order_cancel_neterror));
        }
    }

    /**
     * 显示取消订单提示
     */
    private void showCancelDialog() {
        // The negative button cancels the order. The positive button only dismisses the dialog and
        // keeps the user on the screen to pay.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.order_cancel_title))
                .setMessage(getString(R.string.pay_order_toast_message))
                .setNegativeButton(getString(R.string.pay_order_toast_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                })
                .setPositiveButton(getString(R.string.pay_order_toast_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    final void cancelOrder() {
        // The progress dialog is dismissed in onCancelSuccess or onCancelFailure, and both close
        // the activity.
        showProgressDialog();
        Map<String, String> params = RequestParams.orderCancelParams(PayOrderActivity.this.getApplication(), "Order/OrderCancel", userId, orderId);
        presenter.cancelOrder(params, getString(R.string.network_again_load), "cancel");
    }

    //确认支付
    final void submitPay() {
        // The network is checked first, so offline taps never touch orderContent. A tap before
        // onOrderDetailLoaded has set orderContent gets the order error toast; once set, name,
        // phone and address must be non-null, since trim is called on them.
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
        } else if (orderContent != null && !TextUtils.isEmpty(orderContent.getRealName().trim()) && !TextUtils.isEmpty(orderContent.getPhone().trim())
                && !TextUtils.isEmpty(orderContent.getAddress().trim())) {
            //判断参数是否完整
            if (!TextUtils.isEmpty(orderContent.getExpressName()) && "1".equals(orderContent.getCanPay())) {
                Logger.d("order:==" + payMode);
                // The mode dialog only produces 1 or 2, so together with 0 these cases cover every
                // value payMode can take.
                switch (payMode) {
                    case 0:
                        ToastUtils.show(getString(R.string.mode_pay_choose));
                        break;
                    case PAY_WECHAT:
                        //微信支付
                        requestWeChatPay(orderId, fileId);
                        break;
                    case PAY_ALIPAY:
                        //支付宝支付
                        requestAliPay();
                        break;
                }
            } else {
                //提示订单参数错误
                showParamErrorDialog();
            }
        } else {
            ToastUtils.show(getString(R.string.order_error_again));
        }
    }

    //提示订单参数错误
    private void showParamErrorDialog() {
        // Has a single confirm button that only dismisses the dialog; the order stays unpaid.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.pay_parameter_error)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    //支付宝支付
    private void requestAliPay() {
        showProgressDialog();
        // The Alipay request uses the plain order parameters, while the WeChat request below also
        // sends fileId.
        Map<String, String> params = RequestParams.orderParams(PayOrderActivity.this.getApplication(), "Pay/aliPay", userId, orderId);
        presenter.requestAliPay(params, getString(R.string.network_again_load), "cancel");
    }

    //微信支付
    private void requestWeChatPay(String orderId, String fileId) {

        showProgressDialog();
        Map<String, String> params = RequestParams.weChatPayParams(PayOrderActivity.this.getApplication(), "Pay/weChatPay", userId, orderId, fileId);
        presenter.requestWeChatPay(params, getString(R.string.network_again_load), "cancel");
    }

    //微信请求支付信息
    @Override
    public void onWxPayInfo(String json) {
        // The JSON is stored before parsing because startWxPay reads wxPayJson rather than a
        // parameter.
        Logger.d("order:==" + json);
        wxPayJson = json;
        dismissProgressDialog();

        // Assumes the response has a content object; getCouponOverdue is called on it without a
        // check.
        WXPayBean wxPayBean = JSON.parseObject(json, WXPayBean.class);
        WXPayBean.ContentBean content = wxPayBean.getContent();

        //检测优惠券是否过期
        if (NOT_OVERDUE.equals(content.getCouponOverdue())) {
            //开始微信支付
            startWxPay();

        } else {
            // PAY_WECHAT tells the dialog's confirm button to start the same channel.
            showCouponOverdueDialog(content.getOrderPrice(), PAY_WECHAT);
        }
    }

    @Override
    public void onWxPayFail(String msg) {
        dismissProgressDialog();
        Logger.d("order:==" + msg);
        ToastUtils.show(msg);
    }

    //支付宝请求支付信息
    @Override
    public void onAliPayInfo(String json) {
        dismissProgressDialog();
        aliPayJson = json;
        Logger.d("order:==" + json);

        AliPayBean aliPayBean = JSON.parseObject(json, AliPayBean.class);
        AliPayBean.ContentBean content = aliPayBean.getContent();

        //检测优惠券是否过期
        if (NOT_OVERDUE.equals(content.getCouponOverdue())) {
            //开始支付宝支付
            startAliPay();

        } else {
            // Same flow as WeChat, but the confirm button starts Alipay.
            showCouponOverdueDialog(content.getOrderPrice(), PAY_ALIPAY);
        }
    }

    @Override
    public void onAliPayFail(String msg) {
        dismissProgressDialog();
        Logger.d("order:==" + msg);
        ToastUtils.show(msg);
    }


    /**
     * Both SDK success callbacks end in paySucceeded.
     */
    @Override
    public void onWxPaySuccess(String msg) {
        paySucceeded();
    }

    /**
     * Only shows the message; the screen stays open so the user can try again.
     */
    @Override
    public void onPayError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onAliPaySuccess(String msg) {
        paySucceeded();
    }

    @Override
    public void onRequestFail(String msg) {
        Logger.d("order:==" + msg);
        ToastUtils.show(msg);
    }

    //支付完成回调
    public void paySucceeded() {
        ToastUtils.show(getString(R.string.pay_success));
        // shareInfo comes from the order detail and must be non-null by this point. Its picture,
        // link, title and content are handed to SharePayActivity.
        Intent sharePayIntent = new Intent(this, SharePayActivity.class);
        sharePayIntent.putExtra("sharePicUrl", shareInfo.getPic());
        sharePayIntent.putExtra("shareUrl", shareInfo.getUrl());
        sharePayIntent.putExtra("title", shareInfo.getTitle());
        sharePayIntent.putExtra("content", shareInfo.getContent());
        startActivity(sharePayIntent);
        // Finishing means back from the share screen does not return to this paid order.
        finish();
    }

    @Override
    public void onCancelSuccess(String json) {
        dismissProgressDialog();
        // Success and failure both close the screen and differ only in their toast.
        ToastUtils.show(getString(R.string.item_order_cancel_Ok));
        finish();
    }

    @Override
    public void onCancelFailure(String msg) {
        dismissProgressDialog();
        ToastUtils.show(getString(R.string.item_order_cancel_Failure));
        finish();
    }

    /**
     * 加载订单信息
     */
    final void loadOrderDetail() {
        // Shows loading before the request, so the back handlers see the loading state until a
        // callback switches it.
        showLoading();
        Map<String, String> params = RequestParams.orderParams(PayOrderActivity.this.getApplication(), "Order/OrderDetail", userId, orderId);
        // The request is sent under TAG, which onDestroy uses to cancel it.
        presenter.loadOrderDetail(params, getString(R.string.network_again_load), TAG);
    }

    //调用微信支付
    final void startWxPay() {
        // Hands over the whole stored pay-info response. onWxPayInfo must run before this, or
        // wxPayJson is null.
        presenter.payByWx(this, wxPayJson);
    }

    //调用支付宝支付
    final void startAliPay() {
        presenter.payByAli(this, aliPayJson);
    }

    //订单信息返回成功
    @Override
    public void onOrderDetailLoaded(String json) {
        // Shows content before parsing. The fields are then extracted in the order fillViews needs
        // them: orderContent first, then fileId, shareInfo and specialOffers.
        showContent();
        Logger.d("order:=" + json);
        PayOrderBean payOrderBean = JSON.parseObject(json, PayOrderBean.class);
        orderContent = payOrderBean.getContent();
        fileId = orderContent.getFileId();
        shareInfo = orderContent.getSharaInfo();
        specialOffers = orderContent.getSpecialOffers();
        fillViews();
    }

    @Override
    public void onOrderDetailError(String json) {
        // Shows the failure layout; tapping it calls loadOrderDetail again.
        showLoadFailed();
        Logger.d("order:=" + json);
    }

    /**
     * Both fields are replaced each time showModeDialog runs.
     */
    ArrayList<ExpressBean> expressList;
    ExpressChooseDialog modeDialog;

    /**
     * 展示支付方式弹框
     */
    final void showModeDialog() {
        modeDialog = new ExpressChooseDialog(this, R.style.dialog, logisticsModeView);
        expressList = new ArrayList<>();
        // The order of entries defines the payMode mapping: WeChat at index 0 becomes 1 and Alipay
        // at index 1 becomes 2. Reordering the entries would swap the payment channels.
        expressList.add(new ExpressBean(getString(R.string.mode_pay_wx)));
        expressList.add(new ExpressBean(getString(R.string.mode_pay_zfb)));
        modeDialog.setData(expressList);
        modeDialog.show();
        // The listener only records payMode. The payment itself waits for a confirm tap.
        modeDialog.setOnChooseListener(new ExpressChooseDialog.CommonDialogInterface() {
            @Override
            public void onChoose(int index, TextView textView) {
                payMode = index + 1;
            }
        });
    }

    //数据填充
    private void fillViews() {
        orderNumView.setText(orderContent.getOrderNum());
        timeView.setText(orderContent.getCreateTime());
        receiverView.setText(orderContent.getRealName());
        phoneView.setText(orderContent.getPhone());
        addressView.setText(getString(R.string.adress_info) + orderContent.getAddress());
        // Uses the application context, so Glide ties the load to the application rather than to
        // this activity.
        Glide.with(getApplication()).load(orderContent.getTitleBigPic()).into(bookImage);
        bookNameView.setText(orderContent.getTitle());
        bookPageView.setText(orderContent.getBookPage());
        // A book count of 3 is shown as "x3".
        booksNumView.setText("x" + orderContent.getBookNum());
        totalPriceBookView.setText(orderContent.getBookPriceCount());
        detailHolder.bind(specialOffers);
        totalPriceView.setText(orderContent.getPriceCount());
        // isInvoice "0" offers to create an invoice. Any other value shows the done label and
        // disables the action.
        if ("0".equals(orderContent.getIsInvoice())) {
            setRightText(getString(R.string.invoce_creat));
        } else {
            setRightText(getString(R.string.invoce_done));
            setRightClickable(false);
        }
    }

    //创造优惠券失效Dialog
    private void showCouponOverdueDialog(String price, final int payType) {
        // The message and the confirm button both show the undiscounted price, e.g. "￥59.00".
        // Cancel dismisses the dialog without paying.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.coupon_overdue_title))
                .setMessage("当前优惠券失效，订单将按照优惠前的价格￥" + price + "进行支付")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("￥" + price, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // payType comes only from onWxPayInfo or onAliPayInfo, so it is always
                        // PAY_WECHAT or PAY_ALIPAY.
                        switch (payType) {
                            case PAY_WECHAT:
                                startWxPay();
                                break;

                            case PAY_ALIPAY:
                                startAliPay();
                                break;
                        }

                        dialog.dismiss();

                    }
                }).create().show();
    }

    @Override
    public void showLoading() {
        // The show methods set three visibility pairs: loading only, neither, or failure only. The
        // back handlers tell the states apart by these pairs.
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
    }


    @Override
    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancels only requests tagged "payorder", that is, the order detail load, before the base
        // teardown runs.
        OkHttpUtils.getInstance().cancelTag(TAG);
        super.onDestroy();
    }
}
