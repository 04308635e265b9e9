package com.fn.kacha.ui.widget.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.tools.ShareUtils;

/**
 * Bottom share panel for an uploaded book: WeChat, Moments, Sina Weibo, QQ, Qzone and copy link.
 * The buttons are handled by ShareUtils once setShareInfo has given the book; the panel can be
 * built, filled and shown in either order.
 */
public class ShareDialog extends Dialog {

    private Activity mActivity;
    private View mContent;
    private ShareUtils mShareUtils;

    public ShareDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        mContent = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        setContentView(mContent);
        setCanceledOnTouchOutside(true);
        mContent.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimation);
        }
    }

    /**
     * @param type the analytics number of the calling screen (1 after upload, 3 from My books)
     */
    public void setShareInfo(Book book, int type) {
        if (book == null) return;
        mShareUtils = new ShareUtils(mActivity, book, mContent, type);
    }
}
