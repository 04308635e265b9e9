/*
 * Collects the picture paths and the start index from the hosting activity's intent and hands them
 * to the fragment in one showPictures call. The constructor links itself to the fragment, start
 * runs once the fragment's view exists, and stop drops the fragment reference.
 */
package com.fn.kacha.functions.original;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.lemoEdit.CardsEditHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the pictures the "原图" screen shows: the paths of its intent ("paths" as a String list,
 * or one "path"), else the original pictures of the cards in "data", else the cards made on this
 * phone. "position" chooses the first one shown.
 */
public class OriginalPresenter {

    private OriginalFragment view;

    public OriginalPresenter(OriginalFragment fragment) {
        this.view = fragment;
        fragment.setPresenter(this);
    }

    public void start() {
        // A detached fragment has no activity, so there is no intent to read and nothing is shown.
        FragmentActivity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        List<String> paths = readPaths(intent);
        if (paths.isEmpty()) {
            // Fallback used only when the intent gave no paths.
            for (Cards card : CardsEditHelper.loadSavedCards(activity)) {
                paths.add(card.getOriginPath());
            }
        }
        int position = intent == null ? 0 : intent.getIntExtra("position", 0);
        // An out-of-range position, which is any position when the list is empty, falls back to
        // the first picture: position 7 with three paths becomes 0.
        if (position < 0 || position >= paths.size()) {
            position = 0;
        }
        view.showPictures(paths, position);
    }

    @SuppressWarnings("unchecked")
    static List<String> readPaths(Intent intent) {
        List<String> paths = new ArrayList<>();
        if (intent == null) {
            return paths;
        }
        ArrayList<String> list = intent.getStringArrayListExtra("paths");
        if (list != null) {
            paths.addAll(list);
        }
        String one = intent.getStringExtra("path");
        if (one != null) {
            paths.add(one);
        }
        Object data = intent.getSerializableExtra("data");
        if (paths.isEmpty() && data instanceof List) {
            for (Object item : (List<Object>) data) {
                if (item instanceof Cards) {
                    Cards card = (Cards) item;
                    // Prefers the original picture when its file exists, otherwise the edited one;
                    // a card whose chosen path is null is skipped.
                    String path = card.getOriginPath() != null && new File(card.getOriginPath()).exists()
                            ? card.getOriginPath() : card.getEditPath();
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
        }
        return paths;
    }

    public void stop() {
        view = null;
    }
}
