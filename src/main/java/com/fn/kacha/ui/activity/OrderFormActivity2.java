/*
 * Shows the order form for a printed book, built from an order-creation payload passed in the
 * launching intent. The user picks a delivery address, an express mode, a copy count and a
 * promotion code, then submits the completed order. initComponent fills the fields and views from
 * the payload, and an address picked in AdressActivity returns through onActivityResult. Quantity,
 * express and promotion changes each post to the server and copy the returned prices into the
 * views. The order id, express code, promotion id and province code held in fields go with those
 * requests, and the pay button serializes the form in creatInfo and posts it in createOrderAdd.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.Express;
import com.fn.kacha.entities.OrderAdd;
import com.fn.kacha.entities.OrderBookAdd;
import com.fn.kacha.entities.OrderCreatInfo;
import com.fn.kacha.entities.UserAdress;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.FormInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.ModeChooseDialog;
import com.fn.kacha.ui.widget.sticker.OrderProgressDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 订单表单页
 *
 */
public class OrderFormActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so hasAdress can read the "orderCreate" extra and initComponent the "fileId" extra.
     */
    private Intent mRecievedIntent;
    private TextView mAdressUser;
    private TextView mAdressPhone;
    private TextView mAdress;
    /**
     * Current delivery address. It is taken from the payload when the payload address has a
     * description, and replaced by the address AdressActivity returns; it stays null while neither
     * has happened.
     */
    private UserAdress mUserAddress;
    private TextView mAdressChange;
    private TextView mBookNum;
    private TextView mBookTotalPrice;
    private TextView mBookheji;
    /**
     * Order-creation payload from the intent. orderPay checks the name and phone of its nested
     * address, and onActivityResult overwrites them with the picked address.
     */
    private OrderCreatInfo mCreateInfo;
    private OrderCreatInfo.Content mOrderCreatcontent;
    private TextView mBookName;
    private TextView mBookPrice;
    private TextView mBookPage;
    private ImageView mBookImage;
    private View mExpressChoose;
    private TextView mExpressTextView;
    private ImageView mIvExpress;
    /**
     * Options listed in the express dialog; list position p maps to express code p + 1.
     */
    private ArrayList<Express> mExpressList;
    private ModeChooseDialog mModeDialog;
    private EditText mSale;
    /**
     * Single-book price from the payload. It seeds the unit price, total and order sum views and
     * is sent in OrderAdd.
     */
    private String mBookBasicPrice;
    /**
     * Set from the "flag" entry of the AdressActivity result; when true creatInfo builds the order
     * from mUserAddress, otherwise from the payload's address.
     */
    private boolean FLAG;
    private UserInfo mUserInfo;
    private String mFileId;
    private String mBookPagesCount;
    private ImageView mReduce;
    private ImageView mPlus;
    private Button mPayButton;
    /**
     * Order id from the payload, sent with every request this screen posts.
     */
    private String mOrderId;
    //header
    private View mNoAddressView;
    private View mHasAddressView;
    private String infoAdress;

    private OrderAdd mOrderAddInfo;
    private OrderProgressDialog mDialog;
    /**
     * Hidden in findWidgets, though checkSaleCode still writes the book count into it.
     */
    private TextView mBookNumShown;

    /**
     * Tag attached to every request this screen posts.
     */
    private final String TAG = "cancel";

    /**
     * Type code sent to the book-count endpoint to add one copy.
     */
    private final String TYPE_BOOK_PRINT_PLUS = "1";

    /**
     * Type code sent to the book-count endpoint to remove one copy.
     */
    private final String TYPE_BOOK_PRINT_MINUS = "2";
    /**
     * Starts empty. It is sent with the quantity, express and promotion requests and handed to
     * AdressActivity.
     */
    private String promotionId = "";
    /**
     * Empty until an express option is chosen, and orderPay refuses to submit while it is empty.
     * Otherwise it holds the list position plus one as text, so the second option gives "2".
     */
    private String mExpress = "";
    /**
     * Order price returned by a successful promotion check.
     */
    private String finalPrice;
    /**
     * Province code of the current address, sent with the promotion check; null until an address
     * is known.
     */
    private String priCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the form layout to the base class's onCreateView.
        onCreateView(R.layout.activity_order_form);
    }

    /**
     * find view
     */
    @Override
    protected void findWidgets() {
        mAdressChange = (TextView) findView(R.id.order_addressChange);
        mReduce = findView(R.id.order_reduce);
        mPlus = findView(R.id.order_plus);
        mBookImage = findView(R.id.order_bookimage);
        mBookName = findView(R.id.order_bookname);
        mBookPage = findView(R.id.order_bookpage);
        mBookPrice = findView(R.id.order_singleprice);
        mBookNum = findView(R.id.order_printnum);
        mBookTotalPrice = findView(R.id.order_totalprice);
        mBookheji = findView(R.id.order_heji);

        mExpressChoose = findView(R.id.layout_modechange);
        mExpressTextView = findView(R.id.order_modeChange);
        mIvExpress = findView(R.id.tv_choose_modeChange);

        mSale = findView(R.id.order_saleinput);
        mPayButton = findView(R.id.order_pay);
        mBookNumShown = findView(R.id.order_books_num);
        // The count display is hidden from the start; the editable-looking count shown is
        // mBookNum.
        mBookNumShown.setVisibility(View.GONE);

        //header have address
        mNoAddressView = findView(R.id.layout_noadress);
        mHasAddressView = findView(R.id.layout_hasadress);
        mAdressUser = findView(R.id.order_shouhuoren);
        mAdressPhone = findView(R.id.order_phone);
        mAdress = findView(R.id.order_adress);
    }

    /**
     * init component and data
     */
    @Override
    protected void initComponent() {
        // The intent must be stored before hasAdress runs, since hasAdress reads the payload from
        // it.
        mRecievedIntent = getIntent();
        mFileId = mRecievedIntent.getStringExtra("fileId");
        LogUtils.e("FILEiD"+mFileId);
        // hasAdress writes into the views found in findWidgets, so those lookups must already be
        // done.
        hasAdress();
        mUserInfo = UserUtils.getInstance(this).getLoginUser();
        setTitleText(getString(R.string.order_edit));
        hideNextBt();
        // The form starts at one copy; the plus and minus handlers keep the count between 1 and 20
        // by reading this text back.
        int startNum = 1;
        mBookNum.setText(String.valueOf(startNum));
    }

    /**
     * set listener
     */
    @Override
    protected void initListener() {
        mAdressChange.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mNoAddressView.setOnClickListener(this);
        // The sale link opens SaleInfoActivity; nothing comes back from it.
        findViewById(R.id.order_go_sale).setOnClickListener(this);
        mSale.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action the typed code is sent for checking and the
                // keyboard is hidden. Returning true consumes the action, and any other action
                // returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkSaleCode(mSale.getText().toString());
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        // throttleFirst passes only the first click in each one-second window, so a double tap
        // opens one express dialog.
        RxView.clicks(mExpressTextView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                chooseExpressMode();
            }
        });
        // The same one-second throttle keeps a double tap on pay from posting the order twice.
        RxView.clicks(mPayButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                orderPay();
            }
        });
    }

    /**
     * Checks run in order: network, then the name and phone on the payload's address
     * (onActivityResult copies a picked address into them), then a chosen express. Only when all
     * pass is the progress dialog shown and the order posted, and both request callbacks close the
     * dialog.
     */
    private void orderPay() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.custom(getString(R.string.network_access_err));
            return;
        }
        if (TextUtils.isEmpty(mCreateInfo.getContent().getUserAdress().getName()) || TextUtils.isEmpty(mCreateInfo.getContent().getUserAdress().getPhone())) {
            ToastUtils.custom(getString(R.string.adress_blank_first));
        } else {
            if (TextUtils.isEmpty(mExpress)) {
                ToastUtils.custom(getString(R.string.mode_express_choose));
            } else {
                goCreateDialog();
                createOrderAdd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_reduce:
                // The count is parsed from the displayed text, which only changes when the server
                // answers a quantity request.
                int str_reduce = Integer.valueOf(mBookNum.getText().toString());

                // At a count of 1 the condition holds but the inner check fails, so nothing
                // happens, online or not. At a count of 3 online a remove request is posted, and
                // offline with a count above 1 only the network toast shows.
                if (NetworkUtils.isNetworkAvailable(this) || str_reduce <= 1) {
                    if (str_reduce > 1) initOrderBookAdd(TYPE_BOOK_PRINT_MINUS, promotionId);
                } else
                    ToastUtils.custom(getString(R.string.network_access_err));
                LogUtils.e("减少");
                break;
            case R.id.order_plus:
                int str_plus = Integer.valueOf(mBookNum.getText().toString());
                // Mirrors the lower bound: at 20 nothing happens, at 5 online an add request is
                // posted, and at 5 offline the network toast shows.
                if (NetworkUtils.isNetworkAvailable(this) || str_plus >= 20) {
                    if (str_plus < 20)
                        initOrderBookAdd(TYPE_BOOK_PRINT_PLUS, promotionId);
                } else {
                    ToastUtils.custom(getString(R.string.network_access_err));
                }
                break;

            case R.id.order_go_sale:
                IntentUtils.startAty(this, SaleInfoActivity.class);
                break;
            case R.id.layout_noadress:
            case R.id.order_addressChange:
                // Both the no-address header and the change link open AdressActivity with request
                // code 1, passing the promotion id, order id, express code and, when one exists,
                // the current address. The result arrives in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("promotionId", promotionId);
                bundle.putString("orderId", mOrderId);
                bundle.putString("express", mExpress);
                if (mUserAddress != null)
                    bundle.putSerializable("ADDRESS", mUserAddress);
                IntentUtils.startAtyForResult(this, AdressActivity.class, bundle, 1);
                break;
        }
    }

    /**
     * choose express mode
     */
    private void chooseExpressMode() {
        // A new dialog is built on every open and filled from mExpressList as it stands at that
        // moment.
        mModeDialog = new ModeChooseDialog(this, R.style.dialog, mExpressTextView);
        mModeDialog.setModeText(mExpressList);
        mModeDialog.seCancelText(getString(R.string.mode_express_choose));
        mModeDialog.show();
        mModeDialog.setMode1OnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen name and stores position + 1 as the express code, so the first
                // option gives "1". It then asks the server for the order price under that express
                // before closing the dialog.
                mExpressTextView.setText(mExpressList.get(position).getName());
                mExpressTextView.setTextColor(Color.parseColor("#5ebfb7"));
                mExpress = String.valueOf(position + 1);
                getSelectExpress(mOrderId, mExpress, promotionId);
                mModeDialog.dismiss();
            }
        });
    }


    /**
     * build object
     *
     * @return
     */
    private String creatInfo() {
        // Count, total, name, phone and sale code are read from the views, so the order carries
        // whatever the last server response displayed.
        String bookNum = mBookNum.getText().toString();
        String bookPriceCount = mBookTotalPrice.getText().toString();
        String realname = mAdressUser.getText().toString();
        String phone = mAdressPhone.getText().toString();
        String saleStr = mSale.getText().toString();
        LogUtils.e("" + FLAG);
        // FLAG picks the address source. Both branches pass the same argument order, with an empty
        // string between the street address and the receiver name.
        if (FLAG) {
            mOrderAddInfo = new OrderAdd(mOrderId, bookNum, mBookPagesCount, mBookBasicPrice, bookPriceCount, saleStr, mFileId, mUserAddress.getProvince(), mUserAddress.getCity(), mUserAddress.getTown(), mUserAddress.getProvinceCode(), mUserAddress.getCityCode(), mUserAddress.getTownCode(), mUserAddress.getAddress(), "", realname, mExpress, phone);
        } else {
            UserAdress userAdress = mCreateInfo.getContent().getUserAdress();
            LogUtils.e("" + (userAdress == null));
            // This branch reads the address nested in the payload rather than mUserAddress.
            mOrderAddInfo = new OrderAdd(mOrderId, bookNum, mBookPagesCount, mBookBasicPrice, bookPriceCount, saleStr, mFileId, userAdress.getProvince(), userAdress.getCity(), userAdress.getTown(), userAdress.getProvinceCode(), userAdress.getCityCode(), userAdress.getTownCode(), userAdress.getAddress(), "", realname, mExpress, phone);
        }
        //JSON-String
        String json = JSON.toJSONString(mOrderAddInfo);
        LogUtils.e(json);
        // mOrderAddInfo is kept as well, because createOrderAdd passes it on to the payment
        // screen.
        return json;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Any OK result, whatever its request code, is
        // read as an address bundle.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The bundle is expected under "bundle", holding a "flag" boolean and an "ADDRESS" object.
        Bundle bundleGet = data.getBundleExtra("bundle");
        FLAG = bundleGet.getBoolean("flag", false);
        mUserAddress = (UserAdress) bundleGet.getSerializable("ADDRESS");
        // The province code is refreshed so later promotion checks use the new address.
        priCode = mUserAddress.getProvinceCode();

        //change mode
        mNoAddressView.setVisibility(View.GONE);
        mHasAddressView.setVisibility(View.VISIBLE);
        mAdressUser.setText(mUserAddress.getName());
        mAdressPhone.setText(mUserAddress.getPhone());
        mAdress.setText(getString(R.string.adress_info) + mUserAddress.getAdressDesc() + mUserAddress.getAddress());
        // The express list is reloaded from the payload here.
        mExpressList = mCreateInfo.getContent().getExpress();
        //sync the chosen name and phone into the create info
        mCreateInfo.getContent().getUserAdress().setName(mUserAddress.getName());
        mCreateInfo.getContent().getUserAdress().setPhone(mUserAddress.getPhone());
    }

    /**
     * include address is null
     */
    private void hasAdress() {
        // Requires the "orderCreate" extra; every later field fill reads from this payload.
        mCreateInfo = (OrderCreatInfo) mRecievedIntent.getSerializableExtra("orderCreate");
        mOrderCreatcontent = mCreateInfo.getContent();

        // getBaseInfo must run first, because the next lines display the price and page count it
        // fills in.
        getBaseInfo();

        mBookPrice.setText(mBookBasicPrice);
        mBookheji.setText(mBookBasicPrice);
        mBookTotalPrice.setText(mBookBasicPrice);
        mBookPage.setText(mBookPagesCount);
        Glide.with(getApplicationContext()).load(mOrderCreatcontent.getPicUrl()).into(mBookImage);
        // An empty address description in the payload selects the no-address header and leaves
        // mUserAddress null. Otherwise the payload address becomes the current one, along with its
        // province code.
        if (TextUtils.isEmpty(mOrderCreatcontent.getUserAdress().getAddressDesc())) {
            mNoAddressView.setVisibility(View.VISIBLE);
            mHasAddressView.setVisibility(View.GONE);
        } else {
            mUserAddress = mOrderCreatcontent.getUserAdress();
            mNoAddressView.setVisibility(View.GONE);
            mHasAddressView.setVisibility(View.VISIBLE);
            priCode = mUserAddress.getProvinceCode();
            mExpressList = mOrderCreatcontent.getExpress();

            mAdressUser.setText(mUserAddress.getName());
            mAdressPhone.setText(mUserAddress.getPhone());
            mAdress.setText(getString(R.string.adress_info) + mUserAddress.getAdressDesc());
        }
    }

    private void getBaseInfo() {
        // Copies page count, order id, express options and single-book price out of the payload
        // into fields used by the views and requests.
        mBookPagesCount = mOrderCreatcontent.getPageCount();
        mOrderId = mOrderCreatcontent.getOrderId();
        mExpressList = mOrderCreatcontent.getExpress();
        mBookBasicPrice = mOrderCreatcontent.getOneBookPrice();
    }

    /**
     * 下单补全信息
     */
    private void createOrderAdd() {
        // The order JSON from creatInfo is wrapped with the user id into request parameters by
        // URLBuilder.
        String info = creatInfo();
        Map<String, String> map = URLBuilder.getOrderAddParams(this, mUserInfo.getUserId(), info);
        new OkHttpRequest.Builder()
                .url("https://api.shop.example:8088/")
                .params(map)
                .tag(TAG)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a request error the dialog is closed and a failure toast shown; the
                        // form stays as it was.
                        goDestoryDialog();
                        LogUtils.e("------下单补全信息错误 : " + e.getMessage());
                        ToastUtils.custom(getString(R.string.go_order_failure));
                    }

                    @Override
                    public void onResponse(String info) {
                        // The dialog is closed first so it goes away whatever the response holds.
                        goDestoryDialog();
                        LogUtils.d("qqqqq" + info);
                        JSONObject jsonObject = JSON.parseObject(info);
                        LogUtils.d("qqqqq====" + jsonObject.getString("content"));
                        String code = jsonObject.getString("code");
                        // Success needs code "1" and a non-null content. When noPay is "1" the
                        // payment screen is opened with the order, its id and the server's price,
                        // and this screen finishes. Any other noPay opens the share screen with
                        // the book picture and link, and this screen stays open.
                        if ("1".equals(code)
                                && jsonObject.getString("content") != null) {
                            FormInfo formInfo = JSON.parseObject(info, FormInfo.class);
                            if ("1".equals(formInfo.getContent().getNoPay())) {
                                String finalPrice = formInfo.getContent().getPriceCount();
                                Intent intent = new Intent(OrderFormActivity2.this, OrderPayActivity2.class);
                                intent.putExtra("acitivity", 1);
                                intent.putExtra("OrderAdd", mOrderAddInfo);
                                intent.putExtra("OrderId", mOrderId);
                                LogUtils.d("zz==" + mOrderId + "===" + mCreateInfo.getContent().getOrderId());
                                intent.putExtra("finalPrice", finalPrice);
                                LogUtils.d("--finalPrice=orderForm=" + finalPrice);
                                startActivity(intent);
                                finish();
                            } else {
                                IntentUtils.startAtyWithParams(OrderFormActivity2.this, SharePayActivity.class, "sharePicUrl", mOrderCreatcontent.getPicUrl(), "shareUrl", mOrderCreatcontent.getBookUrl());
                            }

                        } else if ("-1003".equals(code)) {

                            ToastUtils.custom(jsonObject.getString("msg"));
                        } else {
                            ToastUtils.custom(getString(R.string.check_data));
                        }
                    }
                });

    }

    /**
     * @param orderId
     * @param express : required
     * @param pro_id  : required
     */
    private void getSelectExpress(String orderId, String express, String pro_id) {
        // Request errors are ignored, and a successful reply only changes the order sum view.
        Map<String, String> map = URLBuilder.getSeclectExpressParams(OrderFormActivity2.this, mUserInfo.getUserId(), orderId, express, pro_id);
        new OkHttpRequest.Builder()
                .url("https://api.shop.example:8088/")
                .params(map)
                .tag(TAG)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        // Replies that are empty or lack "code" are dropped before any JSON
                        // parsing.
                        if (TextUtils.isEmpty(response) || !response.contains("code")) {
                            return;
                        }
                        JSONObject obj = JSON.parseObject(response);
                        if ("1".equals(obj.get("code"))) {
                            JSONObject info = obj.getJSONObject("content");
                            mBookheji.setText(info.getString("orderPrice"));
                        }
                    }
                });
    }

    /**
     * @param type 1:增加
     */
    private void initOrderBookAdd(String type, String pro_id) {
        // Only a reply with code "1" and a content updates the count, order sum and total views
        // and refreshes the buttons; errors and other replies leave the display unchanged. The
        // bounds in onClick therefore always test the last count the server confirmed.
        LogUtils.e("orderForm UserId" + mUserInfo.getUserId());
        Map<String, String> param = URLBuilder.getBookAddParams(OrderFormActivity2.this, mUserInfo.getUserId(), mOrderId, type, pro_id, mExpress);
        new OkHttpRequest.Builder()
                .url("https://api.shop.example:8088/")
                .params(param)
                .tag(TAG)
                .post(new Utils.MyResultCallback<OrderBookAdd>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(OrderBookAdd orderBookAdd) {
                        if (orderBookAdd == null)
                            return;
                        if (!"1".equals(orderBookAdd.getCode()))
                            return;
                        OrderBookAdd.Content content = orderBookAdd.getContent();
                        if (content == null) {
                            return;
                        }
                        mBookNum.setText(content.getBookNum());
                        mBookheji.setText(content.getOrderPrice());
                        mBookTotalPrice.setText(content.getBookPrice());
                        isReducePlus(content.getBookNum());
                    }
                });
    }

    /**
     * Sets the button images from the count: "1" gives the default minus and pressed plus, "20"
     * the pressed minus and default plus, and "7" both pressed. bookNum must parse as an integer.
     */
    private void isReducePlus(String bookNum) {
        Integer integer = Integer.valueOf(bookNum);
        if (integer <= 1) {
            mReduce.setBackgroundResource(R.drawable.icon_book_order_reduce_default);
            mPlus.setBackgroundResource(R.drawable.icon_book_order_plus_pressed);
        } else if (integer >= 20) {
            mReduce.setBackgroundResource(R.drawable.icon_book_order_reduce_pressed);
            mPlus.setBackgroundResource(R.drawable.icon_book_order_plus_default);
        } else {
            mReduce.setBackgroundResource(R.drawable.icon_book_order_reduce_pressed);
            mPlus.setBackgroundResource(R.drawable.icon_book_order_plus_pressed);
        }
    }



    /**
     * 校验促销码
     *
     * @param proCode required 编码
     */
    private void checkSaleCode(String proCode) {
        // Sends the order id, promotion id, typed code, express code and province code. Request
        // errors are ignored.
        Map<String, String> map = URLBuilder.getCheckPromotionParams(this, mUserInfo.getUserId(), mOrderId, promotionId, proCode, mExpress, priCode);
        new OkHttpRequest.Builder()
                .url("https://api.shop.example:8088/")
                .params(map)
                .tag(TAG)
                .post(new Utils.MyResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("aaa" + response);
                        // Replies without "code" are skipped. Code "1" updates the final price,
                        // order sum, both count views and the unit price, while the total view is
                        // left as it was. Any other code shows the server's message.
                        if (null != response && response.contains("code")) {
                            JSONObject obj = JSON.parseObject(response);
                            String code = obj.getString("code");
                            if ("1".equals(code)) {
                                JSONObject jsonObject = obj.getJSONObject("content");

                                finalPrice = jsonObject.getString("orderPrice");
                                LogUtils.e("finalPrice " + finalPrice);
                                mBookheji.setText(finalPrice);
                                mBookNum.setText(jsonObject.getString("bookNum"));
                                mBookNumShown.setText(jsonObject.getString("bookNum"));
                                mBookPrice.setText(jsonObject.getString("bookPrice"));
                            } else {
                                ToastUtils.custom(obj.getString("msg"));
                            }
                        }
                    }
                });
    }


    /**
     * A dialog is created only when none exists, so repeated calls don't stack dialogs. It is not
     * cancelable, so it stays up until a callback closes it.
     */
    private void goCreateDialog() {
        if (null == mDialog) {
            mDialog = OrderProgressDialog.createDialog(OrderFormActivity2.this);
            mDialog.setMessage(getString(R.string.load_ing));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, then drops the reference so the next goCreateDialog builds
     * a fresh one.
     */
    private void goDestoryDialog() {
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

    }


    @Override
    protected void onDestroy() {
        // Closes any dialog still showing before the activity is torn down, so it isn't left
        // attached to a destroyed window.
        goDestoryDialog();
        super.onDestroy();
    }
}
