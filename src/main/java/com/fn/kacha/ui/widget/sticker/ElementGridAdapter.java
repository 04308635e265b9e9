/*
 * Shows one tab of sticker thumbnails in a grid and adds the chosen sticker to an FNCanvas. The
 * constructor picks one pair of parallel arrays: small images for the grid and large images for
 * the sticker. Each cell loads its thumbnail with Glide. A tap logs an analytics event, then
 * places an ImageSticker with the matching large image on top of the canvas.
 */
package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.tools.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

public class ElementGridAdapter extends BaseAdapter {
    private Context mContext;

    private FNCanvas mCanvas;
    private int mPosition;

    /**
     * Each resourcesN array pairs index by index with bigresourcesN: the grid shows the thumbnail
     * at index i, and tapping it adds the drawable at index i of the big array. resources2 and
     * bigresources2 hold ten entries each; the other pairs hold twelve.
     */
    public static int[] resources0 = new int[]{R.drawable.edit_items_black_circle, R.drawable.eidt_items_blackwater,
            R.drawable.edit_items_black_square, R.drawable.edit_items_black_triangle
            , R.drawable.edit_items_black_diamond, R.drawable.edit_items_black_star
            , R.drawable.edit_items_white_circle, R.drawable.edit_items_white_water
            , R.drawable.edit_items_white_square, R.drawable.edit_items_white_triangle
            , R.drawable.edit_items_white_diamond, R.drawable.edit_items_white_star
    };

    public static int[] bigresources0 = new int[]{R.drawable.bigimage0, R.drawable.bigimage1,
            R.drawable.bigimage2, R.drawable.bigimage3
            , R.drawable.bigimage4, R.drawable.bigimage5
            , R.drawable.bigimage6, R.drawable.bigimage7
            , R.drawable.bigimage8, R.drawable.bigimage9
            , R.drawable.bigimage10, R.drawable.bigimage11
    };

    public static int[] resources1 = new int[]{R.drawable.edit_items_black_ch_corner, R.drawable.edit_items_black_heart,
            R.drawable.edit_items_black_arrows, R.drawable.edit_items_black_square_corner
            , R.drawable.edit_items_black_semi_circle, R.drawable.edit_items_black_slide
            , R.drawable.edit_items_white_ch_corner, R.drawable.edit_items_white_heart
            , R.drawable.edit_items_white_arrows, R.drawable.edit_items_white_square_corner
            , R.drawable.edit_items_white_semi_circle, R.drawable.edit_items_white_slide
    };

    public static int[] bigresources1 = new int[]{R.drawable.bigimage12, R.drawable.bigimage13,
            R.drawable.bigimage14, R.drawable.bigimage15
            , R.drawable.bigimage16, R.drawable.bigimage17
            , R.drawable.bigimage18, R.drawable.bigimage19
            , R.drawable.bigimage20, R.drawable.bigimage21
            , R.drawable.bigimage22, R.drawable.bigimage23
    };

    public static int[] resources2 = new int[]{R.drawable.edit_items_black_points, R.drawable.edit_items_black_quotation,
            R.drawable.edit_items_black_right_quotation, R.drawable.edit_items_wave
            , R.drawable.edit_items_oneline, R.drawable.edit_items_arrow
            , R.drawable.edit_items_white_points, R.drawable.edit_items_white_quotation
            , R.drawable.edit_items_white_right_white_quotation, R.drawable.edit_items_lines
    };

    public static int[] bigresources2 = new int[]{R.drawable.bigimage25, R.drawable.bigimage26,
            R.drawable.bigimage27, R.drawable.bigimage28
            , R.drawable.bigimage29, R.drawable.bigimage30
            , R.drawable.bigimage31, R.drawable.bigimage32
            , R.drawable.bigimage33, R.drawable.bigimage34

    };

    /**
     * The constructor sets these from pos: 0, 1 and 2 pick the matching pair, and for any other
     * value both stay null.
     */
    private int[] mResource, mbigResource;

    public ElementGridAdapter(Context context, FNCanvas canvas, int pos) {
        mContext = context;
        mCanvas = canvas;
        mPosition = pos;
        if (mPosition == 0) {
            mResource = resources0;
            mbigResource = bigresources0;
        }
        if (mPosition == 1) {
            mResource = resources1;
            mbigResource = bigresources1;
        }
        if (mPosition == 2) {
            mResource = resources2;
            mbigResource = bigresources2;
        }
    }

    @Override
    public int getCount() {
        // The grid size follows the thumbnail array, and each click uses the same index into
        // mbigResource.
        return mResource.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh ImageView and sizes it to a 40 dp square; Glide loads the
        // thumbnail into it fit-centred with a cross-fade.
        ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_element_image, parent, false);
        int dpSize = ScreenUtils.dpToPxInt(mContext, 40);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(dpSize, dpSize);
        imageView.setLayoutParams(params);
        Glide.with(mContext)
                .load(mResource[position])
                .fitCenter()
                .crossFade()
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event ids number the items across the three tabs: tab 0 logs 1 to 12, tab 1 adds
                // 13 and tab 2 adds 25, so item 0 of tab 1 logs "1_2_4_13" and item 3 of tab 2
                // logs "1_2_4_28".
                switch (mPosition) {
                    case 0:
                        MobclickAgent.onEvent(mContext, "1_2_4_" + (position + 1));
                        break;
                    case 1:
                        MobclickAgent.onEvent(mContext, "1_2_4_" + (position + 13));
                        break;
                    case 2:
                        MobclickAgent.onEvent(mContext, "1_2_4_" + (position + 25));
                        break;
                }
                addSticker(mbigResource[position]);
            }
        });
        return imageView;
    }


    /**
     * The new sticker is appended as the last child, so it draws above the page image and earlier
     * stickers. The page is flagged as edited, then editing is turned off on every other Stickers
     * child.
     */
    private void addSticker(int resid) {
        ImageSticker imageSticker = new ImageSticker(mContext);
        imageSticker.setImageResource(resid);
        mCanvas.addView(imageSticker);
        mCanvas.setCurrentPageChanged();
        int childCount = mCanvas.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mCanvas.getChildAt(i);
            // The identity check skips the sticker just added.
            if (childAt != imageSticker) {
                if (childAt instanceof Stickers) {
                    ((Stickers) childAt).setEditable(false);
                }
            }
        }
    }
}
