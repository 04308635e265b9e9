/*
 * Pages a book preview as two-page spreads in a ViewPager. The constructor loads the book's pages
 * in sorted order from DBController and derives the spread count; instantiateItem then inflates a
 * fresh spread for each position, and setViewContent fills its left and right halves. Spread 0
 * shows a tips image beside the cover page, spread 1 shows page 1 on the right, inner spreads show
 * two pages each, and the final spread is a back cover with a QR icon. Clicks on a page report
 * that page's index in mList to the registered listener.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;

import java.io.File;
import java.util.List;

public class FlipAdapter extends PagerAdapter {

    private int mItemWidth;
    private int mItemHeight;

    private Book mBook;
    private List<Page> mList;

    private OnFlipViewItemClickListener mListener;

    private int mScreenWidth;


    private int mCount;
    /**
     * This is the index of the last page in mList; inner spreads draw only page indexes up to this
     * value.
     */
    private int mItemCount;
    private Context mContext;


    private LayoutInflater inflater;
	private final int PERCENT = 25;// 长度比例

    public FlipAdapter(Context context, int itemWidth, int itemHeight, Book book) {
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
        this.mBook = book;
        mList = DBController.getInstance(mContext).getSortedPages(mBook.getId());
        if(mList != null && mList.size() > 0) {
            // With 5 pages, mItemCount is 4 and mCount is ceil(5/2)+2 = 5. That gives spread 0
            // (cover), spread 1 (page 1), spread 2 (pages 2 and 3), spread 3 (page 4 alone on the
            // left) and spread 4 (back cover).
            mItemCount = mList.size()-1;
            mCount = (int) Math.ceil(mList.size() / 2.0) + 2;

            mScreenWidth = ScreenUtils.getScreenWidth(mContext, true);
        } else {
            ToastUtils.custom(mContext.getString(R.string.preview_book_create_fail));
        }
    }

    public void setOnFlipViewItemClickListener(
            OnFlipViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
		System.gc();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Views are not recycled: each spread is inflated anew and removed again in destroyItem.
        View view = inflater
                .inflate(R.layout.item_page_layout, container, false);
        setViewContent(view, position);
        container.addView(view);
        return view;
    }

    private void setViewContent(View view, final int position) {
        LinearLayout leftView = (LinearLayout) view
                .findViewById(R.id.item_layout_leftView);

        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftView
                .getLayoutParams();
        leftParams.width = mItemWidth;
        leftParams.height = mItemHeight;

        leftView.setLayoutParams(leftParams);
        final ImageView leftImage = (ImageView) view
                .findViewById(R.id.item_layout_leftImage);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout rightView = (LinearLayout) view
                .findViewById(R.id.item_layout_rightView);

        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightView
                .getLayoutParams();
        rightParams.width = mItemWidth;
        rightParams.height = mItemHeight;

        rightView.setLayoutParams(rightParams);

        final ImageView rightImage = (ImageView) view
                .findViewById(R.id.item_layout_rightImage);

		rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // These offsets matter only from spread 2 on. At spread 2 they are 1 and 2, which after
        // the +1 below become pages 2 and 3.
        final int leftPosition = getLeftPage(position);
        final int rightPosition = getRightPage(position);
        String imagePath;

		// Main Cover.
        if (position == 0) {
            leftImage.setImageResource(R.drawable.image_book_preview_tips);
			
			leftView.setBackgroundResource(R.drawable.bg_book_grey_item);
            rightView.setBackgroundResource(R.drawable.bg_book_item_cover);

            Page page = mList.get(position);
            // A stored edit path is used only when it is longer than 10 characters; otherwise the
            // original photo path is shown.
            if(page.getEditPath()!=null&&page.getEditPath().length()>10){
                imagePath =page.getEditPath();
            }else {
                imagePath = page.getOriginPath();
            }
            // The target width leaves a margin of one twenty-fifth of the slot, computed with
            // integer division: a 400-pixel slot gives 400 - 16 = 384.
            ScreenUtils.setImageSize(mScreenWidth,mItemWidth - mItemWidth / PERCENT,imagePath,(LinearLayout.LayoutParams)rightImage.getLayoutParams());
            displayImage(imagePath,rightImage);

            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.flipViewItemClicked(position);
                }
            });
        } else if (position == 1) {
            // Spread 1 fills only the right half, with page 1; the left half keeps the inflated
            // layout's defaults.
            Page page = mList.get(position);
            if(page.getEditPath()!=null&&page.getEditPath().length()>10){
                imagePath =page.getEditPath();
            }else {
                imagePath = page.getOriginPath();
            }
            ScreenUtils.setImageSize(mScreenWidth,mItemWidth - mItemWidth / PERCENT,imagePath,(LinearLayout.LayoutParams)rightImage.getLayoutParams());
            displayImage(imagePath,rightImage);

            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.flipViewItemClicked(position);
                }
            });
		// Internal page.
        } else {
            // Both halves add 1 because page 0 was shown on spread 0 and page 1 on spread 1. A
            // half whose index reaches mItemCount is left blank, which happens on the right half
            // of one spread when the page count is odd.
            if (leftPosition < mItemCount) {
                Page page = mList.get(leftPosition+1);
                if(page.getEditPath()!=null&&page.getEditPath().length()>10){
                    imagePath =page.getEditPath();
                }else {
                    imagePath = page.getOriginPath();
                }
                ScreenUtils.setImageSize(mScreenWidth,mItemWidth - mItemWidth / PERCENT,imagePath,(LinearLayout.LayoutParams)leftImage.getLayoutParams());
                displayImage(imagePath,leftImage);

                leftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // This reports the mList index, matching what spreads 0 and 1 report
                            // with their position.
                            mListener.flipViewItemClicked(leftPosition + 1);
                        }
                    }
                });
            }
            if (rightPosition < mItemCount) {
                Page page = mList.get(rightPosition+1);
                if(page.getEditPath()!=null&&page.getEditPath().length()>10){
                    imagePath =page.getEditPath();
                }else {
                    imagePath = page.getOriginPath();
                }
                ScreenUtils.setImageSize(mScreenWidth,mItemWidth - mItemWidth / PERCENT,imagePath,(LinearLayout.LayoutParams)rightImage.getLayoutParams());
                displayImage(imagePath,rightImage);

                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.flipViewItemClicked(rightPosition + 1);
                        }
                    }
                });
            }
			// The final spread is the back cover. Since mCount is at least 3 whenever pages exist,
			// it always falls in this branch. Its left image becomes a QR icon one fifth of the
			// slot wide with half-size margins, for example 80 pixels with 40-pixel margins for a
			// 400-pixel slot.
			if (position + 1 == mCount) {
				leftView.setBackgroundResource(R.drawable.bg_book_item_end);
				leftView.setGravity(Gravity.LEFT|Gravity.BOTTOM);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)leftImage.getLayoutParams();
                lp.width = mItemWidth/5;
                lp.height = mItemWidth/5;
                lp.leftMargin = lp.width/2;
                lp.bottomMargin = lp.height/2;
                leftImage.setLayoutParams(lp);
                leftImage.setImageResource(R.drawable.icon_qrcode);
                leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				rightImage.setImageDrawable(null);
				rightView.setBackgroundResource(R.drawable.bg_book_grey_item);
			}
        }
    }

    public int getPages(){
       return mList.size();
    }

    public int getLeftPage(int position) {
         // For spread p, the left slot is 2p-3 and the right slot is 2p-2, before the +1 used when
         // indexing mList. Spread 3 gives 3 and 4, which are pages 4 and 5.
         return  (position -1)*2 -1;
    }

    public int getRightPage(int position) {
        return  (position -1)*2;
    }

    private void displayImage(String uri,ImageView imageView){
        // An empty path leaves the view untouched; a path whose file is gone shows the sort_empty
        // drawable instead.
        if(!TextUtils.isEmpty(uri)) {
            File file = new File(uri);
            if(file.exists()) {
                // thumbnail(0.1f) shows a tenth-size decode first, and dontTransform skips Glide's
                // own scaling so the ImageView's scale type decides the fit.
                Glide.with(mContext)
                        .load(uri)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .dontTransform()
                        .into(imageView);
            }else{
                imageView.setImageResource(R.drawable.sort_empty);
            }
        }
    }

    public interface OnFlipViewItemClickListener {
        void flipViewItemClicked(int position);
    }

}
