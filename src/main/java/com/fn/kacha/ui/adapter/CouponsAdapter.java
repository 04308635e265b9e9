package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.ui.model.CouponsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon rows: value, title, limit, description and validity, with the count or status on the
 * right. Rows the server marks as not usable (isUse "0") and every row of an invalid-coupon list
 * are drawn greyed out.
 */
public class CouponsAdapter extends BaseAdapter {

    private static final String NOT_USABLE = "0";

    private final Context context;
    private final boolean invalid;
    private final List<CouponsInfo.ContentEntity> coupons = new ArrayList<>();

    public CouponsAdapter(Context context) {
        this(context, false);
    }

    protected CouponsAdapter(Context context, boolean invalid) {
        this.context = context;
        this.invalid = invalid;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<CouponsInfo.ContentEntity> list) {
        coupons.clear();
        if (list != null) {
            coupons.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of rows; null is ignored.
     */
    public void addData(List<CouponsInfo.ContentEntity> list) {
        if (list != null) {
            coupons.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the coupon can be chosen: not an invalid-coupon list and not marked isUse "0".
     */
    public boolean isUsable(CouponsInfo.ContentEntity coupon) {
        return !invalid && !NOT_USABLE.equals(coupon.getIsUse());
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public CouponsInfo.ContentEntity getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CouponsInfo.ContentEntity coupon = coupons.get(position);
        setText(holder.nameView, coupon.getName());
        setText(holder.titleView, coupon.getTitle());
        setText(holder.limitView, coupon.getLimitDesc());
        setText(holder.descView, coupon.getDesc());
        setText(holder.dateView, coupon.getValidDate());
        // An invalid coupon shows why it is invalid; a valid one shows how many there are.
        setText(holder.stateView, invalid ? coupon.getStatusText() : coupon.getNumDesc());

        boolean usable = isUsable(coupon);
        holder.nameView.setTextColor(ContextCompat.getColor(context,
                usable ? R.color.titlebar_bg : R.color.coupon_invalid));
        holder.titleView.setTextColor(ContextCompat.getColor(context,
                usable ? R.color.dark_black : R.color.coupon_invalid));
        return convertView;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static final class Holder {
        final TextView nameView;
        final TextView titleView;
        final TextView limitView;
        final TextView descView;
        final TextView dateView;
        final TextView stateView;

        Holder(View view) {
            nameView = (TextView) view.findViewById(R.id.coupon_name);
            titleView = (TextView) view.findViewById(R.id.coupon_title);
            limitView = (TextView) view.findViewById(R.id.coupon_limit);
            descView = (TextView) view.findViewById(R.id.coupon_desc);
            dateView = (TextView) view.findViewById(R.id.coupon_valid_date);
            stateView = (TextView) view.findViewById(R.id.coupon_state);
        }
    }
}
