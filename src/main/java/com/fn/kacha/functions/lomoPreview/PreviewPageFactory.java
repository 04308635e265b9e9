/*
 * Builds pager pages as PageFragment instances whose only state is the path and index stored in
 * their arguments, so a fragment the system recreates reads the same values back. Each page
 * inflates one image and picks its source from the path: web addresses load with a placeholder,
 * existing files load uncached, and anything else shows the empty picture.
 */
package com.fn.kacha.functions.lomoPreview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;

import java.io.File;

/**
 * Makes the pages of the card pagers (preview, drafts, share): one card picture each, from a file
 * or from the server.
 */
public final class PreviewPageFactory {

    static final String ARG_PATH = "path";
    static final String ARG_INDEX = "index";

    private PreviewPageFactory() {
    }

    /**
     * @param path  a file path or an http(s) address of the card picture
     * @param index the card's place in its list
     */
    public static Fragment newInstance(String path, int index) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    public static class PageFragment extends Fragment {

        /**
         * Null when the fragment has no arguments; getIndex falls back to 0 in that case.
         */
        public String getPath() {
            return getArguments() == null ? null : getArguments().getString(ARG_PATH);
        }

        public int getIndex() {
            return getArguments() == null ? 0 : getArguments().getInt(ARG_INDEX);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.lomo_fragment_preview_page, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.preview_image);
            String path = getPath();
            if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
                Glide.with(this).load(path).placeholder(R.drawable.image_default)
                        .error(R.drawable.image_default).fitCenter().into(image);
            } else if (path != null && new File(path).exists()) {
                // Memory and disk caches are skipped for files, so a file changed at the same path
                // is read again instead of showing a stale cached picture.
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.image_default).fitCenter().into(image);
            } else {
                // For a null path or a missing file, the empty picture is shown and nothing is
                // loaded.
                image.setImageResource(R.drawable.sort_empty);
            }
            return view;
        }
    }
}
