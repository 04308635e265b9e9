/*
 * Builds book spreads for a ViewPager from a card list, inflating a fresh two-page layout per
 * position and sizing each half to the given page width and height. The page count is computed
 * once in the constructor, so changes to the card list afterwards do not change getCount. Each
 * position picks the opening spread, the single right page, the closing spread or a pair of cards.
 * display loads a card picture by index and skips indices past the end.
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
import com.fn.kacha.db.Cards;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Spreads of a book made of lomo cards, laid out like FlipAdapter: position 0 shows the tips and
 * the cover (card 0), position 1 card 1 on the right, position p &gt;= 2 cards 2(p-1) and
 * 2(p-1)+1, and the last position the back cover with the QR icon.
 */
public class BookPreviewAdapter extends PagerAdapter {

    private final Context mContext;
    private final int mPageWidth;
    private final int mPageHeight;
    private final List<Cards> mCards;
    /**
     * Cached page count; it is fixed for the adapter's lifetime.
     */
    private final int mCount;

    public BookPreviewAdapter(Context context, int pageWidth, int pageHeight, List<Cards> cards) {
        mContext = context;
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;
        mCards = cards != null ? cards : new ArrayList<Cards>();
        // Half the cards rounded up, plus two end spreads: 5 cards give 3 + 2 = 5 positions, and 4
        // cards give 2 + 2 = 4. No cards give no pages at all, not even covers.
        mCount = mCards.isEmpty() ? 0 : (int) Math.ceil(mCards.size() / 2.0) + 2;
    }

    /** Number of cards (pages) in the book. */
    public int getDataCount() {
        return mCards.size();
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
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view for every position with no recycling; destroyItem removes it again.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_page_layout, container, false);
        LinearLayout leftView = (LinearLayout) view.findViewById(R.id.item_layout_leftView);
        LinearLayout rightView = (LinearLayout) view.findViewById(R.id.item_layout_rightView);
        ImageView leftImage = (ImageView) view.findViewById(R.id.item_layout_leftImage);
        ImageView rightImage = (ImageView) view.findViewById(R.id.item_layout_rightImage);
        // Both halves are forced to the page size, whatever sizes the layout file gives them.
        setSize(leftView);
        setSize(rightView);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Position 1 is tested before the last position. With one card mCount is 3, so the back
        // cover sits at position 2 and the two cases never collide.
        if (position == 0) {
            leftImage.setImageResource(R.drawable.image_book_preview_tips);
            leftView.setBackgroundResource(R.drawable.bg_book_grey_item);
            rightView.setBackgroundResource(R.drawable.bg_book_item_cover);
            display(0, rightImage);
        } else if (position == 1) {
            display(1, rightImage);
        } else if (position == mCount - 1) {
            leftView.setBackgroundResource(R.drawable.bg_book_item_end);
            leftView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
            // The QR icon is square, a fifth of the page width, and inset by half its size from
            // the bottom-left: a 500 px page gives a 100 px icon with 50 px margins.
            lp.width = mPageWidth / 5;
            lp.height = mPageWidth / 5;
            lp.leftMargin = lp.width / 2;
            lp.bottomMargin = lp.height / 2;
            leftImage.setLayoutParams(lp);
            leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            leftImage.setImageResource(R.drawable.icon_qrcode);
            rightView.setBackgroundResource(R.drawable.bg_book_grey_item);
        } else {
            // Pairs for position p: p = 2 shows cards 2 and 3, and p = 3 shows cards 4 and 5. With
            // 5 cards, card 5 does not exist and display leaves that right page blank.
            display((position - 1) * 2, leftImage);
            display((position - 1) * 2 + 1, rightImage);
        }
        container.addView(view);
        return view;
    }

    private void setSize(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = mPageWidth;
        params.height = mPageHeight;
        view.setLayoutParams(params);
    }

    /** The card's edited picture, or its original when it has none. */
    private void display(int index, ImageView imageView) {
        // Out-of-range indices leave the image untouched, which is how the right page stays empty
        // on an odd card count.
        if (index < 0 || index >= mCards.size()) return;
        Cards card = mCards.get(index);
        // An empty path leaves the image as inflated; a path to a missing file gets sort_empty
        // below.
        String path = !TextUtils.isEmpty(card.getEditPath()) ? card.getEditPath() : card.getOriginPath();
        if (TextUtils.isEmpty(path)) return;
        if (new File(path).exists()) {
            // thumbnail(0.1f) shows a tenth-size load first, and dontAnimate skips Glide's fade
            // when the full image arrives.
            Glide.with(mContext).load(path).thumbnail(0.1f).dontAnimate().into(imageView);
        } else {
            imageView.setImageResource(R.drawable.sort_empty);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
