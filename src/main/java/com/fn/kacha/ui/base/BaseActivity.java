/*
 * Gives screens a shared start-up path: it sets the layout, runs a fixed chain of overridable
 * hooks that are empty by default, registers the activity with SummerApplication and sets a
 * translucent status bar. A subclass picks one of two chains, the older onCreateView or the newer
 * setContentLayout/setLayout. The title bar helpers look up views by fixed ids and do nothing when
 * the layout lacks them. Right-button clicks, throttled to one per second, go through doNextEvent.
 * Fragments opened with openFragment stack in content_frame, and onBackPressed pops them before
 * finishing. onDestroy removes the activity from the stack.
 */
package com.fn.kacha.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.SummerApplication;
import com.fn.kacha.base.Constant;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.widget.ProgressDialogView;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Activity 的父类基类。
 * */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Older-chain hook that runs first after the layout is set, before the title bar is wired.
     */
    protected void findWidgets() {
    }

    /**
     * Older-chain hook that runs after initTitlebar, so title views already have their click
     * handlers.
     */
    protected void initComponent() {
    }

    /**
     * The title bar's right-hand button (titlebar_next), or null when the layout has none. It is
     * looked up by setContentLayout and setLayout.
     */
    protected TextView titleRightView;

    /**
     * The newer screens set their layout here instead of onCreateView. The hooks run once each, in
     * this order: view lookups, title bar, clicks, data, the listeners that need what initData
     * made, then fragments. The activity is pushed to SummerApplication last, as in onCreateView.
     */
    protected void setContentLayout(int res) {
        super.setContentView(res);
        setupHooks();
    }

    /**
     * Same as setContentLayout.
     */
    protected void setLayout(int res) {
        setContentLayout(res);
    }

    /**
     * The chain calls both the older initListener and the newer initListeners, so a subclass may
     * override either one and have it run.
     */
    protected void setupHooks() {
        initView();
        initViews();
        findViews();
        // Set before initTitlebar and every later hook, so setRightText and the other right-button
        // helpers work from initTitlebar onward but not in initView, initViews or findViews.
        titleRightView = findView(R.id.titlebar_next);
        initTitlebar();
        bindClicks();
        initData();
        setupWebView();
        loadData();
        initListener();
        initListeners();
        initFragment();
        addEditFragment();
        injectDependencies();
        pushAtyToStack();
        setTransucent();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void bindClicks() {
    }

    protected void initData() {
    }

    protected void setupWebView() {
    }

    protected void loadData() {
    }

    protected void initListeners() {
    }

    protected void initFragment() {
    }

    protected void addEditFragment() {
    }

    protected void injectDependencies() {
    }

    /** The right-hand title button's click, in the newer screens' names; see doNextEvent. */
    protected void onRightClick() {
    }

    protected void onRightTextClick() {
    }

    protected void onNext() {
    }

    /**
     * Delegates to initTitlebar, so calling it adds the same throttled click subscriptions again.
     */
    protected void initTitleBar() {
        initTitlebar();
    }

    protected void setToolbarTitle(String title) {
        setTitleText(title);
    }

    /**
     * colorRes is a colour resource id, resolved through getResources().getColor rather than used
     * as a raw colour.
     */
    protected void setTitleBarColor(int colorRes) {
        View titlebar = getTitlebarView();
        if (titlebar != null)
            titlebar.setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * Unlike setNextText, this also makes the button visible again after hideNextBt or
     * hideRightButton set it to INVISIBLE.
     */
    protected void setRightText(String text) {
        if (titleRightView != null) {
            titleRightView.setText(text);
            titleRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses titleRightView, which only the setContentLayout chain fills, so on onCreateView screens
     * this does nothing.
     */
    protected void setRightEnabled(boolean enabled) {
        if (titleRightView != null)
            titleRightView.setEnabled(enabled);
    }

    /**
     * Like setRightEnabled, this has no effect unless setContentLayout filled titleRightView.
     */
    protected void setRightClickable(boolean clickable) {
        if (titleRightView != null)
            titleRightView.setClickable(clickable);
    }

    protected void hideRightButton() {
        hideNextBt();
    }

    /**
     * GONE removes the bar from layout, so the views around it take its space, unlike the
     * INVISIBLE used for the title button.
     */
    protected void showBottomBar(boolean show) {
        View bar = findView(R.id.bottom_layout);
        if (bar != null)
            bar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showProgressDialog() {
        ProgressDialogView.showProgressDialog(this);
    }

    protected void dismissProgressDialog() {
        ProgressDialogView.closeProgressDialog();
    }

    protected void hideKeyboard() {
        ScreenUtils.hideSoftInput(this, null);
    }

    /**
     * Starts cls with the extras given as key and value pairs: a String key, then its value.
     */
    protected void openActivity(Context context, Class<?> cls, Object... keyValues) {
        Intent intent = new Intent(context, cls);
        // Reads pairs while a value exists, so an odd trailing key is dropped: ("id", 3, "name")
        // puts only "id". Keys go through String.valueOf, and a null value or one of any other
        // type adds no extra.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            }
        }
        // Starts the activity through the given context rather than through this activity.
        context.startActivity(intent);
    }

    /**
     * Older entry point: the same idea as setContentLayout with a shorter hook chain, ending the
     * same way with pushAtyToStack and setTransucent.
     */
    protected void onCreateView(int res) {
        super.setContentView(res);
        findWidgets();
        initTitlebar();
        initComponent();
        initListener();
        initHandler();
        excuteOther();
        asyncRetrive();
        pushAtyToStack();
        setTransucent();
    }

    /**
     * Calls Utils.setTranslucentStatus with titlebar_bg only on API 19 and above; on older
     * versions the status bar is left as it is.
     */
    protected void setTransucent() {
        // 4.4 及以上才支持透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Utils.setTranslucentStatus(this, true, R.color.titlebar_bg);
        }
    }

    /**
     * onBackPressed passes null here, so an override must not rely on view.
     */
    public void onBackClick(View view) {
        finish();
    }


    /**
     * Unchecked cast: it returns null when the id is not in the layout, and a wrong target type
     * fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * throttleFirst passes the first click and drops further clicks for one second. The right
     * button is looked up here by id rather than through titleRightView, so it works on
     * onCreateView screens too.
     */
    protected void initTitlebar() {
        final ImageView back = findView(R.id.titlebar_back);
        TextView next = findView(R.id.titlebar_next);
        if (back!=null) {
            RxView.clicks(back)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onBackClick(back);
                        }
                    });
        }
        if (next!=null) {
            RxView.clicks(next)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            doNextEvent();
                        }
                    });
        }

    }

    protected void setTitleText(String title) {
        TextView mTitle = findView(R.id.titlebar_text);
        if (mTitle!=null)
            mTitle.setText(title);
    }
    protected void setNextText(String next) {
        TextView mNext = findView(R.id.titlebar_next);
        if (mNext!=null)
            mNext.setText(next);
    }

    protected void hideNextBt() {
        TextView mNext = findView(R.id.titlebar_next);
        if (mNext!=null)
            mNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides tinting, this enables the button only when white is true, so grey also stops it from
     * responding.
     */
    protected void setbackBtColor(boolean white) {
        ImageView back = findView(R.id.titlebar_back);
        if (back!=null) {
            if (white) {
                back.setColorFilter(Color.WHITE);
            } else {
                back.setColorFilter(Color.GRAY);
            }
            back.setEnabled(white);
        }
    }

    /**
     * Like setbackBtColor: grey text also disables the button, and white enables it again.
     */
    protected void setNextBtColor(boolean white) {
        TextView mNext = findView(R.id.titlebar_next);
        if (mNext!=null) {
            if (white) {
                mNext.setTextColor(Color.WHITE);
            } else {
                mNext.setTextColor(Color.GRAY);
            }
            mNext.setEnabled(white);
        }
    }

    protected void setHideNextBt() {
        TextView mNext = findView(R.id.titlebar_next);
        if (mNext!=null)
            mNext.setVisibility(View.INVISIBLE);
    }

    // 监听器的初始化方法
    protected void initListener() {

    }

    protected void initHandler() {

    }

    // 其他初始化工作
    protected void excuteOther() {

    }

    // 异步初始化工作
    protected void asyncRetrive() {

    }

    /**
     * Hook this class never calls.
     */
    protected void retryRetrive() {

    }

    protected void showErrorMessage(String msg) {
        ToastUtils.custom(msg);
    }

    /****************************
     * 把Activity加入全局管理栈内
     ****************************/
    private void pushAtyToStack() {
        SummerApplication.push(this);
    }

    /**
     * Forwards resume and pause to MobclickAgent, keeping each call after the super call.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        SummerApplication.pop(this);
    }

    /**
     * Forwards start and stop to Glide for this activity.
     */
    protected void onStart() {
        super.onStart();
        Glide.with(this).onStart();
    }

    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();
    }

    /**
     * The right-hand title button's click; the newer screens take it as onRightClick,
     * onRightTextClick, onNext or, on the pay screen, gotoDrawInvoice.
     */
    protected void doNextEvent() {
        // Calls all four hooks in this order. They are empty by default, so only the ones a
        // subclass overrides do anything, and if it overrides several, all of them run.
        onRightClick();
        onRightTextClick();
        onNext();
        gotoDrawInvoice();
    }

    protected void gotoDrawInvoice() {
    }

    /**
     * Returns 0 when there is no titlebar_layout, and also before the first layout pass, when
     * getHeight is still 0.
     */
    public int getTitlebarHeight() {
        View titlebar = findView(R.id.titlebar_layout);
        return titlebar != null ? titlebar.getHeight() : 0;
    }

    public View getTitlebarView() {
        return findView(R.id.titlebar_layout);
    }

    /***
     * 更换Fragment
     *
     * @param newfragment 新Fragment实例
     */
    public void openFragment(Fragment newfragment) {
        openFragment(null, newfragment);
    }

    /***
     * 更换Fragment
     *
     * @param args        新Fragment参数
     * @param newfragment 新Fragment实例
     */
    public void openFragment(Bundle args, Fragment newfragment) {
        // A null fragment or one already added is ignored. args replace the fragment's arguments
        // only when they are non-null.
        if ((newfragment != null) && (!newfragment.isAdded())) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (args != null)
                newfragment.setArguments(args);
            fragmentTransaction.setCustomAnimations(R.anim.slider_in_right,
                    R.anim.slider_out_right, R.anim.slider_in_right,
                    R.anim.slider_out_right);
            // The tag is the class's simple name, so two fragments of the same class share one
            // tag.
            fragmentTransaction.add(R.id.content_frame, newfragment,
                    newfragment.getClass().getSimpleName());
            // The back-stack entry is what lets onBackPressed pop this fragment.
            // commitAllowingStateLoss lets the commit happen even after state is saved, but the
            // change may then be lost if the state is restored.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Stays RESULT_OK until the first onActivityResult.
     */
    private int mResultCode = Activity.RESULT_OK;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every incoming result code becomes this activity's own result, which lets a finish
        // request pass down a chain. If A starts B and B starts C, each with REQUEST_CODE_FINISH,
        // and C finishes with RESULT_CODE_FINISH, then B finishes with that code and A finishes in
        // turn.
        setResult(resultCode);
        mResultCode = resultCode;
        switch (requestCode) {
            case Constant.REQUEST_CODE_FINISH:
                if(resultCode == Constant.RESULT_CODE_FINISH) {
                    finish();
                }
                break;
        }
    }

    /**
     * Returns the code from the latest onActivityResult, or RESULT_OK if none has arrived.
     */
    protected int getResultCode() {
        return mResultCode;
    }

    /**
     * A fragment that openFragment put in content_frame is taken off first; else as the back button.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
            getSupportFragmentManager().popBackStack();
        } else {
            onBackClick(null);
        }
    }
}
