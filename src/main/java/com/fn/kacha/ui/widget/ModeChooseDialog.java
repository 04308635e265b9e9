/*
 * Shows a bottom sheet listing the names of Express items, with a cancel row below. The caller
 * supplies the list, the cancel text and the item click handler. Each row's name is compared with
 * the anchor's current text when the row is bound, so the highlight follows whatever the anchor
 * shows at that moment. Taps on cancel or outside close the dialog, but a tap on a row closes it
 * only if the caller's handler does.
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
import com.fn.kacha.entities.Express;

import java.util.ArrayList;

/**
 * 底部弹出的方式选择框（配送方式、支付方式）。
 * 列表项为 Express 的名字；与锚点 TextView 当前文字相同的一项标为已选。
 * 点选后的处理交给 setMode1OnClickListener 的监听，由调用方关闭对话框。
 */
public class ModeChooseDialog extends Dialog {

    private static final int COLOR_CHOSEN = Color.parseColor("#5ebfb7");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final TextView mAnchor;
    private final ListView mListView;
    private final TextView mCancelView;
    private final ModeAdapter mAdapter = new ModeAdapter();
    /**
     * Never null, since setModeText swaps null for an empty list.
     */
    private ArrayList<Express> mModes = new ArrayList<>();

    public ModeChooseDialog(Context context, int theme, TextView anchor) {
        super(context, theme);
        mAnchor = anchor;
        setContentView(R.layout.dialog_mode_choose);
        mListView = (ListView) findViewById(R.id.mode_choose_list);
        mCancelView = (TextView) findViewById(R.id.mode_choose_cancel);
        mListView.setAdapter(mAdapter);
        mCancelView.setOnClickListener(new View.OnClickListener() {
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
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * 要列出的方式；null 当作空列表。
     */
    public void setModeText(ArrayList<Express> modes) {
        mModes = modes == null ? new ArrayList<Express>() : modes;
        // Rebinds the rows, which also recomputes the highlight against the anchor's text.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 底部取消一行的文字。
     */
    public void seCancelText(String text) {
        mCancelView.setText(text);
    }

    public void setMode1OnClickListener(AdapterView.OnItemClickListener listener) {
        // Replaces any earlier handler on the list.
        mListView.setOnItemClickListener(listener);
    }

    private class ModeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mModes.size();
        }

        @Override
        public Express getItem(int position) {
            return mModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_mode_choose, parent, false);
            }
            String name = getItem(position).getName();
            view.setText(name);
            // Both sides are trimmed, so an anchor showing "Express " still marks the row
            // "Express"; a null anchor or name marks nothing.
            boolean chosen = mAnchor != null && name != null
                    && name.trim().equals(mAnchor.getText().toString().trim());
            view.setTextColor(chosen ? COLOR_CHOSEN : COLOR_NORMAL);
            return view;
        }
    }
}
