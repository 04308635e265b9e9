/*
 * Shows the details of one order, lets the user pay it with one of two payment options, offers to
 * cancel it when leaving, and opens the invoice screen. At start it reads the launch extras, picks
 * the order id according to where the screen was opened from, and asks the presenter for the order
 * detail. The presenter answers through the IOrderPayView callbacks, which fill the views, switch
 * the loading and failure panels, and close the progress dialog. The loaded detail in content
 * gates both payment and invoicing, and back navigation reads the panel visibility to decide
 * whether to leave at once or ask first.
 */
package com.fn.kacha.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.Express;
import com.fn.kacha.entities.OrderAdd;
import com.fn.kacha.entities.OrderCreatInfo;
import com.fn.kacha.entities.OrderDetailInfo;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.OrderInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.packagedoc.orderpay.IOrderPayView;
import com.fn.kacha.ui.packagedoc.orderpay.OrderPayPresenter;
import com.fn.kacha.ui.widget.ModeChooseDialog;
import com.fn.kacha.ui.widget.SaleFailDialog;
import com.fn.kacha.ui.widget.sticker.OrderProgressDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Acts both as the screen and as the view the presenter reports to, so every request result comes
 * back through showMessage, OrderRequestSuccess, OrderRequestFailed and the three panel methods
 * below.
 */
public class OrderPayActivity2 extends BaseActivity implements View.OnClickListener, IOrderPayView {

