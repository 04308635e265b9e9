/*
 * Binds a RecyclerView grid of picker photos, optionally led by a camera tile, and keeps the
 * current picks. Picks live in two parallel lists, selectedImages for items and selectedPaths for
 * their paths; each tile's check mark is drawn from the paths list. The constructor publishes its
 * selectedImages list as the static lastSelection, which the preview screen reads through
 * getLastSelection, so the most recently built adapter's picks are the ones shared. Image clicks
 * reach the registered listener as an image index, and camera clicks reach the hosting
 * PhotoPickerActivity.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;
import com.fn.kacha.ui.activity.PhotoPickerActivity;
import com.fn.kacha.ui.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo picker's 3-column grid. With the camera tile shown, adapter position 0 is the camera
 * and image i sits at position i + 1; click callbacks always give the image index. Picks are kept
 * twice, as items and as paths, and matched by path.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    /** The picks of the grid shown last, for the picked-photo preview. */
    private static List<ImageItem> lastSelection = new ArrayList<>();

    private final Context context;
    private final int pageSize;
    private final int itemSize;
    private boolean showCamera = true;
    private List<ImageItem> images = new ArrayList<>();
    private List<ImageItem> selectedImages = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();
    private OnImageClickListener listener;

    public PhotoGridAdapter(Context context, int pageSize) {
        this.context = context;
        this.pageSize = pageSize;
        // Tile height is a third of the screen width; a 1080 px wide screen gives 360 px tiles,
        // applied to each inflated view in onCreateViewHolder.
        this.itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        // Shares the live list, not a copy. Later adds and removes here show in getLastSelection,
        // and building a newer adapter replaces what is shared.
        lastSelection = selectedImages;
    }

    /** Pictures that were already in the book or card before this picker opened. */
    public int getPageSize() {
        return pageSize;
    }

    public static List<ImageItem> getLastSelection() {
        // Read-only view of the shared list. A caller that needs a stable snapshot must copy it,
        // as the preview does with addAll.
        return Collections.unmodifiableList(lastSelection);
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    /** Replaces the picks; the paths list is rebuilt in the same order. */
    public void setSelectedImages(List<ImageItem> images) {
        // Copying first lets callers pass getSelectedImages() itself; without the copy, clearing
        // would empty the source before the loop reads it.
        List<ImageItem> picks = images == null ? new ArrayList<ImageItem>() : new ArrayList<>(images);
        selectedImages.clear();
        selectedPaths.clear();
        if (!picks.isEmpty()) {
            for (ImageItem item : picks) {
                addSelected(item);
            }
        }
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /** The live list of picked paths; callers may remove from it. */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /** A path already picked is not added again. */
    public void addSelected(ImageItem item) {
        if (item == null || item.getPath() == null) {
            return;
        }
        // The two lists are deduplicated separately. A missing path is added here even when a
        // matching item is already picked, so the paths list gets it back after a caller removed
        // it.
        if (!selectedPaths.contains(item.getPath())) {
            selectedPaths.add(item.getPath());
        }
        // An item whose path is already among the picks returns early, so it is neither flagged
        // nor added a second time.
        for (ImageItem picked : selectedImages) {
            if (item.getPath().equals(picked.getPath())) {
                return;
            }
        }
        item.setSeleted(true);
        selectedImages.add(item);
    }

    /** Drops every pick with the item's path, from both lists. */
    public void removeSelected(ImageItem item) {
        if (item == null || item.getPath() == null) {
            return;
        }
        // Walking backwards keeps indices valid while removing, so adjacent matches are not
        // skipped.
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            if (item.getPath().equals(selectedImages.get(i).getPath())) {
                selectedImages.remove(i);
            }
        }
        // List.remove(Object) drops one match per call and returns false once none remain.
        while (selectedPaths.remove(item.getPath())) {
            // every copy of the path goes
        }
        // Only the passed item is unflagged; other removed objects with the same path keep their
        // flag.
        item.setSeleted(false);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera on, 10 images give 11 positions, and position 0 is the camera.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            View view = LayoutInflater.from(context).inflate(R.layout.lomo_item_camera, parent, false);
            view.getLayoutParams().height = itemSize;
            return new CameraHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.lomo_item_photo, parent, false);
        view.getLayoutParams().height = itemSize;
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera tile does nothing unless the adapter was built with a
                    // PhotoPickerActivity as its context.
                    if (context instanceof PhotoPickerActivity) {
                        ((PhotoPickerActivity) context).openCamera();
                    }
                }
            });
            return;
        }
        // Maps adapter position to image index: with the camera shown, position 3 is image 2. The
        // final local is captured by the click listener, so each bind installs a listener for its
        // own index.
        final int index = showCamera ? position - 1 : position;
        ImageHolder imageHolder = (ImageHolder) holder;
        ImageItem item = images.get(index);
        // Files that no longer exist get sort_empty without a Glide call. DiskCacheStrategy.NONE
        // keeps these local photos out of Glide's disk cache.
        if (item.getPath() != null && new File(item.getPath()).exists()) {
            Glide.with(context).load(item.getPath()).placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageHolder.image);
        } else {
            imageHolder.image.setImageResource(R.drawable.sort_empty);
        }
        // The mark is set on every bind, on or off, because a recycled tile would otherwise keep
        // the previous image's mark.
        imageHolder.selector.setImageResource(selectedPaths.contains(item.getPath())
                ? R.drawable.icon_image_check_on : R.drawable.icon_image_check_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the index is passed. The listener must look the item up in the same
                    // images list, and the mark changes only when the tile is rebound.
                    listener.onImageClick(index);
                }
            }
        });
    }

    static class CameraHolder extends RecyclerView.ViewHolder {
        CameraHolder(View itemView) {
            super(itemView);
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView selector;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.photo_image);
            selector = (ImageView) itemView.findViewById(R.id.photo_selector);
        }
    }
}
