/*
 * Displays a list of picture paths in a pager of zoomable views once the presenter supplies them
 * through showPictures. The presenter is started by setPresenter if the views already exist,
 * otherwise by onViewCreated. A page listener keeps the counter in step with the pager.
 * handleKeyDown is public so the host can forward key presses. The path list is shared by the
 * adapter, the counter and the key handler.
 */
package com.fn.kacha.functions.original;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.ui.widget.photoview.HackyViewPager;
import com.fn.kacha.ui.widget.photoview.PhotoView;
import com.fn.kacha.ui.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures at full size, pinch-zoomable, one per page with an "n/total" counter. A tap hides or
 * shows the bars; the volume keys turn the pages.
 */
public class OriginalFragment extends Fragment {

    private OriginalPresenter presenter;
    private View root;
    private HackyViewPager pager;
    private TextView counter;
    private View titleBar;
    /**
     * Starts empty rather than null, so updateCounter and handleKeyDown work before any pictures
     * arrive; showPictures replaces the reference with the presenter's list.
     */
    private List<String> paths = new ArrayList<>();

    public static OriginalFragment newInstance() {
        return new OriginalFragment();
    }

    /**
     * Package-private so the presenter can attach itself from its constructor; it is started here
     * only when the view hierarchy already exists.
     */
    void setPresenter(OriginalPresenter presenter) {
        this.presenter = presenter;
        if (root != null) {
            presenter.start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.lomo_fragment_original, container, false);
        pager = (HackyViewPager) root.findViewById(R.id.original_pager);
        counter = (TextView) root.findViewById(R.id.original_counter);
        titleBar = root.findViewById(R.id.titlebar_layout);
        root.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCounter(position);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroyView() {
        // A null root tells showPictures that the views are gone, so a late call returns without
        // touching them.
        root = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped with the fragment, not with its view, so it stays attached
        // across a view rebuild.
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    /**
     * A new adapter is set on every call, so the pager builds its pages from the new list. The
     * counter is set directly because no page-selected event is guaranteed for the first page
     * shown. The presenter keeps position in range.
     */
    void showPictures(List<String> paths, int position) {
        if (root == null) {
            return;
        }
        this.paths = paths;
        pager.setAdapter(new PicturesAdapter());
        pager.setCurrentItem(position, false);
        updateCounter(position);
    }

    public int getCurrentIndex() {
        // Returns 0 before the view exists.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    private void updateCounter(int position) {
        // Shows a one-based position: page index 2 of five pictures reads 3/5, and an empty list
        // reads 0/0.
        counter.setText(paths.isEmpty() ? "0/0" : (position + 1) + "/" + paths.size());
    }

    /**
     * Volume down shows the next picture, volume up the previous one.
     *
     * @return true when the key turned a page
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (pager == null || paths.isEmpty()) {
            return false;
        }
        int current = pager.getCurrentItem();
        // The bounds checks leave the key unhandled at either end: on the last of five pictures
        // (index 4) volume down returns false, so the key falls through to the caller.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && current < paths.size() - 1) {
            pager.setCurrentItem(current + 1, true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && current > 0) {
            pager.setCurrentItem(current - 1, true);
            return true;
        }
        return false;
    }

    private void toggleBars() {
        // The title bar's current state decides the new value for both, so the bar and the counter
        // always change together.
        int visibility = titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        titleBar.setVisibility(visibility);
        counter.setVisibility(visibility);
    }

    /**
     * Builds each page from the current paths list when the pager asks for it; destroyItem only
     * removes the view, so nothing is cached.
     */
    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String path = paths.get(position);
            // A null path or a missing file gets the empty-state image without a load; a file that
            // exists but fails to load gets the default image through Glide's error drawable.
            if (path != null && new File(path).exists()) {
                Glide.with(OriginalFragment.this).load(path).asBitmap()
                        .error(R.drawable.image_default).into(photoView);
            } else {
                photoView.setImageResource(R.drawable.sort_empty);
            }
            // Every page has its own tap listener, so a tap on any picture toggles the bars.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleBars();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
