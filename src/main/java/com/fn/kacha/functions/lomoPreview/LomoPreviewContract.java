package com.fn.kacha.functions.lomoPreview;

import android.content.Context;

import com.fn.kacha.db.Cards;
import com.fn.kacha.db.Label;

import java.util.List;
import java.util.Set;

/**
 * The card preview screen: it shows the cards and the server's labels, keeps at most
 * {@link Presenter#MAX_TAGS} chosen tags, and publishes the cards with them.
 */
public interface LomoPreviewContract {

    interface PreviewView {
        void showCards(List<Cards> list);

        void showLabels(List<Label> list);

        Context getViewContext();

        void addTag(String string);

        void removeTag(String string);

        void updateSelection(Set<String> set);

        void showSelectedTags(Set<String> set);

        void showTagAddNormal();

        void showTagAddDisabled();

        void publishCards(List<Cards> list);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        int MAX_TAGS = 3;

        void start();

        /** A label of the server's list was tapped: chooses it, or drops it when chosen. */
        void toggleLabel(String label);

        /** A tag the user typed; refused (false) when empty, or when three are chosen. */
        boolean addTag(String tag);

        void removeTag(String tag);

        boolean isSelected(String tag);

        Set<String> getSelectedTags();

        boolean canAddTag();

        void onPageSelected(int position);

        int getCardCount();

        /** Hands the cards and the chosen tags on to be published. */
        void publish();

        void destroy();
    }
}
