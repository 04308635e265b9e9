/*
 * Shows a user's orders in two row layouts. Shipped orders, with status 3, use item_myorder_two,
 * and all others use item_myorder_one, both bound by fillData through one Holder class. Status
 * codes 0 to 4 map to status strings, and any other code maps to an expired label. For a shipped
 * order, the express label opens a dialog with the carrier and tracking number, whose copy button
 * puts the number on the clipboard unless it is already there.
 */
package com.fn.kacha.ui.adapter;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.ui.model.OrderInfo;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * Fetched on the first copy in copyContent and reused after that.
     */
    private ClipboardManager mClipboard = null; //剪切板管理
    private Context mContext;
    /**
     * The list passed in is held as is, so addData and clearData also change the caller's list.
     */
    private List<OrderInfo.OrderContent> dataSet;

    public MyOrderAdapter(Context context, List<OrderInfo.OrderContent> mDataList) {
        mContext = context;
        dataSet = mDataList;
    }

    /**
     * A null list is ignored, and the current rows stay.
     */
    public void update(List<OrderInfo.OrderContent> list) {
        if (list!=null) {
            dataSet = list;
            notifyDataSetChanged();
        }
    }


    /**
     * Appends to the held list and redraws; a null list is ignored.
     */
    public void addData(List<OrderInfo.OrderContent> list) {
        if (list!=null) {
            dataSet.addAll(list);
            notifyDataSetChanged();
        }
    }

	/**
	 * Does not notify, so the rows change on screen only at the next notifyDataSetChanged.
	 */
	public void clearData() {
		dataSet.clear();
	}

    @Override
    public int getCount() {
        return dataSet ==null?0: dataSet.size();
    }

    @Override
    public OrderInfo.OrderContent getItem(int position) {
        // Returns null when the list is empty.
        return dataSet!=null && dataSet.size()!=0?dataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
		OrderInfo.OrderContent orderInfo=getItem(position);
		// The status string is parsed as an int: "3" gives type 1, and "0" or "4" give type 0.
		return 3 == Integer.valueOf(orderInfo.getOrderStatus()) ? 1 : 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// ListView hands back only convertViews of the same type, so a recycled view already has
		// the layout and Holder for this branch.
		int type = getItemViewType(position);
	switch (type) {
		case 0:
			Holder holder = null;
		if (convertView == null) {
			// With a null parent, the row's root layout params are not taken from the list.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_one, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		OrderInfo.OrderContent info = getItem(position);
		// The row's view id is set to its position.
		view.setId(position);
		fillData(holder, info, position);
			break;

		case 1:
			Holder shippedHolder = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_two, null);
				shippedHolder = new Holder(view);
				view.setTag(shippedHolder);
			} else {
				view = convertView;
				shippedHolder = (Holder) view.getTag();
			}
			OrderInfo.OrderContent shippedInfo = getItem(position);
			view.setId(position);
			fillData(shippedHolder, shippedInfo, position);
			break;
	}
        return view;
    }

    static class Holder {
        TextView orderTime;    //订单时间
        ImageView orderImage; //图书封面
        TextView bookTitle;    //图书标题
        TextView orderPage;    //订单图书信息页数
        TextView orderBookNum;    //订单图书信息册数
        TextView orderTotalPrice;   //订单总价格
        TextView orderStatus;    //订单状态
        TextView orderExpress;    //订单快递

        RelativeLayout reExpress;

        public Holder(View view) {
            orderTime = (TextView) view.findViewById(R.id.iv_my_order_time);
            orderImage = (ImageView) view.findViewById(R.id.iv_my_order_image);
            bookTitle = (TextView) view.findViewById(R.id.iv_my_order_title);
            orderPage = (TextView) view.findViewById(R.id.iv_my_order_page);
            orderBookNum = (TextView) view.findViewById(R.id.iv_my_order_book_num);
            orderTotalPrice = (TextView) view.findViewById(R.id.iv_my_order_total_price);
            orderStatus = (TextView) view.findViewById(R.id.iv_my_order_status);
            orderExpress = (TextView) view.findViewById(R.id.iv_my_order_express);
	        reExpress= (RelativeLayout) view.findViewById(R.id.relative_order);
        }
    }

    /**
     * A null info leaves the row as it was.
     */
    public void fillData(final Holder holder, final OrderInfo.OrderContent info, int position) {
        if (info != null) {
            // Glide is given the application context, with image_default shown while loading and
            // on error, cropped to fill.
            Glide.with(mContext.getApplicationContext()).load(info.getImageUrl())
                    .placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default)
                    .centerCrop()
                    .into(holder.orderImage);   //封面
            holder.bookTitle.setText(mContext.getString(R.string.book_name));     //标题名为：书籍名称
            holder.orderTime.setText(info.getCreateTime());    //订单时间
            // The page count plus a suffix string, so 20 pages shows "20" followed by
            // R.string.order_per.
            holder.orderPage.setText(info.getPageNum() + mContext.getString(R.string.order_per));   //订单信息页
            // Book count with an x prefix: 2 shows "x2".
            holder.orderBookNum.setText("x" + info.getBookNum());  //订单册数
            holder.orderTotalPrice.setText(mContext.getString(R.string.item_order_paid) + info.getBookPrice());   //订单支付价格

	    LogUtils.d("devuser=快递公司："+info.getExpress().getName()+"==快递单号："+info.getExpressNumber());
            switch (Integer.valueOf(info.getOrderStatus())) {
                case 0:
                    holder.orderStatus.setText(R.string.item_order_status_not_paid);
                    break;
                case 1:
                    holder.orderStatus.setText(R.string.item_order_status_paid);
                    break;
                case 2:
                    holder.orderStatus.setText(R.string.item_order_status_making);
                    break;
                case 3:
                    holder.orderStatus.setText(R.string.item_order_status_shipped);
                    holder.orderExpress.setText(R.string.order_status_express);
		    // An empty carrier name is replaced in the order object itself, so the dialog title is
		    // never empty.
		    if (TextUtils.isEmpty(info.getExpress().getName())) {
			info.getExpress().setName("提示");
		    }
		    // This listener is set only for status 3, and only status 3 rows use layout two.
		    holder.orderExpress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    showExpress(info.getExpress().getName(),info.getExpressNumber());
			}
		    });
		    break;
                case 4:
                    holder.orderStatus.setText(R.string.item_order_status_Ok);
                    break;
                default:
                    holder.orderStatus.setText("订单已失效");
                    break;
            }
        }
    }

	/**
	 * The dialog's title is the carrier name, and its message is a label followed by the number.
	 * Copy closes the dialog and shows a toast instead when the number is empty.
	 */
	private void showExpress(String expressName, final String expressNumber) {
		new AlertDialog.Builder(mContext).setTitle(expressName).setMessage(mContext.getString(R.string.order_status_expressco)+expressNumber).setPositiveButton("复制", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (TextUtils.isEmpty(expressNumber)) {
					Toast.makeText(mContext, "订单号为空,请稍后查询", Toast.LENGTH_SHORT).show();
					return;
				}
				copyContent(expressNumber);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void copyContent(String expresNumber) {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		// The copy is skipped with a notice when the same text is already on the clipboard. A clip
		// that is not plain text is replaced by the number.
		if (!(mClipboard.hasPrimaryClip())) {
			startCopy(expresNumber);
		} else if (mClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			// Compares the first clip item's text with the number; a null text is overwritten.
			ClipData cdText = mClipboard.getPrimaryClip();
			ClipData.Item item = cdText.getItemAt(0);
			if (item.getText() == null) {
				startCopy(expresNumber);
			} else if (item.getText().toString().equals(expresNumber)) {
				Toast.makeText(mContext, "已存在", Toast.LENGTH_SHORT).show();
			} else {
				startCopy(expresNumber);
			}
		} else {
			startCopy(expresNumber);
		}
	}

	private void startCopy(String number) {
		// Stores the number as plain text labelled "number", then confirms with a toast.
		ClipData clipdata = ClipData.newPlainText("number", number);
		mClipboard.setPrimaryClip(clipdata);
		Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

}
