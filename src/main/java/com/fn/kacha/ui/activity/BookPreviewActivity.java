/*
 * Shows a saved book as a two-page flip view, lets the user jump through it with a numbered seek
 * bar, and opens the editing, sorting and upload screens. The book is loaded by the id passed in
 * the intent, and it is reloaded whenever an EditEvent arrives over EventBus. The seek bar
 * progress and the pager item index are the same number, and each one updates the other through
 * its listener. Orientation changes are handled in place: the layout is inflated again and only
 * the widgets for the new orientation are bound, while mCurrentPosition carries the page across.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.tools.ViewUtils;
import com.fn.kacha.ui.adapter.FlipAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.EditEvent;
import com.fn.kacha.ui.widget.FlipViewPager;
import com.fn.kacha.ui.widget.NumberSeekBar;
import com.fn.kacha.ui.widget.sticker.UploadBookModel;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 查看内页
 */
public class BookPreviewActivity extends BaseActivity implements FlipViewPager.OnPageChangeListener {
    private Book mBook;
    private LinearLayout mBookBGLayout;
    private FlipViewPager mPageView;
    /**
     * Pixel size of one page, which is square in both orientations; set by initBGLayout before the
     * adapter is built.
     */
    private int mItemWidth, mItemHeight;
    private FlipAdapter mAdapter;
    /**
     * Last selected pager item, saved across state loss and reapplied after a layout is inflated
     * again.
     */
    private int mCurrentPosition;

    private NumberSeekBar seekBar;
    private ImageView mSort;
    private ImageView mHintPrompt;
    private RelativeLayout mPromptLayout;

    private UploadBookModel mModel;

