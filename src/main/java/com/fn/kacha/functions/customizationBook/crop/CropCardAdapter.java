package com.fn.kacha.functions.customizationBook.crop;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.event.SortEvent;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the crop list: page number, picture and a crop button. A long press drags a row to
 * another place (which counts as sorting). The crop button opens UCrop on the row's picture with a
 * square frame; the row is remembered as the selected one until the result comes back.
 */
public class CropCardAdapter extends RecyclerView.Adapter<CropCardAdapter.Holder> {

    /** Longest side of a cropped page, in pixels. */
    private static final int MAX_RESULT_SIZE = 2048;

    private final Context context;
    private final List<Cards> cards;
    private final int orderType;
    private int selectedPosition = -1;

    public CropCardAdapter(Context context, List<Cards> cards, int orderType) {
        this.context = context;
        this.cards = cards;
        this.orderType = orderType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int a = from.getAdapterPosition(), b = to.getAdapterPosition();
                if (a < 0 || b < 0) {
                    return false;
                }
                moveItem(a, b);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                super.clearView(rv, viewHolder);
                // The page numbers of every row may have changed.
                notifyDataSetChanged();
            }
        }).attachToRecyclerView(recyclerView);
    }

    /** Moves a page from one place to another and tells the flow that the order was changed. */
    public void moveItem(int from, int to) {
        if (from == to || cards == null) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(cards, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(cards, i, i - 1);
            }
        }
        if (selectedPosition == from) {
            selectedPosition = to;
        }
        notifyItemMoved(from, to);
        EventBus.getDefault().post(new SortEvent(true));
    }

    /** Opens UCrop on the page at position; the result comes back to the activity. */
    public void startCrop(int position) {
        Cards card = cards.get(position);
        String source = card.getEditPath() != null ? card.getEditPath() : card.getOriginPath();
        if (source == null || !new File(source).exists()) {
            ToastUtils.show(context.getString(R.string.workshop_choose_photo_not_exists));
            return;
        }
        String target = FileUtils.getCropedTemple(context);
        if (target == null) {
            target = new File(context.getCacheDir(), "crop" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        selectedPosition = position;
        UCrop.of(Uri.fromFile(new File(source)), Uri.fromFile(new File(target)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(MAX_RESULT_SIZE, MAX_RESULT_SIZE)
                .start((Activity) context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.lomo_item_crop_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Cards card = cards.get(position);
        // In a type 3 book the first page is the cover.
        holder.number.setText(orderType == 3 && position == 0 ? "封面" : String.valueOf(position + 1));
        String path = card.getEditPath() != null ? card.getEditPath() : card.getOriginPath();
        if (path != null && new File(path).exists()) {
            // The file may have been replaced by a crop under a new name; no disk cache so the
            // row never shows an old picture.
            Glide.with(context).load(path).placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.sort_empty);
        }
        holder.cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    startCrop(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final ImageView image;
        final TextView cropButton;

        Holder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.crop_number);
            image = (ImageView) itemView.findViewById(R.id.crop_image);
            cropButton = (TextView) itemView.findViewById(R.id.crop_button);
        }
    }
}
