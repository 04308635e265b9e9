/*
 * Shows the picker's current picks full-screen in a swipeable pager, with a "current/total" title.
 * The list it shows is a copy of PhotoGridAdapter's last selection, taken once in onCreate. The
 * back button closes the screen, and the title bar's next button removes the shown photo. Removal
 * first broadcasts the index and then drops the photo from the local copy, so the index sent
 * refers to the list as it stood before the removal. Page changes only refresh the title.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.ui.adapter.PhotoGridAdapter;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.photoview.HackyViewPager;
import com.fn.kacha.ui.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's preview of the picked photos, one per page. "移除" drops the shown photo from
 * the picks: the picker hears it as the local broadcast "removeImage" with the photo's index in
 * the picks ("position", as text). With no picks left the preview closes.
 */
public class PhotoPreview2Activity_bak extends AppCompatActivity {

    private HackyViewPager pager;
    private TextView titleView;
    /**
     * The screen's own copy of the picks. Later changes to the grid adapter's list do not reach
     * it, so it changes only through removeCurrent.
     */
    private final List<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lomo_activity_photo_preview);
        pager = (HackyViewPager) findViewById(R.id.preview_pager);
        titleView = (TextView) findViewById(R.id.titlebar_text);
        // addAll copies the read-only shared list, so the preview keeps a stable snapshot.
        images.addAll(PhotoGridAdapter.getLastSelection());
        findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titlebar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCurrent();
            }
        });
        pager.setAdapter(new ImagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The adapter and listeners are set before this check, and an empty selection then closes
        // the screen at once without setting a title.
        if (images.isEmpty()) {
            finish();
            return;
        }
        updateTitle();
    }

    private void updateTitle() {
        // Title example: the first page of three gives "1/3", and an empty list gives "0/0".
        titleView.setText(images.isEmpty() ? "0/0" : (pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void removeCurrent() {
        if (images.isEmpty()) {
            finish();
            return;
        }
        // The broadcast goes out before the local removal, so with three picks, removing the
        // middle one sends "1" as text. The local list then shrinks to two.
        int position = pager.getCurrentItem();
        Intent intent = new Intent("removeImage");
        intent.putExtra("position", String.valueOf(position));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        images.remove(position);
        if (images.isEmpty()) {
            finish();
            return;
        }
        // A fresh adapter replaces the old one because PagerAdapter's default getItemPosition
        // keeps existing pages. notifyDataSetChanged alone would leave the removed photo on
        // screen.
        pager.setAdapter(new ImagesAdapter());
        // Keeps the same index where possible: removing index 2 of three leaves two photos, so the
        // pager lands on index 1. Passing false makes the jump without a scroll animation.
        pager.setCurrentItem(Math.min(position, images.size() - 1), false);
        updateTitle();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String path = images.get(position).getPath();
            // A missing or null path shows sort_empty without calling Glide. Glide's error
            // drawable covers files that exist but fail to load.
            if (path != null && new File(path).exists()) {
                Glide.with(PhotoPreview2Activity_bak.this).load(path).asBitmap()
                        .error(R.drawable.image_default).into(photoView);
            } else {
                photoView.setImageResource(R.drawable.sort_empty);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
