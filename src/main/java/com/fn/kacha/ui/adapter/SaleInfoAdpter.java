/*
 * Adapts a list of SaleInfo entries to ListView rows. getView inflates item_saleinfo only when no
 * row is offered for reuse, keeps the row's four TextViews in a Holder stored as the view's tag,
 * and then fills them from the entry at that position. The code, price and end time go through
 * format strings, and a null value becomes empty text so the row never shows "null".
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.entities.SaleInfo;

import java.util.ArrayList;

/**
 * 我的促销码列表：每行显示活动名、促销码、优惠金额和截止日期。
 */
public class SaleInfoAdpter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<SaleInfo> mList;

    public SaleInfoAdpter(Context context, ArrayList<SaleInfo> list) {
        mContext = context;
        // A null list becomes an empty list of the adapter's own, so getCount returns 0 instead of
        // throwing. A non-null list is kept by reference, so the caller's later changes appear
        // after notifyDataSetChanged.
        mList = list == null ? new ArrayList<SaleInfo>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SaleInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to reuse. The row is inflated with attachToRoot
        // false, so it gets the parent's layout params but the ListView adds it itself. A reused
        // row gives back the Holder from its tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_saleinfo, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SaleInfo info = getItem(position);
        holder.name.setText(info.getName());
        holder.code.setText(mContext.getString(R.string.sale_item_code, nonNull(info.getProCode())));
        holder.price.setText(mContext.getString(R.string.sale_item_price, nonNull(info.getPrice())));
        holder.endTime.setText(mContext.getString(R.string.sale_item_end_time, nonNull(info.getEndTime())));
        return convertView;
    }

    /**
     * Replaces null with "" before it reaches a format argument, where null would be printed as
     * "null".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Looks up the row's four TextViews once per inflated row, and they stay bound to that row
     * view each time it is reused.
     */
    private static class Holder {
        final TextView name;
        final TextView code;
        final TextView price;
        final TextView endTime;

        Holder(View view) {
            name = (TextView) view.findViewById(R.id.sale_item_name);
            code = (TextView) view.findViewById(R.id.sale_item_code);
            price = (TextView) view.findViewById(R.id.sale_item_price);
            endTime = (TextView) view.findViewById(R.id.sale_item_end_time);
        }
    }
}
