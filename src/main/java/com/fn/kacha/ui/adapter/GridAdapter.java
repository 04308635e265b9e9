/*
 * Shows photos in a three-column RecyclerView grid and tracks which ones the user has picked.
 * Selection lives in two parallel lists: selectList holds paths and drives the check marks, and
 * mListPicker holds the picked items that callers read back. addSelector and removeSelector update
 * these lists. Tapping a photo opens OriginalPictureActivity with the whole list and the current
 * picks, while tapping the check area is passed to the registered OnItemClickListener.
 */
package com.fn.kacha.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.activity.AlbumPictureActivity;
import com.fn.kacha.ui.activity.OriginalPictureActivity;
import com.fn.kacha.ui.model.ImageItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder>{

    private List<ImageItem> mList;
    private List<ImageItem> mListPicker=new ArrayList<>();

    /**
     * Paths of picked images; fillData draws the check mark based on membership in this list.
     */
    private List<String> selectList;

    private int itemSize=0;
    /**
     * A count supplied by the creator and added to the number of picks when
     * OriginalPictureActivity is started.
     */
    private int pageSize;

    protected View view;
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GridAdapter(Activity imageGridActivity, List<ImageItem> images,int mPageSize){
        super();
        this.mContext=imageGridActivity;
        this.mList =images;
        mListPicker=new ArrayList<>();
        selectList=new ArrayList<>();
        int width= ScreenUtils.getScreenWidth(mContext);
        // Cells are square and one third of the screen width; for example, 1080 pixels gives
        // 360-pixel cells.
        itemSize=width/3;
        pageSize = mPageSize;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_list_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final ImageItem model = mList.get(position);
        fillData(holder,model,position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only files still on disk open the full view; the others get a toast.
                if(new File(model.getPath()).exists() || new File(model.getPath()).exists()) {
                    Intent intent = new Intent(mContext,OriginalPictureActivity.class);
                    intent.putExtra("imageList", (Serializable) mList);
                    intent.putExtra("currentPosition", position);
                    intent.putExtra("selectedImages", (Serializable) getListPicker());
                    // The preview receives the picked count plus pageSize; for example, 3 picks
                    // with pageSize 10 sends 13.
                    intent.putExtra("selectedImageCount", getListPicker().size() + pageSize);
                    intent.putExtra("model", AlbumPictureActivity.MODE_ORIGINAL);
                    // The result comes back to the hosting activity under
                    // LOOK_ORIGINAL_IMAGE_RESULT.
                    mContext.startActivityForResult(intent, AlbumPictureActivity.LOOK_ORIGINAL_IMAGE_RESULT);
                }else{
                    ToastUtils.custom(mContext.getString(R.string.workshop_choose_photo_not_exists));
                }
            }
        });
        // The listener is attached at bind time, so a row bound while no listener is set gets no
        // check-area handler from that bind.
        if(mOnItemClickListener!=null){
            holder.ll_selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.ll_selector,position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private void fillData(Holder holder,ImageItem model,int position){

        FrameLayout.LayoutParams imageViewLP = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
        imageViewLP.height=itemSize;
        imageViewLP.width=itemSize;
        holder.imageView.setLayoutParams(imageViewLP);

        File file = new File(model.getPath());
        // Glide keeps no disk cache for these loads, and a missing file shows sort_empty.
        if(file.exists()) {
            Glide.with(mContext)
                    .load(model.getPath())
                    .placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imageView);
        }else{
            holder.imageView.setImageResource(R.drawable.sort_empty);
        }
        // Check state comes only from the paths in selectList, so an item counts as picked by its
        // path, not by its object.
        if(selectList!=null&&selectList.size()>0){
            if(selectList.contains(model.getPath())){
                holder.selector.setImageResource(R.drawable.icon_image_check_on);
            }else{
                holder.selector.setImageResource(R.drawable.icon_image_check_off);
            }
        }else{
            holder.selector.setImageResource(R.drawable.icon_image_check_off);
        }

    }

    public  void addSelector(ImageItem image){
        // Duplicates are rejected by path, so picking the same path again adds it to neither list.
        if(!selectList.contains(image.getPath()))
        {
            selectList.add(image.getPath());
            mListPicker.add(image);
            image.setSeleted(true);
        }

    }
    public void removeSelector(ImageItem image){
        if(mListPicker!=null){
            // This matches by path rather than by identity and clears the item's selected flag;
            // selectList is not changed here.
            for (int i=0;i<mListPicker.size();i++){
                if(image.getPath().equals( mListPicker.get(i).getPath())){
                    mListPicker.remove(mListPicker.get(i));
                    image.setSeleted(false);
                }
            }


        }
    }

    class Holder extends RecyclerView.ViewHolder{

        ImageView imageView;
        ImageView selector;
        LinearLayout ll_selector;

        public Holder(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.item_image);
            selector=(ImageView)itemView.findViewById(R.id.item_selector);
            ll_selector=(LinearLayout)itemView.findViewById(R.id.ll_item_selector);

        }
    }

    public interface OnRemoveClickListener{
        void onCallback(ImageItem removeImage);
    }

    /**
     * Returns the live list rather than a copy, so callers see later picks.
     */
    public List<ImageItem> getListPicker() {
        return mListPicker;
    }
    public List<String> getSelectList() {
        return selectList;
    }

}
