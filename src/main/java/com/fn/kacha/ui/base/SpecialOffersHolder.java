package com.fn.kacha.ui.base;

import android.view.View;
import android.view.ViewGroup;

import com.fn.kacha.entities.SpecialOffersBean;
import com.fn.kacha.ui.adapter.SpecialOffersAdapter;

/**
 * Shows an order's price breakdown inside a plain container (a vertical LinearLayout), with the
 * same rows as {@link SpecialOffersAdapter} in a RecyclerView.
 */
public class SpecialOffersHolder {

    private final ViewGroup container;
    private final SpecialOffersAdapter adapter;

    public SpecialOffersHolder(View root) {
        container = (ViewGroup) root;
        adapter = new SpecialOffersAdapter(root.getContext());
    }

    /**
     * Replaces the container's rows with those of {@code offers}; null leaves it empty.
     */
    public void bind(SpecialOffersBean offers) {
        adapter.setData(offers);
        container.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SpecialOffersAdapter.OfferHolder holder = adapter.onCreateViewHolder(container, 0);
            adapter.onBindViewHolder(holder, i);
            container.addView(holder.itemView);
        }
    }
}
