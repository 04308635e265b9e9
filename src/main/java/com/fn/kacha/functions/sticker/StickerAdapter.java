/*
 * Binds sticker cells and starts a sticker's download when its cell is tapped, through the
 * presenter given at construction. onBindViewHolder picks each cell's look from two sources: the
 * in-memory downloading set and presenter.isDownloaded. download adds the sticker's key to that
 * set, and the presenter's listener removes it when the download ends. Each cell's view is tagged
 * with the key of the sticker it shows. A callback updates a cell only while the tag still
 * matches, so a recycled cell is not painted with another sticker's progress.
 */
package com.fn.kacha.functions.sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.entities.ElementInfo;
import com.fn.kacha.functions.sticker.view.ProgressImageView;
import com.fn.kacha.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sticker cells: the small picture and the name. A sticker not yet on the phone carries the
 * download badge (state 2); a tap downloads it with the progress ring (state 1); a downloaded one
 * is shown plain (state 0).
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    private static final int STATE_PLAIN = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_BADGE = 2;

    private final List<ElementInfo.ContentPic> stickers;
    private final Context context;
    private final StickerContract.StickerPresenter presenter;
    /**
     * Keys of stickers whose download has started but not yet ended. A cell rebound mid-download
     * finds its key here and shows the ring again rather than the badge.
     */
    private final Set<String> downloading = new HashSet<>();

    public StickerAdapter(List<ElementInfo.ContentPic> stickers, Context context, StickerContract.StickerPresenter presenter) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.stickers = stickers == null ? new ArrayList<ElementInfo.ContentPic>() : stickers;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.lomo_item_sticker, parent, false));
    }

    /**
     * Identity used for the downloading set and the cell tag: pickey, else bpic as text. Two
     * stickers with no pickey and the same bpic (or both null, giving "null") share a key, so one
     * blocks the other's tap.
     */
    private static String keyOf(ElementInfo.ContentPic pic) {
        return pic.getPickey() != null ? pic.getPickey() : String.valueOf(pic.getBpic());
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ElementInfo.ContentPic pic = stickers.get(position);
        // Set before anything else so callbacks of an earlier download can tell this cell now
        // shows a different sticker.
        holder.itemView.setTag(keyOf(pic));
        holder.name.setText(pic.getPicname());
        // The small picture is preferred; without spic the big picture is loaded and fitted
        // instead.
        String small = pic.getSpic() != null ? pic.getSpic() : pic.getBpic();
        Glide.with(context).load(small).placeholder(R.drawable.image_default)
                .error(R.drawable.image_default).fitCenter().into(holder.image);
        // An active download wins over the file check, because the file only appears once the
        // download is complete.
        if (downloading.contains(keyOf(pic))) {
            holder.image.setState(STATE_PROGRESS);
        } else {
            holder.image.setState(presenter.isDownloaded(pic) ? STATE_PLAIN : STATE_BADGE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(holder, pic);
            }
        });
    }

    private void download(final Holder holder, final ElementInfo.ContentPic pic) {
        final String key = keyOf(pic);
        // A second tap during a download is ignored, so one sticker never has two downloads at
        // once.
        if (downloading.contains(key)) {
            return;
        }
        // An already downloaded sticker only gets a toast naming it; nothing is fetched again.
        if (presenter.isDownloaded(pic)) {
            ToastUtils.show("「" + pic.getPicname() + "」已下载");
            return;
        }
        downloading.add(key);
        // Resets the ring to 0 before it is shown, so a leftover value from an earlier sticker in
        // this cell never flashes.
        holder.image.setProgressAnimated(0, false);
        holder.image.setState(STATE_PROGRESS);
        presenter.download(pic, new StickerContract.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                // Progress is dropped for a recycled cell, but the download itself continues.
                if (key.equals(holder.itemView.getTag())) {
                    holder.image.setProgress(percent);
                }
            }

            @Override
            public void onDone(File file) {
                // The key is removed before the tag check, so a sticker that finished off screen
                // binds plain later.
                downloading.remove(key);
                if (key.equals(holder.itemView.getTag())) {
                    holder.image.setProgressAnimated(100, false);
                    holder.image.setState(STATE_PLAIN);
                }
            }

            @Override
            public void onFailed() {
                downloading.remove(key);
                // On failure a visible cell returns to the badge so it can be tapped again; the
                // toast is shown whether or not the cell is visible.
                if (key.equals(holder.itemView.getTag())) {
                    holder.image.setProgressAnimated(0, false);
                    holder.image.setState(STATE_BADGE);
                }
                ToastUtils.show("「" + pic.getPicname() + "」下载失败");
            }
        });
    }

    @Override
    public void onViewRecycled(Holder holder) {
        // Clearing the tag makes every pending callback for this cell skip its view updates until
        // the cell is bound again.
        holder.itemView.setTag(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ProgressImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = (ProgressImageView) itemView.findViewById(R.id.sticker_image);
            name = (TextView) itemView.findViewById(R.id.sticker_name);
        }
    }
}
