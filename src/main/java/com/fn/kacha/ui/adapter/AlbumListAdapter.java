/*
 * Feeds a list of image folders to a list widget, one row per folder showing its first image, its
 * name and its image count. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.ui.model.ImageFolder;

import java.io.File;
import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ImageFolder> mDirPaths;
    private Context mContext;

    public AlbumListAdapter(ArrayList<ImageFolder> paths,Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDirPaths = paths;
    }

    @Override
    public int getCount() {
        // A null folder list is treated as empty.
        return mDirPaths == null ? 0 : mDirPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Its child views are looked
        // up once and cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_dir_item, parent,false);
            holder = new ViewHolder();

            holder.dir_item_image = (ImageView) convertView
                    .findViewById(R.id.dir_item_image);
            holder.dir_item_name = (TextView) convertView
                    .findViewById(R.id.dir_item_name);
            holder.dir_item_count =(TextView) convertView.findViewById(R.id.dir_item_count);
            holder.choose = (ImageView) convertView.findViewById(R.id.choose);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        ImageFolder path = mDirPaths.get(position);
        if(path!=null) {
            try {
                // Rows whose folder has no first image path are left as they were, so a recycled
                // row keeps what it showed before. When the file is gone, sort_empty replaces the
                // thumbnail while the name and count are still set.
                if (!TextUtils.isEmpty(path.getFirstImagePath())) {
                    File file = new File(path.getFirstImagePath());
                    if(file.exists()){
                        Glide.with(mContext)
                                .load(path.getFirstImagePath())
                                .placeholder(R.drawable.image_default)
                                .error(R.drawable.image_default)
                                .into(holder.dir_item_image);
                    }else{
                        holder.dir_item_image.setImageResource(R.drawable.sort_empty);
                    }
                    // The count is the size of the folder's images list followed by the counter
                    // word; for example, 12 images gives "12 张".
                    holder.dir_item_count.setText(path.images.size() + " 张");
                    holder.dir_item_name.setText(path.getName());
                }
            }catch (NullPointerException e){
                LogUtils.wtf(e);
            }
        }
        return convertView;
    }
}
