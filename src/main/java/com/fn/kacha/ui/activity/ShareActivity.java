/*
 * Shows a finished book's cover and offers three actions: share it for printing, share the album
 * through a dialog, or go back to the main screen. initComponent loads the book and its first
 * sorted page from the local database by the "bookId" extra. It then loads the page's edited image
 * as the cover, or the original image when there is no edited one. Each button is throttled to one
 * event per second. Results from activities started for sharing are passed to the ProviderLogin
 * instance.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.PrintorShareBookUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.provider.ProviderLogin;
import com.fn.kacha.ui.widget.sticker.ShareDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShareActivity extends BaseActivity{

    private View sharePrintBook;
    private View shareMyBook;
    private ImageView bookCover;
    private View backHome;
    private Context mContext;
    private ProviderLogin mController;
    private Book mBook;
    private Page coverPic;
    /**
     * -1 when the intent has no "bookId"; in that case mBook and coverPic stay null.
     */
    private long bookId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_share);
    }

    @Override
    protected void findWidgets() {
        mContext = this;
        sharePrintBook = (View) findView(R.id.tv_share_print_book);
        shareMyBook = (View) findView(R.id.tv_share_my_book);
        bookCover = (ImageView) findView(R.id.iv_my_book_cover);
        backHome = (View) findView(R.id.titlebar_backhome);

    }

    @Override
    protected void initListener() {
//分享印刷
        RxView.clicks(sharePrintBook)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The analytics event is sent before the null check, so it is recorded
                        // even when nothing is shared.
                        MobclickAgent.onEvent(mContext, "3_1_1_0");
                        // Guards the -1 case, in which no book was loaded.
                        if (mBook == null) return;
                        PrintorShareBookUtils.getOrderCreateInfo(ShareActivity.this,mBook.getServerFileId(),UserUtils.getInstance(getApplicationContext()).getLoginUser().getUserId());

                    }
                });

        //分享我的相册
        RxView.clicks(shareMyBook)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mBook == null) return;
                        ShareDialog shareDialog = new ShareDialog(ShareActivity.this, R.style.dialog);
                        shareDialog.setShareInfo(mBook, 1);
                        shareDialog.show();
                    }
                });
        RxView.clicks(backHome)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Starts MainActivity with the extra "gohome" set to "4".
                        IntentUtils.startAtyWithSingleParam(mContext, MainActivity.class, "gohome", "4");
                    }
                });
    }

    @Override
    protected void initComponent() {
        hideNextBt();
        bookId = this.getIntent().getLongExtra("bookId", -1);
        if (bookId != -1) {
            mBook = DBController.getInstance(this).getBook(bookId);
            // The cover is the first page in the order DBController sorts them.
            coverPic = DBController.getInstance(this).getSortedPages(mBook).get(0);
        }
        mController = ProviderLogin.getInstance(this);

        LogUtils.e("mbook" + mBook);


        String coverUrl = null;
        // The edited path wins over the original; with no page loaded, coverUrl stays null.
        if (coverPic != null && coverPic.getEditPath() != null) {
            coverUrl = coverPic.getEditPath();
        } else if (coverPic != null) {
            coverUrl = coverPic.getOriginPath();
        }

        Glide.with(getApplicationContext())
                .load(coverUrl)
                .asBitmap()
                .thumbnail(0.1f)
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .into(bookCover);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, then the result goes to the login provider so it can finish
        // its own flow.
        if (mController != null) {
            mController.onActivityResult(requestCode, resultCode, data);
        }
    }

}
