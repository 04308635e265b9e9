/*
 * Builds the picker's folder list and hands each folder to AlbumPictureActivity. initComponent
 * reads the extras, asks for the read permission on API 23 and up, and starts loadFolders at once;
 * a later grant starts it again. loadFolders queries MediaStore on an io thread, falls back to a
 * storage scan when that yields nothing, and delivers the folders to showFolders on the main
 * thread. mSelected is sent out by openFolder and refreshed by onActivityResult; the static
 * albumActivity is set in onCreate and cleared in onDestroy.
 */
package com.fn.kacha.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.ui.adapter.AlbumListAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.ImageFolder;
import com.fn.kacha.ui.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择相册: lists the folders of the phone's pictures (MediaStore, or the storage itself when
 * MediaStore has none) and opens AlbumPictureActivity for the chosen one.
 * <p>
 * Extras: "model" 16 (a new book, with "photo_album", the book's folder name) or 24 (pages to
 * add to a book, with "pageSize", its current page count). Pictures picked in one folder stay
 * picked when another folder is opened. In mode 24 the picks go back to the caller with result
 * code 64 and "imageList"; in mode 16 AlbumPictureActivity makes the book and closes this screen
 * through {@link #albumActivity}.
 */
public class AlbumActivity extends BaseActivity {

    /** The album screen now open, so the picture screen can close it once the book is made. */
    public static Activity albumActivity;

    /**
     * Values of the "model" extra; initComponent uses 16 when the caller sets none, and openFolder
     * forwards the value unchanged.
     */
    public static final int MODEL_NEW_BOOK = 16;
    public static final int MODEL_ADD_PAGES = 24;
    /** Result code that carries the picks of mode 24 back to the caller. */
    public static final int RESULT_ADD_PAGES = 64;
    /** Result code of AlbumPictureActivity when it goes back with its picks. */
    static final int RESULT_PICTURE_BACK = 99;
    /**
     * 100 is matched in onActivityResult and 101 in onRequestPermissionsResult; any other request
     * code is ignored there.
     */
    private static final int REQUEST_PICTURE = 100;
    private static final int REQUEST_PERMISSION = 101;
    /** How deep the storage is searched when MediaStore has no pictures. */
    private static final int MAX_SCAN_DEPTH = 5;

    private ListView mListView;
    private TextView mEmptyView;
    private AlbumListAdapter mAdapter;
    /**
     * Backing list of mAdapter; showFolders refills this same instance in place, so the adapter
     * never needs a new list.
     */
    private final ArrayList<ImageFolder> mFolders = new ArrayList<>();
    /**
     * The load in flight, if any; it is unsubscribed before a new load starts and in onDestroy, so
     * a stale result cannot reach showFolders.
     */
    private Subscription mLoadSubscription;

    private int model;
    private int pageSize;
    private String mPhotoAlbum;
    /** Pictures picked so far, over all folders. */
    private ArrayList<ImageItem> mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built; onDestroy clears it only while it still points to this
        // instance.
        albumActivity = this;
        onCreateView(R.layout.activity_album);
    }

    @Override
    protected void findWidgets() {
        mListView = findView(R.id.album_list);
        mEmptyView = findView(R.id.album_empty);
    }

    @Override
    protected void initComponent() {
        setTitleText(getString(R.string.album_title));
        hideNextBt();
        model = getIntent().getIntExtra("model", MODEL_NEW_BOOK);
        pageSize = getIntent().getIntExtra("pageSize", 0);
        mPhotoAlbum = getIntent().getStringExtra("photo_album");

        mAdapter = new AlbumListAdapter(mFolders, this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        // The empty view reads "loading" until the first result arrives, when showFolders switches
        // it to the empty text.
        mEmptyView.setText(getString(R.string.album_loading));

        // The load below runs even while the request is pending; without permission, the
        // MediaStore query's SecurityException is caught, so the first pass may show no folders,
        // and a grant in onRequestPermissionsResult loads again.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
        loadFolders();
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside mFolders are ignored, so a tap that does not map to a folder
                // opens nothing.
                if (position < 0 || position >= mFolders.size()) return;
                openFolder(mFolders.get(position));
            }
        });
    }

    private void openFolder(ImageFolder folder) {
        Intent intent = new Intent(this, AlbumPictureActivity.class);
        intent.putExtra("ImageFolder", folder);
        intent.putExtra("model", model);
        intent.putExtra("pageSize", pageSize);
        // Optional extras are added only when set: no "photo_album" when the caller gave none, and
        // no "imageList" while nothing is picked.
        if (mPhotoAlbum != null) {
            intent.putExtra("photo_album", mPhotoAlbum);
        }
        if (mSelected != null && !mSelected.isEmpty()) {
            intent.putExtra("imageList", mSelected);
        }
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent leaves mSelected unchanged.
        if (requestCode != REQUEST_PICTURE || data == null) return;
        List<ImageItem> picks = (List<ImageItem>) data.getSerializableExtra("imageList");
        // Result codes other than 64 and 99 change nothing. For 64 the whole data intent,
        // imageList included, is forwarded as is. For 99 the picks are copied into a new
        // ArrayList, and a missing list clears mSelected, so the next folder opens with nothing
        // picked.
        if (resultCode == RESULT_ADD_PAGES) {
            // mode 24 done: the picks go to the screen that asked for pages
            setResult(RESULT_ADD_PAGES, data);
            finish();
        } else if (resultCode == RESULT_PICTURE_BACK) {
            // back from a folder: keep its picks for the next folder opened
            mSelected = picks != null ? new ArrayList<>(picks) : null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the read permission reloads; a denial keeps whatever the first load
        // showed.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        }
    }

    /** Reads the folders off the main thread and shows them. */
    private void loadFolders() {
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        mLoadSubscription = Observable.create(new Observable.OnSubscribe<List<ImageFolder>>() {
            @Override
            public void call(Subscriber<? super List<ImageFolder>> subscriber) {
                try {
                    List<ImageFolder> folders = queryMediaStore();
                    if (folders.isEmpty()) {
                        folders = scanStorage();
                    }
                    subscriber.onNext(folders);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any exception from the query or the scan goes to onError, which logs it and
                    // shows an empty list, so the loading text is still replaced.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ImageFolder>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.wtf("读取相册失败", e);
                        showFolders(new ArrayList<ImageFolder>());
                    }

                    @Override
                    public void onNext(List<ImageFolder> folders) {
                        showFolders(folders);
                    }
                });
    }

    private void showFolders(List<ImageFolder> folders) {
        // A result that arrives while the screen is finishing is dropped instead of touching its
        // views.
        if (isFinishing()) return;
        mFolders.clear();
        mFolders.addAll(folders);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText(getString(R.string.album_empty));
    }

    /** Pictures known to MediaStore, newest first, grouped by folder. */
    private List<ImageFolder> queryMediaStore() {
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // Only JPEG and PNG rows are requested, newest modification first; that order decides
            // the folder order and each folder's cover.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection; rows with no path, or whose
                // file is gone, are skipped.
                String path = cursor.getString(0);
                if (path == null) continue;
                File file = new File(path);
                if (file.exists()) {
                    addImage(folders, file);
                }
            }
        } catch (SecurityException e) {
            LogUtils.wtf("没有读取相册的权限", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    /** Pictures found on the storage itself (for pictures MediaStore has not indexed yet). */
    private List<ImageFolder> scanStorage() {
        List<File> images = new ArrayList<>();
        // The scan runs only when external storage is mounted, read-only included; otherwise the
        // result is an empty list.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            scanDir(Environment.getExternalStorageDirectory(), 0, images);
        }
        File[] files = images.toArray(new File[images.size()]);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first by lastModified; Long.compare avoids the overflow that
                // subtracting two longs could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        for (File file : files) {
            addImage(folders, file);
        }
        return new ArrayList<>(folders.values());
    }

    private void scanDir(File dir, int depth, List<File> out) {
        // A null directory, or one listFiles cannot read and returns null for, ends this branch
        // quietly.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) {
                // Recursion stops at depth 5 and skips only the top-level Android folder. Trace:
                // root is depth 0, so root/a/b/c/d/e/x.jpg is found at depth 5, while a folder
                // inside e is not entered.
                if (depth < MAX_SCAN_DEPTH && !(depth == 0 && "Android".equals(name))) {
                    scanDir(child, depth + 1, out);
                }
            } else if (isImage(name)) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        // Lower-casing with Locale.US makes "IMG_1.JPG" match, and keeps the device locale's case
        // rules, such as the Turkish dotted and dotless i, from changing the result.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    private static void addImage(Map<String, ImageFolder> folders, File file) {
        File dir = file.getParentFile();
        if (dir == null) return;
        // Folders are keyed by full path, so two folders named Camera in different places stay
        // separate. Example: a.jpg then b.jpg from /sdcard/DCIM/Camera give one folder named
        // Camera with cover a.jpg and two items.
        String key = dir.getAbsolutePath();
        ImageFolder folder = folders.get(key);
        if (folder == null) {
            folder = new ImageFolder();
            folder.setName(dir.getName());
            folder.setFirstImagePath(file.getAbsolutePath());
            folders.put(key, folder);
        }
        folder.images.add(new ImageItem(file.getAbsolutePath()));
    }

    @Override
    protected void onDestroy() {
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
            mLoadSubscription = null;
        }
        // The static is cleared only if it still points to this instance, so a newer album screen
        // opened since is not lost.
        if (albumActivity == this) {
            albumActivity = null;
        }
        super.onDestroy();
    }
}
