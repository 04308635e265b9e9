/*
 * Shows a page-flipping preview of a photo book built from the card list passed in the launching
 * intent, with a seek bar for jumping between pages in portrait and a sort button. initData sizes
 * the background and pager for the current orientation, then builds a BookPreviewAdapter with that
 * page size. Page selection updates the seek bar and background, and seek bar changes are
 * delivered, debounced, to SeekBarChangeSubscriber. A sort result replaces the card list and
 * rebuilds the adapter, while a SortEvent from EventBus marks the book as sorted. The right title
 * button hands the list, order type and sorted flag to BookCustomizer.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.customizationBook.BookCustomizer;
import com.fn.kacha.tools.DrawableUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.StatusBarUtils;
import com.fn.kacha.ui.adapter.BookPreviewAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.CloseEvent;
import com.fn.kacha.ui.event.SortEvent;
import com.fn.kacha.ui.widget.FlipViewPager;
import com.fn.kacha.ui.widget.NumberSeekBar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 照片书预览界面
 */
public class BookPreviewActivity1 extends BaseActivity implements
        FlipViewPager.OnPageChangeListener {

    FlipViewPager viewPager;
    private LinearLayout bgLayout;
    Context context;
    private int pageWidth;
    private int pageHeight;

    BookPreviewAdapter adapter;
    List<Cards> cardList;
    /**
     * Index of the selected pager page; it is saved in the instance state and reapplied after a
     * configuration change.
     */
    private int currentPosition;
    private NumberSeekBar seekBar;
    private ImageView sortButton;
    RelativeLayout promptLayout;
    private ImageView hintPrompt;

    private BookCustomizer customizationTask;
    /**
     * Read from the intent with a default of 1 and passed unchanged to BookCustomizer.
     */
    private int orderType;
    /**
     * Set to true by a SortEvent and never reset in this class; passed to BookCustomizer on
     * confirm.
     */
    private boolean sorted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_book_preview);
        context = this;
        // Runs after the layout is set so findViewById can find the seek bar and sort button; the
        // EventBus registration below is matched by the unregister in onDestroy.
        initPreviewViews();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus change the title bar is pushed down by the status bar height, except on
        // one exact device brand, model and OS release, where the top margin is zero.
        int margin = StatusBarUtils.getStatusBarHeight(this);

        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titlebar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        if ("samsung".equals(Build.BRAND) && "GT-I9300I".equals(Build.MODEL) && "4.3".equals(Build.VERSION.RELEASE)) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, margin, 0, 0);
        }
        titleLayout.setLayoutParams(params);
    }

    @Override
    protected void findViews() {
        bgLayout = (LinearLayout) findView(R.id.book_bg_layout);
        viewPager = (FlipViewPager) findView(R.id.flipviewpager);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.preview_title));
        setRightText(getString(R.string.upload_confirm));

        // The page size must be computed first, because the adapter receives pageWidth and
        // pageHeight at construction.
        adjustLayoutSize();

        cardList = (List<Cards>) getIntent().getSerializableExtra("cardList");
        orderType = getIntent().getIntExtra("orderType", 1);
        adapter = new BookPreviewAdapter(this, pageWidth, pageHeight, cardList);
        viewPager.setAdapter(adapter);
        // The same offscreen limit of 2 is applied again in refreshAdapter when the adapter is
        // replaced.
        viewPager.setOffscreenPageLimit(2);
        updateBackground(0);
    }


    private void setupSeekBar() {
        if (seekBar != null) {
            // Max is half the adapter's data count rounded up, plus one: 10 items give ceil(5.0)+1
            // = 6, and 11 items give ceil(5.5)+1 = 7.
            seekBar.setMax((int) Math.ceil(adapter.getDataCount() / 2.0) + 1);
            seekBar.setTextColor(Color.WHITE);
            seekBar.setConverter(new SeekBarConverter(this));
            // Progress changes are debounced by 300 ms, so while dragging only the value where the
            // thumb rests is emitted, and it is handled on the main thread.
            RxSeekBar.changes(seekBar)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SeekBarChangeSubscriber(this));

        }
    }

    @Override
    protected void initListeners() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateBackground(position);

        // The seek bar follows the pager only in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (seekBar != null) {
                seekBar.setProgress(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same key that onSaveInstanceState writes; a missing key restores page 0.
        currentPosition = savedInstanceState.getInt("currenPosition", 0);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currenPosition", currentPosition);
    }

    /**
     * 根据屏幕尺寸调整摄影作品展示区域的大小
     */
    private void adjustLayoutSize() {

        // Landscape: the height is the screen height minus two title bar heights and a 15 px
        // margin top and bottom, and the width is twice the cover drawable's width scaled to that
        // height. Example: screen 1080 and bar 96 give 1080-192-30 = 858, and a 400x600 drawable
        // gives 858/600*800 = 1144 wide.
        if (ScreenUtils.isLandscape(this)) {

            int bar = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            int margin = 15;
            int height = ScreenUtils.getScreenHeight(this, true) - bar - bar - margin * 2;
            int[] bound = DrawableUtils.getDrawableSize(getResources(), R.drawable.bg_book_item_cover);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
            params.width = (int) (((double) height) / bound[1] * (bound[0] * 2));
            params.height = height;

            bgLayout.setLayoutParams(params);
            // Each page is square, with its side equal to the layout height.
            pageHeight = pageWidth = height;

            params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.width = bgLayout.getLayoutParams().width;
            params.height = bgLayout.getLayoutParams().height;

            viewPager.setLayoutParams(params);

        } else {
            // Portrait: full screen width and half that width minus 16 px tall; a 1080 px wide
            // screen gives 524 px, which also becomes the square page size.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(this);
            params.height = ScreenUtils.getScreenWidth(this) / 2 - 16;

            bgLayout.setLayoutParams(params);
            pageWidth = pageHeight = params.height;

            // The pager takes the exact size of the background layout.
            params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.width = bgLayout.getLayoutParams().width;
            params.height = bgLayout.getLayoutParams().height;

            viewPager.setLayoutParams(params);
        }
    }

    /**
     * 更新页背景
     */
    private void updateBackground(int position) {
        // Only the first and last positions change the background, setting it to transparent;
        // other positions leave the current background as it is.
        if (position == 0 || position == adapter.getCount() - 1) {
            bgLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initPreviewViews() {
        seekBar = (NumberSeekBar) findViewById(R.id.numberSeekBar);
        sortButton = (ImageView) findViewById(R.id.sort);

        // A NullPointerException while setting up the seek bar, for example from adapter not being
        // built yet, is logged and ends the activity.
        try {
            setupSeekBar();
        } catch (NullPointerException ex) {
            Logger.error(ex);
            finish();
        }


        // Clicks within one second of the last accepted click are dropped, so SortClickAction runs
        // once per tap burst.
        if (sortButton != null){
            RxView.clicks(sortButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new SortClickAction(this), new SortErrorAction(this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is set again for the new orientation, and onWindowFocusChanged is called
        // directly so the new title bar gets the status bar margin.
        setContentLayout(R.layout.activity_book_preview);
        onWindowFocusChanged(true);

        viewPager.setCurrentItem(currentPosition);

        // Landscape binds the hint prompt click; portrait rebinds the seek bar and sort button and
        // moves the seek bar to the saved page.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hintPrompt = (ImageView) findView(R.id.hintPrompt);
            promptLayout = (RelativeLayout) findView(R.id.promptLayout);

            RxView.clicks(hintPrompt)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new HintClickAction(this), new HintErrorAction(this));

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPreviewViews();

            if (seekBar != null) {
                seekBar.setProgress(currentPosition);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // For any key code, a fragment back stack entry is popped first if one exists; the default
        // key handling runs only when the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onRightClick() {
        // A new BookCustomizer is created on every confirm click with the current card list, which
        // may be the sorted list from onActivityResult.
        customizationTask = new BookCustomizer(this, cardList, orderType, sorted);
        customizationTask.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sort result carries the list under "cardsList", not the "cardList" key used by the
        // launching intent; a null data intent is ignored.
        if (requestCode == SortClickAction.REQUEST_SORT && data != null) {
            cardList = (List<Cards>) data.getSerializableExtra("cardsList");
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        // Rebuilt with the page size computed at start. The seek bar max follows the new card
        // count and progress goes back to 0; the landscape layout has no seek bar.
        adapter = new BookPreviewAdapter(this, pageWidth, pageHeight, cardList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        if (seekBar != null) {
            seekBar.setMax((int) Math.ceil(adapter.getDataCount() / 2.0) + 1);
            seekBar.setProgress(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        // Any CloseEvent whose isClose is true finishes this screen.
        if (event.isClose()) finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortEvent event) {
        // Only a true flag is copied, so once sorted the flag stays true for the life of this
        // activity.
        if (event.isSorted())
            sorted = event.isSorted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
