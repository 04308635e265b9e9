/*
 * Presenter of the card preview: start shows the cards and the current tags, then posts a
 * Card/CardLabels request whose reply parseLabels turns into labels for the view. Pool taps
 * (toggleLabel) and typed tags (addTag, removeTag) all go through PreviewData, where a false from
 * setSelectString is treated as the tag limit. Each change is mirrored into an insertion-ordered
 * set that getSelectedTags and publish read. destroy cancels the request and drops the view.
 */
package com.fn.kacha.functions.lomoPreview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.db.Cards;
import com.fn.kacha.db.Label;
import com.fn.kacha.functions.lomoPreview.publish.CardsPublisher;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the cards, loads the labels (ac Card/CardLabels: reply content is a list of
 * {"name": …}), and keeps the chosen tags in a {@link PreviewData}.
 */
public class LomoPreviewPresenter implements LomoPreviewContract.Presenter {

    static final String TAG_LIMIT_MESSAGE = "最多只能选择" + MAX_TAGS + "个标签";

    private final List<Cards> cards;
    private LomoPreviewContract.PreviewView view;
    private final PreviewData data = new PreviewData();
    /** Chosen tags in the order they were chosen (PreviewData keeps a plain set). */
    private final Set<String> ordered = new LinkedHashSet<>();
    private OkHttpRequest labelsRequest;
    private int currentPage = 0;

    public LomoPreviewPresenter(List<Cards> cards, LomoPreviewContract.PreviewView view) {
        // A null list becomes an empty one, so getCardCount and publish need no null checks.
        this.cards = cards == null ? new ArrayList<Cards>() : cards;
        this.view = view;
        // The view gets its presenter here, before start is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showCards(cards);
        view.showSelectedTags(getSelectedTags());
        loadLabels();
    }

    private void loadLabels() {
        Map<String, String> params = ApiParams.build(view.getViewContext(), "Card/CardLabels");
        labelsRequest = new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .tag(this)
                .params(params)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Logger.e("labels: " + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A reply arriving after destroy finds view null and is dropped.
                        if (view != null) {
                            view.showLabels(parseLabels(response));
                        }
                    }
                });
    }

    /** The labels of a Card/CardLabels reply; empty unless its code is "1". */
    static List<Label> parseLabels(String response) {
        List<Label> labels = new ArrayList<>();
        try {
            JSONObject object = JSON.parseObject(response);
            // Example: {"code":"1","content":[{"name":"travel"},"city",{"name":""}]} gives two
            // labels, travel and city; a code of "0" or no code gives none.
            if (object == null || !"1".equals(object.getString("code"))) {
                return labels;
            }
            JSONArray content = object.getJSONArray("content");
            if (content == null) {
                return labels;
            }
            for (int i = 0; i < content.size(); i++) {
                Object item = content.get(i);
                String name = item instanceof JSONObject ? ((JSONObject) item).getString("name") : String.valueOf(item);
                if (!TextUtils.isEmpty(name)) {
                    labels.add(new Label(name));
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON or a wrong field type stops parsing; labels already collected are
            // still returned.
            Logger.e("labels reply: " + e.getMessage());
        }
        return labels;
    }

    @Override
    public void toggleLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // A chosen label is dropped; otherwise it is added unless PreviewData refuses, in which
        // case the limit toast shows and the view is not updated.
        if (data.has(label)) {
            data.removeSelectString(label);
            ordered.remove(label);
        } else if (data.setSelectString(label)) {
            ordered.add(label);
        } else {
            ToastUtils.show(TAG_LIMIT_MESSAGE);
            return;
        }
        view.updateSelection(getSelectedTags());
    }

    @Override
    public boolean addTag(String tag) {
        String text = tag == null ? "" : tag.trim();
        // Trimmed first, so " sea " and "sea" are one tag; a duplicate returns false without a
        // toast.
        if (text.isEmpty() || data.has(text)) {
            return false;
        }
        if (!data.setSelectString(text)) {
            ToastUtils.show(TAG_LIMIT_MESSAGE);
            return false;
        }
        ordered.add(text);
        view.addTag(text);
        return true;
    }

    @Override
    public void removeTag(String tag) {
        if (tag == null || !data.has(tag)) {
            return;
        }
        data.removeSelectString(tag);
        ordered.remove(tag);
        view.removeTag(tag);
    }

    @Override
    public boolean isSelected(String tag) {
        return data.has(tag);
    }

    @Override
    public Set<String> getSelectedTags() {
        // A copy, so callers cannot change the presenter's ordered set.
        return new LinkedHashSet<>(ordered);
    }

    @Override
    public boolean canAddTag() {
        // With MAX_TAGS at 3, two chosen tags give true and three give false.
        return data.getSelected().size() < MAX_TAGS;
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    /**
     * The last position passed to onPageSelected; 0 before any page is selected.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getCardCount() {
        return cards.size();
    }

    @Override
    public void publish() {
        if (cards.isEmpty()) {
            ToastUtils.show("没有可发布的卡片");
            return;
        }
        // The tags go to CardsPublisher before the view's publishCards call.
        CardsPublisher.setPendingTags(getSelectedTags());
        view.publishCards(cards);
    }

    @Override
    public void destroy() {
        if (labelsRequest != null) {
            // Stops the labels request; with view null, onResponse ignores any reply still
            // delivered.
            labelsRequest.cancel();
        }
        view = null;
    }
}