    private Context mContext;
    private long mBookId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPortraitData reads mAdapter inside initSeekBar, so the adapter must already exist
        // when it runs after this call.
        onCreateView(R.layout.activity_book_preview);
        mContext = this;
        initPortraitData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Pushes the title bar below the status bar; the one device matched by brand, model and
        // release gets no top margin.
        int barHeight = ViewUtils.getStatusbarHeight(this);
        LinearLayout titlebar = (LinearLayout) findViewById(R.id.titlebar);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titlebar.getLayoutParams();
        if ("samsung".equals(Build.BRAND) && "GT-I9300I".equals(Build.MODEL) && "4.3".equals(Build.VERSION.RELEASE)) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(0, barHeight, 0, 0);
        }
        titlebar.setLayoutParams(lp);
    }

    @Override
    protected void findWidgets() {
        mBookBGLayout = (LinearLayout) findView(R.id.book_bg_layout);
        mPageView = (FlipViewPager) findView(R.id.flipviewpager);
    }

    @Override
    protected void initComponent() {
        setTitleText(getString(R.string.sort_title));
        setNextText(getString(R.string.upload));

        initBGLayout();

        // -1 marks a missing id, and then no database lookup is made.
        mBookId = getIntent().getLongExtra("bookId", -1);
        if (mBookId != -1) {
            mBook = DBController.getInstance(this).getBook(mBookId);
        }
        if (mBook == null) {
            ToastUtils.custom(getString(R.string.toast_load_error_text));
            finish();
        }
        mAdapter = new FlipAdapter(this, mItemWidth, mItemHeight, mBook);
        mPageView.setAdapter(mAdapter);
        // Keeps two items on each side of the current one alive, so near flips don't rebuild their
        // pages.
        mPageView.setOffscreenPageLimit(2);
        toggleBackground(0);
    }

    private void initSeekBar() {
        // Seek bar maximum is half the page count rounded up, plus one step for the cover. For
        // example, 5 pages give ceil(2.5)+1 = 4 and 4 pages give 2+1 = 3.
        seekBar.setMax((int) Math.ceil(mAdapter.getPages() / 2.0) + 1);
        seekBar.setTextColor(Color.WHITE);
        seekBar.setConverter(new NumberSeekBar.ProgressTextConverter() {
            @Override
            public String onProgressChanged(int progress) {
                // Maps a progress step to the right-hand page of a spread. With 5 pages: 0 gives
                // the cover, 1 gives "-1-", 2 gives "2-3", 3 gives page 5, which is the last odd
                // page, so "-4-", and 4 gives page 7 = pages+2, so the end label. With 4 pages,
                // step 3 gives page 5 = pages+1, so also the end label.
                int page = progress * 2 - 1;
                if (page == -1) {
                    return getString(R.string.book_cover);
                } else if (page == 1) {
                    return String.valueOf("-" + page + "-");
                } else if (mAdapter.getPages() % 2 != 0 && page == mAdapter.getPages()) {
                    return String.valueOf("-" + (page - 1) + "-");
                } else if (page == mAdapter.getPages() + 1 || page == mAdapter.getPages() + 2) {
                    return getString(R.string.book_end);
                } else {
                    return String.valueOf(page - 1 + "-" + page);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the pager item, for taps as well as for setProgress
                // calls coming from onPageSelected.
                mPageView.setCurrentItem(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initListener() {
        mPageView.setOnPageChangeListener(this);
        // Passes the tapped page position and the book id, so the editor can load the same book.
        mAdapter.setOnFlipViewItemClickListener(new FlipAdapter.OnFlipViewItemClickListener() {
            @Override
            public void flipViewItemClicked(int position) {
                Intent intent = new Intent(BookPreviewActivity.this, ImageEditActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("currentBookId", mBook.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        toggleBackground(position);
        // The seek bar is only bound in portrait, so landscape selections do not touch it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar.setProgress(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one written in onSaveInstanceState; 0 is the first item.
        mCurrentPosition = savedInstanceState.getInt("currenPosition", 0);
        mPageView.setCurrentItem(mCurrentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currenPosition", mCurrentPosition);
    }

    /**
     * Sizes the background and the pager. In landscape the height is the screen height minus two
     * title bars and 30 px, and the width is two cover widths scaled to that height. For example,
     * a 300x400 cover with a maxHeight of 800 gives 2*300*2 = 1200. In portrait the width is the
     * screen width and the height is half of it less 16, so 1080 gives 524. Pages are square at
     * the final height.
     */
    private void initBGLayout() {
        if (ScreenUtils.isLandscapeOrientation(this)) {
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            int maxHeight = ScreenUtils.getScreenHeight(this, true) - 2 * titleBarHeight - 30;
            LinearLayout.LayoutParams bgLayoutParams = (LinearLayout.LayoutParams) mBookBGLayout.getLayoutParams();
            //重新计算BGlayout大小
            int[] coverWH = BitmapUtils.decodeRawDrawableSize(getResources(), R.drawable.bg_book_item_cover);
            int coverWidth = coverWH[0];
            int coverHeight = coverWH[1];
            int bgWidth = (int) (2 * (coverWidth * ((double) maxHeight / coverHeight)));
            bgLayoutParams.width = bgWidth;
            bgLayoutParams.height = maxHeight;
            mBookBGLayout.setLayoutParams(bgLayoutParams);
            //重新计算item大小
            mItemHeight = maxHeight;
            mItemWidth = mItemHeight;

            //重新计算pageview大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPageView.getLayoutParams();
            params.width = bgLayoutParams.width;
            params.height = bgLayoutParams.height;
            mPageView.setLayoutParams(params);

        } else {
            LinearLayout.LayoutParams bgLayoutParams = (LinearLayout.LayoutParams) mBookBGLayout.getLayoutParams();
            bgLayoutParams.width = ScreenUtils.getScreenWidth(this);
            bgLayoutParams.height = ScreenUtils.getScreenWidth(this) / 2 - 16;
            mBookBGLayout.setLayoutParams(bgLayoutParams);
            //重新计算item大小
            mItemWidth = mItemHeight = bgLayoutParams.height;

            //重新计算pageview大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPageView.getLayoutParams();
            params.width = bgLayoutParams.width;
            params.height = bgLayoutParams.height;
            mPageView.setLayoutParams(params);
        }
    }

    private void toggleBackground(int position) {
        // Only the first and last items clear the background; no other position changes it here.
        if ((position == 0) || (position == mAdapter.getCount() - 1)) {
            mBookBGLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initPortraitData() {
        seekBar = (NumberSeekBar) findViewById(R.id.numberSeekBar);
        mSort = (ImageView) findViewById(R.id.sort);
        initSeekBar();
        // throttleFirst drops repeat taps within one second, so the sort screen is not opened
        // twice.
        RxView.clicks(mSort).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MobclickAgent.onEvent(mContext, "1_1_1_1");
                Intent intent = new Intent(BookPreviewActivity.this, SortActivity.class);
                intent.putExtra("currentBookId", mBook.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again for the new orientation, and the title bar margin and
        // current page are then reapplied to the new views.
        onCreateView(R.layout.activity_book_preview);
        onWindowFocusChanged(true);
        mPageView.setCurrentItem(mCurrentPosition);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHintPrompt = (ImageView) findView(R.id.hintPrompt);
            mPromptLayout = (RelativeLayout) findView(R.id.promptLayout);
            // In landscape, tapping the hint hides the whole prompt layout.
            RxView.clicks(mHintPrompt).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    mPromptLayout.setVisibility(View.GONE);
                }
            });
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait needs the seek bar and sort button bound again on the new views before the
            // progress is restored.
            initPortraitData();
            seekBar.setProgress(mCurrentPosition);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Any key first pops a fragment from the back stack, if one is present; otherwise the
        // default handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void doNextEvent() {
        if (!UserUtils.getInstance(this).isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Request code 1 is matched in onActivityResult to resume the upload after login.
            startActivityForResult(intent, 1);
        } else {
            mModel = new UploadBookModel(this, mBook, UploadBookModel.UPLOAD_CURRENT_BOOK, 1);
            mModel.ableUpload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the login state itself rather than the result code, so any return from the login
        // screen with a user logged in starts the upload.
        if (requestCode == 1 && UserUtils.getInstance(this).isLogin()) {
            mModel = new UploadBookModel(this, mBook, UploadBookModel.UPLOAD_CURRENT_BOOK, 1);
            mModel.ableUpload();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("BookPreviewActivity onDestroy");
        // Unregistering here pairs with the registration in onCreate, so no events are delivered
        // after the activity is destroyed.
        EventBus.getDefault().unregister(this);
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this method by its name on the main thread. An edit reloads the book and
     * rebuilds the adapter; a non-edit only syncs the seek bar and background.
     */
    public void onEventMainThread(final EditEvent editEvent) {
        if (editEvent.isEdit()) {
            mBook = DBController.getInstance(this).getBook(mBook.getId());
            if (mBook == null) {
                ToastUtils.custom(getString(R.string.toast_load_error_text));
                finish();
            }
            mAdapter = new FlipAdapter(BookPreviewActivity.this, mItemWidth, mItemHeight, mBook);
            mPageView.setAdapter(mAdapter);
            mPageView.setOffscreenPageLimit(2);
            // The pager item is the edited position plus 2.
            mPageView.setCurrentItem(editEvent.getPosition() + 2);
            toggleBackground(editEvent.getPosition());
            seekBar.setMax((int) Math.ceil(mAdapter.getPages() / 2.0) + 1);
            if (editEvent.getPosition() == 0) {
                seekBar.setProgress(editEvent.getPosition());
            } else {
                // Integer division runs before Math.ceil, so position 3 gives (3+2)/2 = 2 and
                // position 4 gives 3.
                seekBar.setProgress((int) Math.ceil((editEvent.getPosition() + 2) / 2));
            }
            // The new adapter has no click listener yet, so the listeners are attached again.
            initListener();
        } else {
            if (editEvent.getPosition() == 0) {
                seekBar.setProgress(editEvent.getPosition());
            } else {
                seekBar.setProgress((int) Math.ceil((editEvent.getPosition() + 2) / 2));
            }
            toggleBackground(editEvent.getPosition());
        }
    }
}