    private OrderPayPresenter mPresenter;
    private TextView mOrderNum;
    private TextView mOrderTime;
    private TextView mUser;
    private TextView mAdress;
    private TextView mPhone;
    private ImageView mBookImage;
    private TextView mBookName;
    private TextView mBookNum;
    private TextView mBookPage;
    private TextView mConfirm;
    private TextView mBookPrice;
    private TextView mGoodsPrice;
    private TextView mSalePrice;
    private TextView mExpressPrice;
    private TextView mTotalPrice;
    private View mModeChange;
    private TextView mPayMode;
    private ModeChooseDialog mModeDialog;
    private ArrayList<Express> list;
    private ImageView mIvPrice;
    private TextView mOrderExpress;
    private UserInfo userInfo;
    /**
     * Origin of the screen, read from the launch extra; compared with FROMORDERFORM to choose
     * between the orderAdd and the orderFrag/content data sources.
     */
    private int ac;
    private OrderAdd orderAdd;
    /**
     * Order id passed in the intent; used only when ac equals FROMORDERFORM.
     */
    private String mOrderId;
    private String finalPrice;
    private OrderInfo.OrderContent orderFrag;
    private ImageView mIvloading;
    private RelativeLayout mLoading;
    private RelativeLayout mLoadFail;
    private OrderCreatInfo bookInfo;
    private OrderDetailInfo orderDetailInfo;
    /**
     * Detail request parameters, kept so the failure panel can resend the same request without
     * rebuilding them.
     */
    private Map<String, String> map;
    /**
     * Request tag for the order detail call; onDestroy cancels requests under this tag.
     */
    private final String TAG_DETAIL = "cancelDetail";
    /**
     * Request tag shared by the payment and cancellation calls.
     */
    private final String TAG_PAY = "cancel";
    private final int FROMORDERFORM = 1;
    private final int FROMORDERPAY = 0;
    /**
     * Result codes that showMessage switches on.
     */
    private final int CANCEL_ORDER_SUCCESS = 1;
    private final int CANCEL_ORDER_FAILURE = 2;
    private final int WXPAY = 3;
    private final int ALIPAY = 4;
    private final int ALIPAY_SKIP_SUCCESS = 5;
    private final int ALIPAY_SKIP_FAILURE = 6;
    private final int WXPAY_SKIP_SUCCESS = 7;
    private final int WXPAY_SKIP_FAILURE = 8;
    private String saleCode;
    private SaleFailDialog saleFailDialog;
    /**
     * Chosen payment option: 0 until the user picks one, then the picked list position plus one (1
     * for the first entry, 2 for the second).
     */
    private int payMode;
    /**
     * Order detail from the last successful detail request; null until then, and confirmPay
     * refuses to pay while it is null.
     */
    private OrderDetailInfo.Content content;
    private String mSharePicUrl;
    private String mShareUrl;
    /**
     * Single progress dialog; goCreateDialog only builds one when this is null, and
     * goDestoryDialog resets it to null.
     */
    private OrderProgressDialog mDialog;
    /**
     * Order id actually used for the detail, payment and cancel requests, set in setWidegtText.
     */
    private String orderId = "";
    private String priCode= "";
    private String fileId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is handed to the base class helper rather than set directly.
        onCreateView(R.layout.activity_orderpay2);
    }

    @Override
    protected void findWidgets() {
        mOrderNum = (TextView) findView(R.id.tv_orderpay_ordernum);
        mOrderTime = (TextView) findView(R.id.tv_orderpay_time);
        mUser = (TextView) findView(R.id.order_shouhuoren);
        mAdress = (TextView) findView(R.id.order_adress);
        mPhone = (TextView) findView(R.id.order_phone);
        mBookImage = (ImageView) findView(R.id.order_bookimage);
        mBookName = (TextView) findView(R.id.order_bookname);
        mBookNum = (TextView) findView(R.id.order_books_num);
        mBookPage = (TextView) findView(R.id.order_bookpage);
        mBookPrice = (TextView) findView(R.id.order_singleprice);
        mGoodsPrice = (TextView) findView(R.id.tv_orderpay_goodsprice);
        mSalePrice = (TextView) findView(R.id.tv_orderpay_saleprice);
        mExpressPrice = (TextView) findView(R.id.tv_orderpay_expressprice);
        mTotalPrice = (TextView) findView(R.id.tv_orderpay_finalprice);
        mModeChange = (View) findView(R.id.layout_modeAll);
        mPayMode = (TextView) findView(R.id.order_modeChange);
        mIvPrice = (ImageView) findView(R.id.tv_choose_modeChange);
        mConfirm = (TextView) findView(R.id.tv_pay_confirm);
        mOrderExpress = (TextView) findView(R.id.order_pay_mode);

        mIvloading = (ImageView) findView(R.id.pb_loading);
        mLoadFail = (RelativeLayout) findView(R.id.load_fail);
        mLoading = (RelativeLayout) findView(R.id.loading_in);

    }

    @Override
    protected void initComponent() {
        // Starts the frame animation on the loading indicator's background, which must be an
        // AnimationDrawable or this cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvloading.getBackground();
        animationDrawable.start();
        Intent intent = getIntent();
        // The extra key is spelled "acitivity" and must match the sender exactly; a missing extra
        // gives 0, the FROMORDERPAY value.
        ac = intent.getIntExtra("acitivity", 0);
        orderAdd = (OrderAdd) intent.getSerializableExtra("OrderAdd");
        mOrderId = intent.getStringExtra("OrderId");
        finalPrice = intent.getStringExtra("finalPrice");
        orderFrag = (OrderInfo.OrderContent) intent.getSerializableExtra("orderFragment");
        // The presenter must exist before setWidegtText, because that call fires the first detail
        // request.
        mPresenter = new OrderPayPresenter(this, this);
        LogUtils.d("--finalPrice=orderpay=" + finalPrice);
        setWidegtText(ac);
        userInfo = UserUtils.getInstance(this).getLoginUser();
        setTitleText(getString(R.string.pay_order));
        TextView mMode = (TextView) findView(R.id.order_mode);
        mMode.setText(getString(R.string.mode_pay));
        mPayMode.setHint(getString(R.string.mode_pay_choose));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLoadFail.setOnClickListener(this);
        // throttleFirst lets only the first tap in each one second window open the chooser, so
        // quick double taps do not stack dialogs.
        RxView.clicks(mPayMode).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                choosePayMode();
            }
        });
        // The confirm button uses a two second window, keeping repeated taps from sending several
        // payment requests.
        RxView.clicks(mConfirm).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmPay();
            }
        });
    }

    /**
     * Runs three checks in order: network available, order detail loaded with a non blank receiver
     * name, and a payment option chosen; only then does it start the payment request.
     */
    private void confirmPay() {
        boolean isNetWork = NetworkUtils.isNetworkAvailable(this);
        if (!isNetWork) {
            ToastUtils.custom(getString(R.string.network_access_err));
        } else {
            if (content == null || TextUtils.isEmpty(content.getRealName().trim())){
                ToastUtils.custom(getString(R.string.order_error_again));
            }else {
                switch (payMode) {
                    // 0 means no option has been chosen yet, so the user is reminded to choose.
                    case 0:
                        ToastUtils.custom(getString(R.string.mode_pay_choose));
                        break;
                    case 1:
                        wxPay(orderId,fileId);
                        break;
                    case 2:
                        aliPay();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the failure panel repeats the stored detail request with the same parameters.
        switch (v.getId()) {
            case R.id.load_fail:
                mPresenter.submitDetail("https://api.example:8088/", map, TAG_DETAIL);
                break;
        }
    }

    /**
     * Opens the invoice screen with the order id, name, phone and price taken from whichever
     * source matches the origin.
     */
    @Override
    protected void doNextEvent() {
        super.doNextEvent();
        if (ac == FROMORDERFORM) {
            // From the order form the price is the finalPrice extra; on the other path it is the
            // loaded detail's total.
            gotoDrawInvioce(orderAdd.getOrderId(), orderAdd.getRealname(), orderAdd.getPhone(), finalPrice);
            LogUtils.d("--orderfomrm==lai=="
                    + orderAdd.getOrderId() + "--"
                    + orderAdd.getRealname() + "--"
                    + orderAdd.getPhone() + "--"
                    + orderAdd.getProvince() + "--"
                    + orderAdd.getCity() + "--"
                    + orderAdd.getTown() + "--"
                    + orderAdd.getAddress() + "-快递谁==-"
                    + orderAdd.getExpress());
        } else {
            // This branch reads content and orderFrag, so the detail must already have loaded.
            LogUtils.d("-----" + content.getFileId() + content.getOrderNum() + "--" +
                    orderFrag.getOrderId() + "--" + content.getOrderNum() + "--" +
                    content.getRealName()
                    + "--" + content.getPhone() + "-快递谁=" +
                    content.getExpress() + "--" +
                    content.getPriceCount());
            gotoDrawInvioce(orderFrag.getOrderId(), content.getRealName(), content.getPhone(), content.getPriceCount());
        }
    }

    /**
     * Request code 100 is matched in onActivityResult to mark the invoice as done.
     */
    private void gotoDrawInvioce(String orderId, String realname, String phone, String finalPrice) {
        Intent inside = new Intent(this, DrawInvoiceActivity.class);
        inside.putExtra("orderId", orderId);
        inside.putExtra("realName", realname);
        inside.putExtra("phone", phone);
        inside.putExtra("finalPrice", finalPrice);
        inside.putExtra("ac", ac);
        startActivityForResult(inside, 100);
    }

    /**
     * Builds a fresh chooser each time with two entries; a tap sets the label, colours it and
     * stores the choice.
     */
    private void choosePayMode() {

        mModeDialog = new ModeChooseDialog(this, R.style.dialog, mPayMode);
        list = new ArrayList<>();
        list.add(new Express(getString(R.string.mode_pay_wx), ""));
        list.add(new Express(getString(R.string.mode_pay_zfb), ""));
        mModeDialog.setModeText(list);
        mModeDialog.seCancelText(getString(R.string.mode_pay_choose));
        mModeDialog.show();
        mModeDialog.setMode1OnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPayMode.setText(list.get(position).getName().trim());
                mPayMode.setTextColor(Color.parseColor("#5ebfb7"));
                // Maps list position to payMode: position 0 gives 1 and leads to wxPay, position 1
                // gives 2 and leads to aliPay.
                payMode = position + 1;
                mModeDialog.dismiss();
            }
        });
    }

    /**
     * Picks the order id from the intent extra when opened from the order form, otherwise from the
     * serialized order item, then loads its detail.
     */
    private void setWidegtText(int ac) {
        LogUtils.e(ac + "");
        if (ac == FROMORDERFORM) {
            orderId = mOrderId;
            LogUtils.d("zz==" + orderId);
        } else {
            // On this path orderFrag must have been passed in the intent, or this call fails.
            orderId = orderFrag.getOrderId();
        }
        LogUtils.e("orderFrage" + orderFrag + "==orderId==" + orderId);
        getOrderDetailInfo(orderId);
    }




    /**
     * Shows the progress dialog, then sends the Alipay request with the order id and the book
     * cover and link taken from the loaded detail.
     */
    private void aliPay() {
        LogUtils.e("mmmorderId : " + orderId);
        LogUtils.d("bookUrrrrrrrrrrrrrrrl=======----" + mSharePicUrl + "-----" + mShareUrl);
        goCreateDialog();
        Map<String, String> map = URLBuilder.getOrderDetailorAliPayParams(this, "Pay/aliPay", userInfo.getUserId(), orderId);
        mPresenter.submitAliPay("https://api.example:8088/", map, TAG_PAY,mSharePicUrl,mShareUrl);
    }

    /**
     * 微信支付
     * @param orderId   订单id
     */
    private void wxPay(String orderId,String fileId) {
        LogUtils.e("pay");
        goCreateDialog();
        // The WeChat request also carries fileId.
        Map<String, String> map = URLBuilder.getExpressOrWXPayParams(this, "Pay/weChatPay", userInfo.getUserId(),orderId, fileId);
        mPresenter.submitWxPay("https://api.example:8088/", map, TAG_PAY,mSharePicUrl,mShareUrl);
    }

    /**
     * Builds the detail parameters from the logged in user and order id, keeps them in map for
     * retries, and starts the request.
     */
    private void getOrderDetailInfo(String orderId) {
        LogUtils.e(UserUtils.getInstance(this).getLoginUser().getUserId());
        map = URLBuilder.getOrderDetailorAliPayParams(this, "Order/OrderDetail", UserUtils.getInstance(this).getLoginUser().getUserId(), orderId);
        mPresenter.submitDetail("https://api.example:8088/", map, TAG_DETAIL);
    }

    /**
     * Four cases: while loading (loading panel shown, failure panel hidden) or after a failure
     * (the reverse), it leaves at once and warns if opened from the order form. Once the detail is
     * shown, the order form origin always asks before leaving; the other origin asks only when the
     * network is up and otherwise just leaves.
     */
    @Override
    public void onBackClick(View view) {
        if (mLoading.getVisibility() == View.VISIBLE && mLoadFail.getVisibility() == View.GONE) {
            super.onBackClick(view);
            isFromOrderFormActivity();
        } else if (mLoading.getVisibility() == View.GONE && mLoadFail.getVisibility() == View.VISIBLE) {
            super.onBackClick(view);
            isFromOrderFormActivity();
        } else if (ac == FROMORDERFORM) {
            creatDialog();
        } else {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(this);
            if (isNetWork) {
                creatDialog();
            } else {
                super.onBackClick(view);
            }
        }
    }

    /**
     * Same decision as onBackClick for the hardware back key, passing a null view to the base
     * handler.
     */
    @Override
    public void onBackPressed() {
        if (mLoading.getVisibility() == View.VISIBLE && mLoadFail.getVisibility() == View.GONE) {
            super.onBackClick(null);
            isFromOrderFormActivity();
        } else if (mLoading.getVisibility() == View.GONE && mLoadFail.getVisibility() == View.VISIBLE) {
            super.onBackClick(null);
            isFromOrderFormActivity();
        } else if (ac == FROMORDERFORM) {
            creatDialog();
        } else {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(this);
            if (isNetWork) {
                creatDialog();
            } else {
                super.onBackClick(null);
            }
        }
    }

    /**
     * Shows the cancel-failed toast only for the order form origin.
     */
    public void isFromOrderFormActivity() {
        if (ac == FROMORDERFORM) {
            ToastUtils.custom(getString(R.string.item_order_cancel_neterror));
        }
    }

    /**
     * Builds the cancel parameters before the dialog opens, so the positive button's listener can
     * use them. The negative button closes the screen and leaves the order as it is; the positive
     * button cancels the order when the network is up, and otherwise toasts and closes.
     */
    private void creatDialog() {
        Map<String, String> map = URLBuilder.getOrderDetailorAliPayParams(this, "Order/OrderCancel", UserUtils.getInstance(this).getLoginUser().getUserId(), orderId);
        LogUtils.d("respone======" + UserUtils.getInstance(this).getLoginUser().getUserId() + "---------orderid====" + orderId);
        new AlertDialog
                .Builder(this)
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.pay_order_toast_message))
                .setNegativeButton(getString(R.string.pay_order_toast_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.pay_order_toast_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isNetWork = NetworkUtils.isNetworkAvailable(OrderPayActivity2.this);
                        if (isNetWork) {
                            deleteOrder(map);
                        } else {
                            ToastUtils.custom(getString(R.string.item_order_cancel_detail));
                            dialog.dismiss();
                            finish();
                        }
                    }
                }).create().show();
    }

    /**
     * Cancellation uses the payment tag, so onDestroy does not cancel it.
     */
    private void deleteOrder(Map<String, String> map) {
        goCreateDialog();
        mPresenter.submitDeletOrder("https://api.example:8088/", map, TAG_PAY);
    }

    /**
     * Shows a dialog whose button toasts and closes it.
     */
    private void saleInfoFail() {
        saleFailDialog = new SaleFailDialog(this, R.style.dialog);
        saleFailDialog.setDialogText(getString(R.string.sale_dialog_message), getString(R.string.sale_dialog_text));
        saleFailDialog.show();
        saleFailDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.custom(getString(R.string.sale_toast_text));
                saleFailDialog.dismiss();
            }
        });
    }

    /**
     * The null check means repeated calls show one dialog; it cannot be dismissed by the user and
     * stays until goDestoryDialog runs.
     */
    private void goCreateDialog() {
        if (mDialog == null) {
            mDialog = OrderProgressDialog.createDialog(this);
            mDialog.setMessage(getString(R.string.load_ing));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Dismisses only when it is showing, then clears the reference so the next goCreateDialog
     * builds a new one.
     */
    private void goDestoryDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        goDestoryDialog();
        // Only the detail request is cancelled here; payment and cancel requests use a different
        // tag.
        OkHttpClientManager.getInstance().cancelTag(TAG_DETAIL);
        LogUtils.d("ee--order");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code from gotoDrawInvioce; a result of 200 from the invoice screen
        // marks the invoice as issued and changes the button colour.
        if (requestCode == 100 && resultCode == 200) {
            setNextText(getString(R.string.invoce_done));
            setNextBtColor(false);
        }
    }

    @Override
    public void showMessage(int type) {
        switch (type) {
            // Cancel results close the progress dialog and the screen, then show the outcome
            // toast.
            case CANCEL_ORDER_SUCCESS:
                goDestoryDialog();
                finish();
                ToastUtils.custom(getString(R.string.item_order_cancel_Ok));
                break;
            case CANCEL_ORDER_FAILURE:
                goDestoryDialog();
                finish();
                ToastUtils.custom(getString(R.string.item_order_cancel_Failure));
                break;
            // WXPAY only toasts and leaves the progress dialog open; ALIPAY closes the screen.
            case WXPAY:
                ToastUtils.custom(getString(R.string.mode_pay_wx_ok_message));
                LogUtils.d("www" + type);
                break;
            case ALIPAY:
                finish();
                LogUtils.d("www"+type);
                break;
            // The redirect codes close the progress dialog; the failure ones also show a load
            // failure toast.
            case ALIPAY_SKIP_SUCCESS:
                goDestoryDialog();
                break;
            case ALIPAY_SKIP_FAILURE:
                goDestoryDialog();
                ToastUtils.custom(getString(R.string.load_failure));
                break;
            case WXPAY_SKIP_SUCCESS:
                goDestoryDialog();
                break;
            case WXPAY_SKIP_FAILURE:
                goDestoryDialog();
                ToastUtils.custom(getString(R.string.load_failure));
                break;
            default:
                break;
        }
    }

    @Override
    public void OrderRequestSuccess(OrderDetailInfo orderDetailInfo) {
        LogUtils.d("sss" + orderDetailInfo);
        this.orderDetailInfo = orderDetailInfo;
        content = orderDetailInfo.getContent();
        mShareUrl = content.getBookUrl();
        mSharePicUrl = content.getTitlePic();
        priCode = content.getPostCode();
        saleCode = content.getSaleCount();
        // An invoice flag of "0" offers to create an invoice; any other value shows it as done
        // with the button colour changed.
        if (content.getIsInvoice().equals("0")) {
            setNextText(getString(R.string.invoce_creat));
        } else {
            setNextText(getString(R.string.invoce_done));
            setNextBtColor(false);
        }
        LogUtils.e("titlePic" + content.getTitlePic() + "真正的名字==" + content.getRealName() + "时间：==" + content.getCreateTime());
        // Uses the application context so the image load is not tied to this activity's lifetime.
        Glide.with(getApplicationContext()).load(content.getTitlePic()).into(mBookImage);
        LogUtils.d("bookUrl=======" + orderDetailInfo.getContent().getBookUrl() + "----" + orderDetailInfo.getContent().getTitlePic() + "-----mshareUrl====" + mShareUrl + "------mSharePicUrl====" + mSharePicUrl);
        mBookNum.setVisibility(View.VISIBLE);
        mOrderNum.setText(content.getOrderNum());
        mOrderTime.setText(content.getCreateTime());
        mUser.setText(content.getRealName());
        mPhone.setText(content.getPhone());
        mAdress.setText(getString(R.string.adress_info) + content.getAddress());
        mBookName.setText(content.getTitle());
        mBookPage.setText(content.getBookPage());
        mBookNum.setText("x" + content.getBookNum());
        mBookPrice.setText(content.getOnePrice());
        mGoodsPrice.setText(content.getBookPriceCount());
        mSalePrice.setText(content.getSaleCount());
        mExpressPrice.setText(content.getExpressPrice());
        mOrderExpress.setText(content.getExpressName());
        mTotalPrice.setText(content.getPriceCount());
        mBookNum.setVisibility(View.VISIBLE);
    }

    @Override
    public void OrderRequestFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The loading and failure panel states set here are what onBackClick and onBackPressed test.
     */
    @Override
    public void showProcessBar() {
        mLoading.setVisibility(View.VISIBLE);
        mLoadFail.setVisibility(View.GONE);
    }

    /**
     * Hiding both panels is the state that makes back navigation ask before leaving.
     */
    @Override
    public void hideProcessBar() {
        mLoading.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.GONE);
    }

    /**
     * Shows the failure panel, whose tap resends the detail request.
     */
    @Override
    public void showNetError() {
        mLoading.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.VISIBLE);
    }

}
