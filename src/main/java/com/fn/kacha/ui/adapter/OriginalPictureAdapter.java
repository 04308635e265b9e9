/*
 * Pages through full-size pictures from a list of ImageItem, one PhotoView page each, with a check
 * mark that mirrors the item's selected flag. Tapping the picture passes the page position to an
 * optional listener. Tapping the check area sends an "addImage" or "removeImage" local broadcast
 * carrying the item, and the selected count comes back through a "selectedImageCount" broadcast
 * that updates selectImageCount. Whatever receives these broadcasts owns the selection; the
 * adapter only reads isSeleted.
 */
package com.fn.kacha.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.ViewUtils;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.photoview.PhotoView;
import com.fn.kacha.ui.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OriginalPictureAdapter extends PagerAdapter {

    private Context mContext;
    private List<ImageItem> mList = new ArrayList<>();
    /**
     * Last count received from the "selectedImageCount" broadcast, starting at the constructor's
     * value; it is read only when an add is attempted.
     */
    private int selectImageCount;

    /**
     * Registers for the local "selectedImageCount" broadcast so the 40-image limit check below
     * uses the latest count. The receiver stays registered until the screen calls
     * unregisterReceiver at its destroy.
     */
    public OriginalPictureAdapter(Context context, List<ImageItem> list, int count) {
        mContext = context;
        mList = list;
        this.selectImageCount = count;

        IntentFilter filter = new IntentFilter();
        filter.addAction("selectedImageCount");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocalReciver, filter);
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_originalview, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.item_image);
        final ImageView selector = (ImageView) view.findViewById(R.id.item_selector);
        LinearLayout ll_selector = (LinearLayout) view.findViewById(R.id.ll_item_selector);


        // A missing file shows the sort_empty drawable without going through Glide; an existing
        // file that fails to decode falls back to image_default.
        File file = new File(mList.get(position).getPath());
        if (file.exists()) {
            Glide.with(mContext).load(mList.get(position).getPath()).asBitmap().error(R.drawable.image_default).into(photoView);
        } else {
            photoView.setImageResource(R.drawable.sort_empty);
        }

        // The icon shows the item's isSeleted flag at bind time; nothing in this adapter sets that
        // flag.
        if (mList.get(position).isSeleted()) {
            selector.setImageResource(R.drawable.icon_image_check_on);
        } else {
            selector.setImageResource(R.drawable.icon_image_check_off);
        }

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if(mListener != null){
                    mListener.onItemTapped(position);
                }
            }
        });

        ll_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, so if it changed since the page was built, the
                // current value decides.
                if (mList.get(position).isSeleted()) {
                    //如果选择了图片,那么点击它,就把图片从已选中删除
                    Intent intent = new Intent("removeImage");
                    intent.putExtra("selectCurrentImage", mList.get(position));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    // PagerAdapter keeps existing pages on notifyDataSetChanged unless
                    // getItemPosition says otherwise, so this direct icon change is what updates
                    // the visible page.
                    selector.setImageResource(R.drawable.icon_image_check_off);
                    notifyDataSetChanged();
                } else {
                    ImageItem image = mList.get(position);

                    File temp = new File(image.getPath());
                    // A file deleted since the list was built is refused with a toast before its
                    // size is read.
                    if (!temp.exists()) {
                        ToastUtils.custom(mContext.getString(R.string.workshop_choose_photo_not_exists));
                        return;
                    }

                    if (null != image) {
                        int[] size = BitmapUtils.decodeFileDrawableSize(image.getPath());
                        int width = size[0];
                        int height = size[1];

                        // A shorter side under 400 or a longer side over 6000 is refused: 300x800
                        // gets the small warning, 4000x7000 the big warning, and 400x6000 passes.
                        int min = ViewUtils.getMinValue(width, height);
                        int max = ViewUtils.getMaxValue(width, height);
                        if (min < 400) {
                            ToastUtils.custom(mContext.getString(R.string.workshop_choose_photo_small_warning));
                            return;
                        } else if (max > 6000) {
                            ToastUtils.custom(mContext.getString(R.string.workshop_choose_photo_big_warning));
                            return;
                        }
                    } else {
                        return;
                    }

                    if (!mList.get(position).isSeleted()) {
                        // The add is broadcast before the limit check;
                        // LocalBroadcastManager.sendBroadcast delivers later on the main thread,
                        // so selectImageCount still holds the count from before this add.
                        Intent intent = new Intent("addImage");
                        intent.putExtra("selectCurrentImage", mList.get(position));
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        // At or past the limit the dialog is shown and a "removeImage" for the
                        // same item follows, undoing the add just sent; below the limit the check
                        // mark turns on.
                        if (selectImageCount >= Constant.MAX_IMAGE_SIZE) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle(mContext.getString(R.string.workshop_choose_photo_count_max_title))
                                    .setMessage(mContext.getString(R.string.workshop_choose_photo_count_max_message))
                                    .setPositiveButton(mContext.getString(R.string.my_book_confirm_text),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                    .create()
                                    .show();

                            Intent removeIntent = new Intent("removeImage");
                            removeIntent.putExtra("selectCurrentImage", mList.get(position));
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(removeIntent);
                        } else {
                            selector.setImageResource(R.drawable.icon_image_check_on);
                        }
                    } else {
                        return;
                    }
                }
            }
        });

        // The page fills the pager and is also returned as the key object for isViewFromObject.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "count" extra resets the count to 0.
            selectImageCount = intent.getIntExtra("count", 0);
        }
    };


    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalReciver);
    }

    /**
     * Optional; while it is null, picture taps do nothing.
     */
    private SlideContentAdapterListener mListener;

    public interface SlideContentAdapterListener{
        public void onItemTapped(int position);
    }

    public void setSlideContentAdapterListener(SlideContentAdapterListener listener){
        mListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page the pager no longer keeps; System.gc then only requests a collection,
        // which the runtime may ignore.
        container.removeView((View) object);
        System.gc();
    }

}
