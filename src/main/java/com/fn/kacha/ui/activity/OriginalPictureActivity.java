/*
 * Shows the images passed in the launching intent as a swipeable full-screen preview that opens at
 * a given index, with a counter of how many images are selected. initComponent reads the intent,
 * rebuilds each item's selected flag and hands the list and count to the adapter. A local
 * broadcast with action "selectedImageCount" keeps the counter up to date while the screen is
 * open. Tapping a page hides or shows the title bar and bottom bar together. onDestroy unregisters
 * both this activity's receiver and the adapter's own receiver.
 */
package com.fn.kacha.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.adapter.OriginalPictureAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class OriginalPictureActivity extends BaseActivity {

    private HackyViewPager mOriginalPictureViewPager;
    private OriginalPictureAdapter mAdapter;
    private TextView mSelectedPages;
    /**
     * Value shown in mSelectedPages; it starts from the intent extra and is replaced by each
     * "count" that arrives through the local broadcast.
     */
    private int selectImageCount;
    private View mBottomLayout;
    private View mTitlebarLayout;
    /**
     * Index of the page shown first, taken from "currentPosition" with a default of 0.
     */
    private int position;
    private List<ImageItem> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_original_picture);
        setTransucent();
    }

    @Override
    protected void setTransucent() {
        // On KitKat (API 19) and newer the status bar is made translucent with the dark_black
        // tint; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Utils.setTranslucentStatus(this, true, R.color.dark_black);
        }
    }

    @Override
    protected void findWidgets() {

        mOriginalPictureViewPager = (HackyViewPager) findViewById(R.id.original_image);
        mSelectedPages = (TextView) findView(R.id.selected_pages);
        mBottomLayout = (View) findView(R.id.bottom_layout);
        mTitlebarLayout = findViewById(R.id.titlebar_layout);


    }

    @Override
    protected void initComponent() {

        // Defaults to 0 when the caller passes no count.
        selectImageCount = getIntent().getIntExtra("selectedImageCount", 0);

        mSelectedPages.setText(selectImageCount + "");

        // Registered on the application context's LocalBroadcastManager, so only in-process
        // broadcasts with this action reach mLocalReciver until onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("selectedImageCount");
        //本地广播管理者
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLocalReciver, filter);

        // mList is replaced by the intent's list, so the value from the field initializer is
        // discarded here.
        mList = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
        int model = getIntent().getIntExtra("model", AlbumPictureActivity.MODE_ORIGINAL);
        List<ImageItem> selectImage = (List<ImageItem>) getIntent().getSerializableExtra("selectedImages");
        position = getIntent().getIntExtra("currentPosition", 0);

        // In MODE_ORIGINAL every incoming selected flag is cleared first, so only paths listed in
        // "selectedImages" end up selected; in other modes the flags the items already carry are
        // kept and the listed ones are added.
        if (model == AlbumPictureActivity.MODE_ORIGINAL) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSeleted()) {
                    mList.get(i).setSeleted(false);
                }
            }
        }
        // Matches by path, comparing every selected item with every list item; e.g. 3 selected and
        // 50 listed gives 150 comparisons, and each duplicate path in mList is marked.
        if (selectImage != null && selectImage.size() > 0) {
            for (int i = 0; i < selectImage.size(); i++) {
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).getPath().equals(selectImage.get(i).getPath())) {
                        mList.get(j).setSeleted(true);
                    }
                }

            }
        }


        mAdapter = new OriginalPictureAdapter(this, mList, selectImageCount);
        mOriginalPictureViewPager.setAdapter(mAdapter);
        // The adapter is set before setCurrentItem so the pager has pages to move to.
        mOriginalPictureViewPager.setCurrentItem(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

        // Uses mAdapter, which initComponent creates, so this has to run after initComponent.
        mAdapter.setSlideContentAdapterListener(new OriginalPictureAdapter.SlideContentAdapterListener() {
            @Override
            public void onItemTapped(int position) {
                // Both bars follow the bottom bar's visibility, so they always hide and show
                // together.
                if (mBottomLayout.getVisibility() == View.VISIBLE) {
                    mTitlebarLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mTitlebarLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "count" resets the counter to 0.
            selectImageCount = intent.getIntExtra("count", 0);
            mSelectedPages.setText(selectImageCount + "");
        }
    };


    @Override
    protected void onDestroy() {
        // Unregisters from the same application-context manager that was used to register.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLocalReciver);
        mAdapter.unregisterReceiver();
        mLocalReciver = null;
        super.onDestroy();
    }
}
