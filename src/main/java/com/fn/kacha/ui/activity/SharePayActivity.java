/*
 * Shows a share screen for a finished book. It reads a share picture URL and a share link from the
 * launching intent, wraps them with a localized title and text in a Book, and hands that Book and
 * the share container view to ShareUtils. The same picture URL is then loaded into the cover
 * image, and the title-bar home button returns to the main activity.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ShareUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SharePayActivity extends BaseActivity{
    private ImageView mBookCover;
    private ImageView mBackHome;
    private View pay;
    private View edit;

    private String mSharePicUrl;
    private String mShareUrl;
    private String coverUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_pay_share);
    }

    @Override
    protected void findWidgets() {
        mBookCover = (ImageView) findView(R.id.iv_my_book_cover);
        mBackHome = (ImageView) findView(R.id.titlebar_backhome);
        pay = (View) findView(R.id.ll_share);
    }

    /**
     * Both extras come from the starting intent and are null if the caller left them out. The Book
     * is built in memory as a carrier of share data and is not saved anywhere in this method.
     */
    @Override
    protected void initComponent() {
        Intent intent = getIntent();
        mSharePicUrl = intent.getStringExtra("sharePicUrl");
        mShareUrl = intent.getStringExtra("shareUrl");
        LogUtils.d("mmmpic==" + mSharePicUrl + "---mUrl===" + mShareUrl);
        Book mBook = new Book();
        mBook.setSharePicUrl(mSharePicUrl);
        mBook.setShareUrl(mShareUrl);
        mBook.setShareName(getString(R.string.share_book_name));
        mBook.setShareContent(getString(R.string.share_book_content));
        new ShareUtils(this,mBook, pay,2);
    }

    /**
     * This reads mSharePicUrl, so it depends on initComponent having filled that field first.
     */
    @Override
    protected void initListener() {
        super.initListener();
        Glide.with(this)
                .load(mSharePicUrl)
                .centerCrop()
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .into(mBookCover);
        // throttleFirst keeps only the first tap in each one-second window, so quick double taps
        // start the main activity once.
        RxView.clicks(mBackHome)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        IntentUtils.startMainActivity(SharePayActivity.this,0);
                    }
                });
    }
}
