/*
 * Shows a bottom sheet listing ExpressBean names. A tap on a row runs choose, which notifies each
 * listener kind that is set, first the one that also receives the anchor, then the index-only one,
 * and then dismisses. When an anchor TextView is given, it receives the chosen name and also
 * decides which row is drawn in the highlight colour, so reopening the dialog marks the last
 * choice.
 */
package com.fn.kacha.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.entities.ExpressBean;

import java.util.ArrayList;

/**
 * 底部弹出的单选框（配送方式、支付方式、头像来源）。
 * 点选一项后先通知监听再自行关闭。
 * CommonDialogInterface 的监听会先把选中的名字写到锚点 TextView 上；
 * OnChooseListener 只收到下标，锚点文字由调用方自己决定何时改。
 */
public class ExpressChooseDialog extends Dialog {

    /**
     * Highlight colour for the chosen row and for the anchor's text after a choice; rows that are
     * not chosen use COLOR_NORMAL.
     */
    private static final int COLOR_CHOSEN = Color.parseColor("#5ebfb7");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    public interface CommonDialogInterface {
        void onChoose(int index, TextView textView);
    }

    public interface OnChooseListener {
        void chooseExpress(int position);
    }

    private final TextView mAnchor;
    private final ListView mListView;
    private final ChooseAdapter mAdapter = new ChooseAdapter();
    /**
     * Never null, since setData swaps null for an empty list; the caller's list itself is kept,
     * not a copy.
     */
    private ArrayList<ExpressBean> mData = new ArrayList<>();
    private CommonDialogInterface mCommonListener;
    private OnChooseListener mChooseListener;

    public ExpressChooseDialog(Context context, int theme) {
        // Without an anchor, nothing is written back and no row is highlighted.
        this(context, theme, null);
    }

    public ExpressChooseDialog(Context context, int theme, TextView anchor) {
        super(context, theme);
        mAnchor = anchor;
        setContentView(R.layout.dialog_express_choose);
        mListView = (ListView) findViewById(R.id.express_choose_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        findViewById(R.id.express_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width so the sheet spans the screen along the bottom edge.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    public void setData(ArrayList<ExpressBean> data) {
        mData = data == null ? new ArrayList<ExpressBean>() : data;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnChooseListener(CommonDialogInterface listener) {
        mCommonListener = listener;
    }

    public void setOnChooseListener(OnChooseListener listener) {
        mChooseListener = listener;
    }

    private void choose(int position) {
        if (mCommonListener != null) {
            // The anchor is updated before the listener runs, so the listener already sees the new
            // name.
            if (mAnchor != null) {
                mAnchor.setText(mData.get(position).getName());
                mAnchor.setTextColor(COLOR_CHOSEN);
            }
            // The anchor is passed even when it is null.
            mCommonListener.onChoose(position, mAnchor);
        }
        if (mChooseListener != null) {
            mChooseListener.chooseExpress(position);
        }
        // Dismissed after the listeners, and also when neither listener is set.
        dismiss();
    }

    private class ChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ExpressBean getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a reused TextView gets its text and colour set again on each
            // call, so an old highlight does not linger.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_mode_choose, parent, false);
            }
            String name = getItem(position).getName();
            view.setText(name);
            // The match is exact, so a name that differs from the anchor text only by surrounding
            // spaces is not marked.
            boolean chosen = mAnchor != null && name != null
                    && name.equals(mAnchor.getText().toString());
            view.setTextColor(chosen ? COLOR_CHOSEN : COLOR_NORMAL);
            return view;
        }
    }
}
