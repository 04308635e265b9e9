/*
 * Shows a modal pie-shaped progress indicator with a hint line that cannot be cancelled by the
 * user. The layout is inflated and configured in the constructor and only attached as content in
 * onCreate. setProgress and setHint wrap each value in an Observable delivered on the Android main
 * thread before touching the views, so they can be called from background work. clean drops the
 * view references once the dialog is no longer used.
 */
package com.fn.kacha.ui.widget.sticker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.ui.widget.progress.ProgressPieView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProgressPieDialog extends Dialog implements Cleanable{

    /**
     * Inflated in the constructor rather than onCreate, so progress and hint updates reach real
     * views even before the dialog is first shown.
     */
    private View mContent;
    private ProgressPieView mProgressView;
    private TextView mHint;
    private String mHintText;

    public ProgressPieDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ProgressPieDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mContent);
    }

    private void init() {
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress_pie, null);
        mProgressView = (ProgressPieView) mContent.findViewById(R.id.pb_upload_schedule);
        mHint = (TextView) mContent.findViewById(R.id.tv_upload_book_text);
        // The maximum is 100, so progress is a percentage: setProgress(42) fills 42 of 100 and
        // shows "42%".
        mProgressView.setMax(100);
        mProgressView.setProgress(0);
        setWindow();
        // Neither the back key nor an outside touch can close it, so the caller must dismiss it
        // when the work ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setWindow() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The view update runs on the main thread whatever thread calls this, since views may only be
     * changed there.
     */
    public void setProgress(int progress) {
        Observable.just(progress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                LogUtils.e("progress : " + integer);
                mProgressView.setProgress(integer);
                mProgressView.setText(integer + "%");
            }
        });
    }

    /**
     * The text is also kept in mHintText before being posted to the TextView on the main thread.
     */
    public void setHint (String text) {
        mHintText = text;
        Observable.just(mHintText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                mHint.setText(s);
            }
        });
    }

    /**
     * The update methods dereference these fields, so call this only once the dialog will not be
     * updated again.
     */
    @Override
    public void clean() {
        mContent = null;
        mProgressView = null;
        mHint = null;
    }
}
