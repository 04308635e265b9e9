/*
 * Turns a SpecialOffersBean into up to five label/amount rows for a RecyclerView. setData rebuilds
 * the rows in a fixed order: goods amount, shipping, then the three discounts. Binding only copies
 * the stored strings into the holder's two TextViews. A row with an empty amount is dropped, a
 * discount row is also dropped when its amount parses as zero, and kept discounts use the
 * offer_minus format.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.entities.SpecialOffersBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单的价格明细：商品金额、运费，以及不为零的各项优惠（活动、优惠券、运费减免），一项一行。
 * 金额都是服务器给的文字，这里只排版，不做计算。
 */
public class SpecialOffersAdapter extends RecyclerView.Adapter<SpecialOffersAdapter.OfferHolder> {

    private final Context mContext;
    /**
     * Each entry is a two-element array: [0] is the label text and [1] is the formatted amount,
     * both resolved from resources when the row is added.
     */
    private final List<String[]> mRows = new ArrayList<>();

    public SpecialOffersAdapter(Context context) {
        mContext = context;
    }

    /**
     * 换成这份明细的行；null 时清空。
     */
    public void setData(SpecialOffersBean offers) {
        // The rows are cleared first, so repeated calls replace them rather than append. The
        // notify at the end also runs for null input, which empties the list on screen.
        mRows.clear();
        if (offers != null) {
            addRow(R.string.offer_goods_amount, offers.getGoodsAmount(), false);
            addRow(R.string.offer_express_amount, offers.getExpressAmount(), false);
            addRow(R.string.offer_activities, offers.getActivities(), true);
            addRow(R.string.offer_coupon_price, offers.getCouponPrice(), true);
            addRow(R.string.offer_express_favorable, offers.getExpressFavorable(), true);
        }
        notifyDataSetChanged();
    }

    /**
     * Only discount rows go through isZero. For example "0.00" hides a coupon row, but a goods
     * amount of "0.00" is still shown with offer_plain.
     */
    private void addRow(int labelRes, String amount, boolean discount) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        if (discount) {
            if (isZero(amount)) {
                return;
            }
            mRows.add(new String[]{mContext.getString(labelRes), mContext.getString(R.string.offer_minus, amount)});
        } else {
            mRows.add(new String[]{mContext.getString(labelRes), mContext.getString(R.string.offer_plain, amount)});
        }
    }

    private static boolean isZero(String amount) {
        try {
            // BigDecimal's signum ignores scale, so "0", "0.00" and " 0.0 " (after trim) all count
            // as zero.
            return new BigDecimal(amount.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, because every row has the same layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_special_offer, parent, false);
        return new OfferHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferHolder holder, int position) {
        String[] row = mRows.get(position);
        holder.label.setText(row[0]);
        holder.amount.setText(row[1]);
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    public static class OfferHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView amount;

        public OfferHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.special_offer_label);
            amount = (TextView) itemView.findViewById(R.id.special_offer_amount);
        }
    }
}
