/*
 * Shows one order's details and lets the user confirm receipt of a shipped order. initComponent
 * reads the order id from the launching intent and asks OrderDetailPresenter for the details. The
 * presenter answers through the IOrderDetailView callbacks: OrderDetailRequestSuccess fills the
 * views through setTextInfo, and the process-bar callbacks swap the loading and failure overlays.
 * The shared map field first holds the detail-request parameters, then setTextInfo overwrites it
 * with cancel or receive parameters, and later requests send whatever it holds. Leaving the screen
 * returns result code 200 with a flag telling the caller whether to refresh.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.OrderDetailInfo;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.packagedoc.orderDetail.IOrderDetailView;
import com.fn.kacha.ui.packagedoc.orderDetail.OrderDetailPresenter;
import com.fn.kacha.ui.widget.sticker.OrderProgressDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class OrderDetailActivity extends BaseActivity implements
		IOrderDetailView, View.OnClickListener {
	/**
	 * Network tag for the detail request; onDestroy cancels in-flight requests under this tag.
	 */
	private final String TAG_ORDERDETAIL = "cancel_order_detail";

	private TextView mOrderNum, mOrderStatus; // 订单编号,订单状态
	private TextView mOrderPerson, mOrderPhone, mOrderAdress; // 收货人，电话，地址
	private ImageView mBookImage; // 书籍封面图片
	private TextView mBookname, mBookPage, mBookCount, mBookSinglePrice, mBookPrice; // 书名，页数，数量，单价，总价
	private TextView mBookSale, mTotalPrice;
	private TextView mExpressName, mExpressPrice; // 快递名字，快递费用
	private TextView mPayConfirm; // 确认收货
	private String mOrderId; // 订单号

	/**
	 * Network tag passed with the confirm-receipt request.
	 */
	private final String TAG = "cancel";
	private OrderProgressDialog mDialog;
	/**
	 * Request codes that showMessage matches: 1 means the confirm request returned a response to
	 * parse, 2 means it failed.
	 */
	private final int ComfirmSuccess = 1;
	private final int ComfirmFailure = 2;

	private OrderDetailPresenter mPresenter;
	private OrderDetailInfo mOrderInfo;
	/**
	 * Numeric order status parsed in setTextInfo; the confirm button acts only when it is 3.
	 */
	private int mStatus;
	private boolean isFromOrderForm;
	/**
	 * Request parameters sent by the next detail, retry or confirm request; reassigned in
	 * initOrderInfo and setTextInfo.
	 */
	private Map<String, String> map;
	private RelativeLayout mRLpayComfirm;
	private RelativeLayout mLoading;
	private RelativeLayout mLoadFail;
	private ImageView mIvloading;
	// orderdetail activity是否需要返回给orderfoem，并刷新数据
	private boolean isOrderDetail = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_order_form_detail);
	}

	protected void findWidgets() {
		mOrderNum = (TextView) findView(R.id.tv_orderpay_ordernum);
		mOrderStatus = (TextView) findView(R.id.tv_orderpay_status);
		mOrderPerson = (TextView) findView(R.id.order_shouhuoren);
		mOrderPhone = (TextView) findView(R.id.order_phone);
		mOrderAdress = (TextView) findView(R.id.order_adress);
		mBookImage = (ImageView) findView(R.id.order_bookimage);
		mBookname = (TextView) findView(R.id.order_bookname);
		mBookPage = (TextView) findView(R.id.order_bookpage);
		mBookCount = (TextView) findView(R.id.order_books_num);
		// The count view is forced visible here rather than left to the layout's setting.
		mBookCount.setVisibility(View.VISIBLE);
		mBookSinglePrice = (TextView) findView(R.id.order_singleprice);
		mBookPrice = (TextView) findView(R.id.tv_orderpay_goodsprice);
		mBookSale = (TextView) findView(R.id.tv_orderpay_saleprice);
		mTotalPrice = (TextView) findView(R.id.tv_orderpay_finalprice);
		mPayConfirm = (TextView) findView(R.id.tv_pay_confirm);
		mExpressName = (TextView) findView(R.id.order_pay_mode);
		mExpressPrice = (TextView) findView(R.id.tv_orderpay_expressprice);
		mRLpayComfirm = (RelativeLayout) findView(R.id.rl_comfirm_goods);
		mIvloading = (ImageView) findView(R.id.pb_loading);
		mLoading = (RelativeLayout) findView(R.id.loading_in);
		mLoadFail = (RelativeLayout) findView(R.id.load_fail);
	}

	@Override
	protected void initListener() {
		mLoadFail.setOnClickListener(this);
		// throttleFirst passes only the first tap in each one-second window, so a quick double tap
		// sends one confirm request, not two.
		RxView.clicks(mPayConfirm).throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						// Only status 3 sends a request, using the receive parameters setTextInfo
						// put in map; any other status just shows a toast.
						if (mStatus == 3) {
							nextAction(map);
						} else {
							ToastUtils.custom("请发货后再确认");
						}
					}
				});
	}

	protected void initComponent() {
		// The loading view's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) mIvloading
				.getBackground();
		animationDrawable.start();
		setTitleText(getString(R.string.order_detail));
		hideNextBt();
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("orderId");
		// The presenter must exist before initOrderInfo, which calls it straight away.
		mPresenter = new OrderDetailPresenter(this, this);
		initOrderInfo();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail:
			// Retry after a load failure resends map as it stands, which still holds the detail
			// parameters unless setTextInfo has since replaced them.
			mPresenter.submitDetail("https://kacha.example:8088/", map, TAG_ORDERDETAIL);
			break;
		default:
			break;
		}
	}

	/**
	 * 为控件设置信息
	 */
	private void setTextInfo() {
		// Returns without touching any view when the response or its content is missing.
		if (mOrderInfo == null || mOrderInfo.getContent() == null)
			return;
		OrderDetailInfo.Content content = mOrderInfo.getContent();
		mOrderNum.setText(content.getOrderNum());
		mOrderPerson.setText(content.getRealName());
		mOrderPhone.setText(content.getPhone());
		mOrderAdress.setText("收货地址: " + content.getAddress());
		mBookname.setText(content.getTitle());
		mBookPage.setText(content.getBookPage());
		// Prefixes the quantity, so a book count of "2" shows as "x2".
		mBookCount.setText("x" + content.getBookNum());
		mBookSinglePrice.setText(content.getOnePrice());
		mBookPrice.setText(content.getBookPriceCount());
		mBookSale.setText(content.getSaleCount());
		mTotalPrice.setText(content.getPriceCount());
		mExpressName.setText(content.getExpressName());
		mExpressPrice.setText(content.getExpressPrice());
		// A null or non-numeric status string throws NumberFormatException here.
		mStatus = Integer.valueOf(content.getStatus());
		LogUtils.d("oo==" + mStatus);
		Glide.with(this.getApplicationContext()).load(content.getTitlePic())
				.into(mBookImage);
		String userId = UserUtils.getInstance(this).getLoginUser().getUserId();
		// Status picks the label and the extra action. 0 and 3 put new parameters in map and show
		// the confirm area, 4 and unknown codes hide it, and 1 and 2 leave it as it was.
		switch (mStatus) {
		case 0:
			setNextText(getString(R.string.order_delete));
			mOrderStatus.setText(getString(R.string.item_order_status_not_paid));
			map = URLBuilder.getOrderDetailorAliPayParams(this,
					"Order/OrderCancel", userId, mOrderId);
			mRLpayComfirm.setVisibility(View.VISIBLE);
			break;
		case 1:
			mOrderStatus.setText(getString(R.string.item_order_status_paid));
			break;
		case 2:
			mOrderStatus.setText(getString(R.string.item_order_status_making));
			break;
		case 3:
			mOrderStatus.setText(getString(R.string.item_order_status_shipped));
			map = URLBuilder.getOrderDetailorAliPayParams(this,
					"Order/OrderReceiv", userId, mOrderId);
			mRLpayComfirm.setVisibility(View.VISIBLE);
			break;
		case 4:
			mOrderStatus.setText(getString(R.string.item_order_status_Ok));
			mRLpayComfirm.setVisibility(View.GONE);
			break;
		default:
			mOrderStatus.setText("已失效");
			mRLpayComfirm.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 服务器请求获取订单详情信息
	 */
	private void initOrderInfo() {
		String userId = UserUtils.getInstance(this).getLoginUser().getUserId();
		map = URLBuilder.getOrderDetailorAliPayParams(this,
				"Order/OrderDetail", userId, mOrderId);
		mPresenter.submitDetail("https://kacha.example:8088/", map, TAG_ORDERDETAIL);
	}

	/**
	 * 发送请求，确认收货
	 */
	private void nextAction(Map<String, String> map) {
		goCreateDialog();
		mPresenter.submitComfirmOrder("https://kacha.example:8088/", map, TAG);
	}

	@Override
	public void onBackClick(View v) {
		onBackListener();
	}

	@Override
	public void onBackPressed() {
		onBackListener();
	}

	/**
	 * The caller reads "isOrderDetail": true unless a receipt was confirmed here, in which case it
	 * is false.
	 */
	public void onBackListener() {
		Intent intent = new Intent();
		intent.putExtra("isOrderDetail", isOrderDetail);
		setResult(200, intent);
		finish();
	}

	/**
	 * 进度条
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
	 * Dismisses the dialog if it is showing and drops the reference, so the next goCreateDialog
	 * builds a fresh one.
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
		// The dialog is dismissed before the activity goes away.
		goDestoryDialog();
		OkHttpClientManager.getInstance().cancelTag(TAG_ORDERDETAIL);
		LogUtils.d("ee---detail");
		super.onDestroy();
	}

	@Override
	public void showMessage(String message, int requestCode) {
		goDestoryDialog();
		switch (requestCode) {
		case ComfirmSuccess:
			LogUtils.d("aaaa" + message);
			// The body is parsed as JSON; for example {"code":"1"} marks the order complete, hides
			// the confirm area and clears isOrderDetail, while any other code shows the body's
			// "msg" as a toast.
			JSONObject obj = JSON.parseObject(message);
			if ("1".equals(obj.getString("code"))) {
				mOrderStatus.setText(getString(R.string.item_order_status_Ok));
				mRLpayComfirm.setVisibility(View.GONE);
				isOrderDetail = false;
			} else {
				ToastUtils.custom(obj.getString("msg"));
			}
			break;
		case ComfirmFailure:
			ToastUtils.custom(getString(R.string.Comfirm_failure));
			break;
		default:
			break;
		}
	}

	@Override
	public void OrderDetailRequestSuccess(OrderDetailInfo info) {
		mOrderInfo = info;
		setTextInfo();
	}

	@Override
	public void OrderDetailRequestFailed(String message) {
		ToastUtils.custom(message);
	}

	@Override
	public void showProcessBar() {
		// Loading and failure overlays are never both visible: each of these three methods shows
		// at most one of them.
		mLoading.setVisibility(View.VISIBLE);
		mLoadFail.setVisibility(View.GONE);
	}

	@Override
	public void hideProcessBar() {
		mLoading.setVisibility(View.GONE);
		mLoadFail.setVisibility(View.GONE);
	}

	@Override
	public void showNetError() {
		mLoading.setVisibility(View.GONE);
		mLoadFail.setVisibility(View.VISIBLE);
	}
}
