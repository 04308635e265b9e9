/*
 * Receives the card list from an Rx stream and moves each outcome onto the activity's main thread.
 * There, proceed either opens the crop screen or stops with a toast, and fail logs the error and
 * reports it. Both are static so LoadResultCallback can reuse them when results already arrive on
 * the main thread. Both close the loading dialog that LoadStartCallback opens, through the
 * activity's shared loadingDialog field.
 */
package com.fn.kacha.functions.customizationBook;

import android.content.Intent;

import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.customizationBook.crop.CropActivity;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ToastUtils;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;

/**
 * Gets the mapped cards (on the io thread), and on the main thread closes the loading dialog and
 * opens the crop list with them. Fewer cards than the book takes stay on this screen with a hint.
 */
public class LoadResultSubscriber extends Subscriber<List<Cards>> {

    private final CustomizationBookActivity activity;

    public LoadResultSubscriber(CustomizationBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
        // The error may arrive on the io thread, and the dialog and toast must be touched on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fail(activity, e);
            }
        });
    }

    @Override
    public void onNext(final List<Cards> cards) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proceed(activity, cards);
            }
        });
    }

    static void dismissLoading(CustomizationBookActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is closed first so no outcome leaves it open. The checks then run in order: a
     * finishing activity, an empty list, then a short count. For example, selectCount 20 with 18
     * cards shows 还需选择2张, while a selectCount of 0 or less skips the count check.
     */
    static void proceed(CustomizationBookActivity activity, List<Cards> cards) {
        dismissLoading(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (cards == null || cards.isEmpty()) {
            ToastUtils.show("请先选择照片");
            return;
        }
        if (activity.selectCount > 0 && cards.size() < activity.selectCount) {
            ToastUtils.show("还需选择" + (activity.selectCount - cards.size()) + "张");
            return;
        }
        Intent intent = new Intent(activity, CropActivity.class);
        // The cast selects the Serializable overload of putExtra under the key cardList.
        intent.putExtra("cardList", (Serializable) cards);
        intent.putExtra("orderType", activity.orderType);
        activity.startActivity(intent);
    }

    static void fail(CustomizationBookActivity activity, Throwable e) {
        dismissLoading(activity);
        Logger.error(e);
        ToastUtils.show("图片加载失败，请重试");
    }
}
