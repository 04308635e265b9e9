/*
 * Backs the picker's folder list with a list adapter that reuses rows through a view holder stored
 * as the row's tag. setFolders stores the given list and redraws. setSelectIndex moves the single
 * marked row. Each row shows the folder's first image as cover when that file exists, and an empty
 * placeholder otherwise.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.ui.model.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's folder list: cover, name, picture count, and a mark on the chosen folder.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private List<ImageFolder> folders = new ArrayList<>();
    private int selectIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(List<ImageFolder> folders) {
        // Keeps the caller's list itself, not a copy, so later edits to it show after the next
        // notify. Null becomes an empty list so getCount always works.
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        // Redraws only on a real change. An index outside the list marks no row.
        if (selectIndex != index) {
            selectIndex = index;
            notifyDataSetChanged();
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row gets its holder stored as the tag; a recycled row gets it back, so view
        // lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lomo_item_folder, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageFolder folder = getItem(position);
        holder.name.setText(folder.getName());
        // A folder whose images list is null counts as 0 and shows "0 张".
        holder.count.setText((folder.images == null ? 0 : folder.images.size()) + " 张");
        String cover = folder.getFirstImagePath();
        // The file is checked first, so a deleted cover shows sort_empty rather than Glide's
        // placeholder or error image.
        if (cover != null && new File(cover).exists()) {
            Glide.with(context).load(cover).placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default).centerCrop().into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.sort_empty);
        }
        // Set both ways because rows are recycled. INVISIBLE rather than GONE keeps the mark's
        // space, so rows stay aligned.
        holder.indicator.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class Holder {
        final ImageView cover;
        final TextView name;
        final TextView count;
        final ImageView indicator;

        Holder(View view) {
            cover = (ImageView) view.findViewById(R.id.folder_cover);
            name = (TextView) view.findViewById(R.id.folder_name);
            count = (TextView) view.findViewById(R.id.folder_count);
            indicator = (ImageView) view.findViewById(R.id.folder_indicator);
        }
    }
}
