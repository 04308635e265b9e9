/*
 * Turns picked photo paths into cards on a background thread, then opens the card editor with
 * them. start() first subscribes a ticker that runs the progress action on the given scheduler. It
 * then maps each path through toCard on the io scheduler, drops the nulls and gathers the rest
 * into one list for openEditor. The ticker field links the two chains: the terminate hook stops it
 * before running onComplete, so setProgressAction must be called before start for ticks to happen.
 */
package com.fn.kacha.functions.lemoEdit.task;

import android.content.Context;
import android.content.Intent;

import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.customizationBook.CardImageLoader;
import com.fn.kacha.functions.lemoEdit.LomoCardsEditActivity;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Prepares picked photos for the card editor: each gets an upright working copy in the edit folder
 * (the photo itself is never changed) and becomes a card; then the editor opens with them. While it
 * works, the progress action runs every {@link #TICK_MS} ms.
 */
public class EditTask {

    private static final long TICK_MS = 30;
    /** Longest side of a working copy: twice the card's width is plenty for a crop. */
    private static final int MAX_SIDE = 2400;

    private final Context context;
    private final List<String> paths;
    private Runnable progressAction;
    private Subscription ticker;

    public EditTask(Context context, List<String> paths) {
        // The application context keeps the background work from holding the calling screen; it is
        // also why the editor's intent needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.paths = new ArrayList<>(paths);
    }

    public void setProgressAction(Runnable progressAction) {
        this.progressAction = progressAction;
    }

    /**
     * Copies on the io scheduler; the progress ticks, onComplete and the editor's start run on
     * {@code observeOn}. onComplete runs whether or not the copies succeeded.
     */
    public void start(final Runnable onComplete, Scheduler observeOn) {
        // With no progress action, no ticker is made and the field stays null, which the terminate
        // hook checks.
        if (progressAction != null) {
            ticker = Observable.interval(TICK_MS, TimeUnit.MILLISECONDS)
                    .observeOn(observeOn)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            progressAction.run();
                        }
                    });
        }
        Observable.from(paths)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Cards>() {
                    @Override
                    public Cards call(String path) {
                        return toCard(path);
                    }
                })
                .filter(new Func1<Cards, Boolean>() {
                    @Override
                    public Boolean call(Cards cards) {
                        // toCard gives null for a null path or a missing file; if every path
                        // fails, the list is empty and openEditor shows the failure toast instead.
                        return cards != null;
                    }
                })
                .toList()
                .observeOn(observeOn)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // On success this runs after openEditor, because toList emits its list
                        // before completing; on error it runs before the error handler.
                        if (ticker != null) {
                            ticker.unsubscribe();
                        }
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                })
                .subscribe(new Action1<List<Cards>>() {
                    @Override
                    public void call(List<Cards> cards) {
                        openEditor(cards);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A copy that throws ends the whole chain, so no card from this batch
                        // reaches the editor.
                        Logger.error(throwable);
                        ToastUtils.show("图片处理失败，请重试");
                    }
                });
    }

    private Cards toCard(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // nanoTime gives each working copy its own name, so copies of several photos don't
        // overwrite each other.
        File copy = new File(FileUtils.getEditDir(context), "source" + System.nanoTime() + ".jpg");
        Cards card = new Cards(path);
        // When copyImage reports failure, the card edits the original path, so a failed copy still
        // yields a card.
        card.setEditPath(CardImageLoader.copyImage(path, copy, MAX_SIDE) ? copy.getAbsolutePath() : path);
        card.setCard(true);
        card.setDate(new Date());
        return card;
    }

    private void openEditor(List<Cards> cards) {
        if (cards.isEmpty()) {
            ToastUtils.show("图片处理失败，请重试");
            return;
        }
        Intent intent = new Intent(context, LomoCardsEditActivity.class);
        // Needed because the context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", 0);
        intent.putExtra("data", (Serializable) new ArrayList<>(cards));
        context.startActivity(intent);
    }
}
