/*
 * Displays the lomo card summary: up to three draft images in a stack and counts of drafts and
 * published cards, filled in by the presenter through showDrafts and showPublished. The started
 * flag makes the presenter start only once, from whichever of setPresenter and onViewCreated finds
 * both presenter and view ready; later resumes call refresh instead. Destroying the view recycles
 * the stack's bitmaps and stops the presenter, and root is cleared so late results are ignored.
 */
package com.fn.kacha.functions.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.entities.UserCards;
import com.fn.kacha.functions.share.view.PhotoStackView;
import com.fn.kacha.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "分享Lomo": the newest three drafts stacked, how many cards were made and published, and buttons
 * to page through the drafts or share the published cards.
 */
public class LomoCardFragment extends Fragment implements View.OnClickListener {

    private LomoCardPresenter presenter;
    private View root;
    private PhotoStackView stackView;
    private TextView draftsCount;
    private TextView publishedCount;
    /**
     * Set when the presenter is first started and never cleared.
     */
    private boolean started;

    public static LomoCardFragment newInstance() {
        return new LomoCardFragment();
    }

    void setPresenter(LomoCardPresenter presenter) {
        this.presenter = presenter;
        if (root != null && !started) {
            started = true;
            presenter.start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.lomo_fragment_lomo_card, container, false);
        stackView = (PhotoStackView) root.findViewById(R.id.lomo_stack);
        draftsCount = (TextView) root.findViewById(R.id.lomo_drafts_count);
        publishedCount = (TextView) root.findViewById(R.id.lomo_published_count);
        root.findViewById(R.id.titlebar_back).setOnClickListener(this);
        root.findViewById(R.id.lomo_open_drafts).setOnClickListener(this);
        root.findViewById(R.id.lomo_open_share).setOnClickListener(this);
        stackView.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null && !started) {
            started = true;
            presenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the editor, the pagers or login: the lists may have changed.
        if (resumedBefore && presenter != null) {
            presenter.refresh();
        }
        resumedBefore = true;
    }

    private boolean resumedBefore;

    @Override
    public void onDestroyView() {
        // The stack's bitmaps are released here because its view is going away.
        if (stackView != null) {
            stackView.recycleBitmaps();
        }
        if (presenter != null) {
            presenter.stop();
        }
        root = null;
        super.onDestroyView();
    }

    void showDrafts(List<Cards> cards) {
        if (root == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // Takes the first three cards that have an edited image and skips the others: with five
        // cards where the second has no edit path, cards one, three and four are shown. The count
        // below still reports every card.
        for (int i = 0; i < cards.size() && paths.size() < 3; i++) {
            if (cards.get(i).getEditPath() != null) {
                paths.add(cards.get(i).getEditPath());
            }
        }
        // The previous bitmaps are recycled before the new paths replace them.
        stackView.recycleBitmaps();
        stackView.setImageList(paths);
        draftsCount.setText(getString(R.string.lomo_drafts_count, cards.size()));
    }

    void showPublished(List<UserCards.ContentEntity> cards) {
        if (root == null) {
            return;
        }
        // A null list means no logged-in user, so a login prompt replaces the count; an empty list
        // shows a count of zero.
        if (cards == null) {
            publishedCount.setText(R.string.lomo_published_login);
        } else {
            publishedCount.setText(getString(R.string.lomo_published_count, cards.size()));
        }
    }

    void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back works without a presenter; the other buttons do nothing until one is attached.
        if (id == R.id.titlebar_back) {
            getActivity().finish();
        } else if (presenter == null) {
            return;
        } else if (id == R.id.lomo_open_drafts || id == R.id.lomo_stack) {
            presenter.openDrafts();
        } else if (id == R.id.lomo_open_share) {
            presenter.openShare();
        }
    }
}
