package com.fn.kacha.functions.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.tools.ShareUtils;
import com.fn.kacha.ui.model.ShareInfo;

/**
 * Bottom sheet with the share platforms (WeChat, Moments, Weibo, QQ, Qzone, copy link) for one
 * lomo card's share info. The sharing itself is {@link ShareUtils}'s, which reads the share
 * fields of a book, so the info is carried in an unsaved {@link Book}.
 */
public class ShareDialog extends Dialog {

    /** Analytics number of the lomo card share in ShareUtils' event ids. */
    private static final int SHARE_NUM = 4;

    private final ShareInfo shareInfo;

    public ShareDialog(Activity activity, ShareInfo shareInfo) {
        super(activity, R.style.dialog);
        this.shareInfo = shareInfo;
        setContentView(R.layout.lomo_dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimation);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        Book book = new Book();
        book.setShareName(shareInfo.getTitle());
        book.setShareContent(shareInfo.getContent());
        book.setSharePicUrl(shareInfo.getPic());
        book.setShareUrl(shareInfo.getUrl());
        new ShareUtils(activity, book, findViewById(R.id.share_panel), SHARE_NUM);
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
