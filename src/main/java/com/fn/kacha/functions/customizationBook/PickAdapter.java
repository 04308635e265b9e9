/*
 * Holds a private copy of one tab's items and a list of picked items, both matched with equals
 * through contains and remove. Picks change only through toggle, which checks the limit and that
 * the item's file exists, then redraws the row, posts the event and reports the new count. The
 * owning fragment sets the limit and the other tab's count. onBindViewHolder draws thumbnails from
 * pathOf and routes taps to toggle.
 */
package com.fn.kacha.functions.customizationBook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.event.ImageSelectEvent;
import com.fn.kacha.ui.model.ImageItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one custom book tab: cards or photos. A tap toggles the pick and posts an
 * {@link ImageSelectEvent} for the screen's tally; a pick beyond the book's count (this tab's picks
 * plus the other tab's) is refused with a message.
 */
public class PickAdapter extends RecyclerView.Adapter<PickAdapter.Holder> {

    /** Told after every accepted toggle. */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int selectedCount);
    }

    private final Context context;
    /**
     * The row height equals one column's share of the screen width, so 1080 px over 3 columns
     * gives 360 px rows.
     */
    private final int itemSize;
    private List<Object> items = new ArrayList<>();
    /**
     * Kept in pick order, and getSelectedList returns this list itself rather than a copy.
     */
    private final List<Object> selected = new ArrayList<>();
    private int maxCount;
    private int otherCount;
    private OnSelectionChangeListener listener;

    public PickAdapter(Context context, int columns) {
        this.context = context;
        this.itemSize = context.getResources().getDisplayMetrics().widthPixels / columns;
    }

    public void setItems(List<?> items) {
        // A fresh list is built, so later changes to the caller's list do not reach the adapter,
        // and null gives an empty grid.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Largest number of picks over both tabs; 0 or less means no limit. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Picks made on the other tab, which count against the limit. */
    public void setOtherCount(int otherCount) {
        this.otherCount = otherCount;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public List<Object> getSelectedList() {
        return selected;
    }

    /**
     * A card shows its edited file when it has one, otherwise its original. Any other item type
     * has no path and is treated as missing.
     */
    static String pathOf(Object item) {
        if (item instanceof Cards) {
            Cards card = (Cards) item;
            return card.getEditPath() != null ? card.getEditPath() : card.getOriginPath();
        }
        if (item instanceof ImageItem) {
            return ((ImageItem) item).getPath();
        }
        return null;
    }

    /**
     * Toggles the item at position. Returns false when the pick was refused.
     */
    public boolean toggle(int position) {
        Object item = items.get(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            // For example, with maxCount 20, otherCount 5 and 15 picked here, 15 + 5 >= 20, so the
            // 16th pick is refused. Unpicks are never refused, and the limit is checked before the
            // file.
            if (maxCount > 0 && selected.size() + otherCount >= maxCount) {
                ToastUtils.show("最多只能选择" + maxCount + "张");
                return false;
            }
            String path = pathOf(item);
            // An item whose file was deleted after the list loaded cannot be picked.
            if (path == null || !new File(path).exists()) {
                ToastUtils.show(context.getString(R.string.workshop_choose_photo_not_exists));
                return false;
            }
            selected.add(item);
        }
        // Reached only for accepted toggles, and the same event is posted for a pick and an unpick
        // alike.
        notifyItemChanged(position);
        if (item instanceof Cards) {
            EventBus.getDefault().post(new ImageSelectEvent((Cards) item));
        } else if (item instanceof ImageItem) {
            EventBus.getDefault().post(new ImageSelectEvent((ImageItem) item));
        }
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
        return true;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lomo_item_photo, parent, false);
        view.getLayoutParams().height = itemSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Object item = items.get(position);
        String path = pathOf(item);
        // A missing file gets the empty image instead of a Glide load.
        if (path != null && new File(path).exists()) {
            Glide.with(context).load(path).placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default).centerCrop().into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.sort_empty);
        }
        holder.selector.setImageResource(selected.contains(item)
                ? R.drawable.icon_image_check_on : R.drawable.icon_image_check_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so a row that has
                // moved since binding still toggles the right item, and a detached row is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    toggle(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView selector;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.photo_image);
            selector = (ImageView) itemView.findViewById(R.id.photo_selector);
        }
    }
}
