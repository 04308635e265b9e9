/*
 * Loads the drafts from local storage on an I/O thread and the published cards from the server,
 * keeps both lists, and hands them to the fragment to display. The lists also decide where the
 * buttons lead: each open method copies its list into an intent for the next screen. start runs
 * both loads, refresh repeats them, and stop cancels them and detaches the fragment; each callback
 * checks for a detached fragment before showing anything.
 */
package com.fn.kacha.functions.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.db.Cards;
import com.fn.kacha.entities.UserCards;
import com.fn.kacha.functions.drafts.DraftsPreviewActivity;
import com.fn.kacha.functions.lemoEdit.CardsEditHelper;
import com.fn.kacha.functions.myLomo.share.MyLomoShareActivity;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.model.UserInfo;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The "分享Lomo" screen's logic: the cards made on this phone (drafts) and the cards the user has
 * published (ac Card/MyCards: userId, page; reply {code, msg, content: [{cardId, bPic, sPic,
 * createTime}]}). Drafts open in the drafts pager, published cards in the share pager.
 */
public class LomoCardPresenter {

    /**
     * Not final because stop clears it.
     */
    private LomoCardFragment view;
    private final Activity activity;
    /**
     * Both start empty, so the counts and the open methods work before any load finishes. drafts
     * is replaced by every finished load, published only by a successful reply.
     */
    private List<Cards> drafts = new ArrayList<>();
    private List<UserCards.ContentEntity> published = new ArrayList<>();
    /**
     * Kept so stop can cancel them; each start overwrites both.
     */
    private Subscription draftsLoad;
    private OkHttpRequest request;

    public LomoCardPresenter(LomoCardFragment fragment, Activity activity) {
        this.view = fragment;
        this.activity = activity;
        fragment.setPresenter(this);
    }

    public void start() {
        loadDrafts();
        loadPublished();
    }

    private void loadDrafts() {
        final Context context = activity.getApplicationContext();
        // subscribeOn moves the card loading to the I/O scheduler, and observeOn returns the
        // result to the main thread, where the fragment's views may be touched.
        draftsLoad = Observable.just(context)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Context, List<Cards>>() {
                    @Override
                    public List<Cards> call(Context c) {
                        return CardsEditHelper.loadSavedCards(c);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Cards>>() {
                    @Override
                    public void call(List<Cards> cards) {
                        // Stored before it is shown, so openDrafts uses the same list the screen
                        // shows.
                        drafts = cards;
                        if (view != null) {
                            view.showDrafts(cards);
                        }
                    }
                });
    }

    private void loadPublished() {
        UserInfo user = UserManager.getInstance(activity).getUserInfo();
        // A logged-out user gets null, which the fragment shows as a login prompt, and no request
        // is sent; published keeps whatever an earlier load stored.
        if (user == null || !UserManager.getInstance(activity).isLogin()) {
            if (view != null) {
                view.showPublished(null);
            }
            return;
        }
        // Only the first page of published cards is requested.
        Map<String, String> params = ApiParams.build(activity, "Card/MyCards",
                "userId", user.getUserId(), "page", "1");
        request = new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .tag(this)
                .params(params)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (view != null) {
                            view.showMessage("获取已发布的卡片失败");
                            // The last known list is shown again, so a network error shows the
                            // previous count (zero at first) rather than the login prompt.
                            view.showPublished(published);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        UserCards cards = null;
                        // A reply that cannot be parsed is logged and then handled like an
                        // unsuccessful code.
                        try {
                            cards = JSON.parseObject(response, UserCards.class);
                        } catch (RuntimeException e) {
                            Logger.e("my cards reply: " + e.getMessage());
                        }
                        // Only code "1" with a content list replaces the stored cards; otherwise
                        // the previous list is shown again.
                        if (cards != null && "1".equals(cards.getCode()) && cards.getContent() != null) {
                            published = cards.getContent();
                        }
                        if (view != null) {
                            view.showPublished(published);
                        }
                    }
                });
    }

    /**
     * Sizes of the lists held now, zero until a load stores one.
     */
    public int getDraftCount() {
        return drafts.size();
    }

    public int getPublishedCount() {
        return published.size();
    }

    /** Opens the drafts pager on the newest draft; says so when there is none. */
    public void openDrafts() {
        // Expects the fragment to be attached, as it is when its buttons call this.
        if (drafts.isEmpty()) {
            view.showMessage("还没有做好的卡片");
            return;
        }
        Intent intent = new Intent(activity, DraftsPreviewActivity.class);
        // Wrapping the list in an ArrayList gives a concrete Serializable list for the extra;
        // position 0 is the first card in the order loadSavedCards returned.
        intent.putExtra("cards", (Serializable) new ArrayList<>(drafts));
        intent.putExtra("position", 0);
        activity.startActivity(intent);
    }

    /** Opens the share pager on the published cards; logs in first when needed. */
    public void openShare() {
        // Login comes first; on return the fragment's onResume runs refresh, which loads the
        // published cards for the next tap.
        if (!UserManager.getInstance(activity).isLogin()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        if (published.isEmpty()) {
            view.showMessage("还没有发布的卡片");
            return;
        }
        Intent intent = new Intent(activity, MyLomoShareActivity.class);
        intent.putExtra("cards", (Serializable) new ArrayList<>(published));
        intent.putExtra("position", 0);
        activity.startActivity(intent);
    }

    /** Reloads both lists (e.g. back from login or from publishing). */
    public void refresh() {
        // Reruns both loads; the new subscription and request replace the stored ones.
        start();
    }

    public void stop() {
        // Either can be null if start never ran, or if loadPublished returned before sending a
        // request.
        if (draftsLoad != null) {
            draftsLoad.unsubscribe();
        }
        if (request != null) {
            request.cancel();
        }
        view = null;
    }
}
