/*
 * Non-cancelable, centered dialog that shows a hint text above a DonutProgress ring, both inflated
 * from circle_progress. The layout is inflated and filled in the constructor and is installed as
 * the content in onCreate. setProgress and setHint deliver their updates on the main thread, so
 * they can be called from worker threads.
 */
package com.fn.kacha.ui.widget.progress;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fn.kacha.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CircleProgreeDialog extends AlertDialog {


    private LinearLayout mContent;
    private TextView mHint;
    private DonutProgress mProgress;

    /**
     * Default hint, used when the constructor is given no hint.
     */
    private String hint = "加载中";
    private int startProgress = 0;


    public CircleProgreeDialog(Context context, int theme) {
        super(context, theme);
        // Inflated before init because init looks up the child views before onCreate has run.
        mContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.circle_progress, null);
        init();
    }

    public CircleProgreeDialog(Context context, String hint, int startProgress) {
        this(context, R.style.dialog);
        this.hint = hint;
        this.startProgress = startProgress;
        // init() already ran with the defaults, so show the given values
        mHint.setText(hint);
        mProgress.setProgress(startProgress);
    }

    public CircleProgreeDialog(Context context) {
        this(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContent);
    }

    private void init() {
        setWindow();
        mHint = (TextView) mContent.findViewById(R.id.progress_hint);
        mProgress = (DonutProgress) mContent.findViewById(R.id.donut_progress);
        // Neither the back key nor an outside tap closes the dialog, so the caller must dismiss
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mHint.setText(hint);
        mProgress.setProgress(startProgress);
    }

    private void setWindow() {
        Window window = getWindow();
        // The window wraps its content instead of filling the screen.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setProgress(int progress) {
        // The update is always delivered through the main-thread scheduler, so even a call made on
        // the main thread is applied asynchronously.
        Observable.just(progress).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                mProgress.setProgress(integer);
            }
        });
    }

    public void setHint(String hint) {
        this.hint = hint;
        Observable.just(hint).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                mHint.setText(s);
            }
        });

    }
}
