/*
 * Lets the user pick photos from one album folder in a three-column grid, either to start a new
 * book or to add pages to an existing one, chosen by the "model" extra. Selection state lives in
 * GridAdapter: taps here and "addImage"/"removeImage" local broadcasts change it. After each
 * change, setSelectImageText refreshes the count tip and broadcasts the count, and changeStatus
 * updates the finish and preview buttons. doNextEvent either saves a new Book with its pages and
 * opens the book preview, or returns the picked list to the caller; onBackClick always returns the
 * list as a back result.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.ViewUtils;
import com.fn.kacha.ui.adapter.GridAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.base.BookManager;
import com.fn.kacha.ui.model.ImageFolder;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.provider.ProviderBookHandle;
import com.fn.kacha.ui.widget.recyclerDecoration.DividerGridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements GridAdapter.OnRemoveClickListener so the adapter can report removals through
 * onCallback, the single path used for every deselection in this class.
 */
public class AlbumPictureActivity extends BaseActivity implements GridAdapter.OnRemoveClickListener {

    private RecyclerView mGridView;
    /**
     * Holds either AlbumActivity.MODEL_NEW_BOOK or AlbumActivity.MODEL_ADD_PAGES and decides
     * whether pageSize counts toward limits and what doNextEvent does.
     */
    private int model;
    /**
     * Created only in new-book mode, and only after BookManager.initManager succeeds for the album
     * name.
     */
    private Book mBook;
    /**
     * Sent as the "model" extra to OriginalPictureActivity when the preview button is pressed.
     */
    public static final int MODE_PREVIEW = 4;
    public static final int MODE_ORIGINAL = 8;
    /**
     * Request code used when starting the preview screen.
     */
    public static final int PREVIEW_IMAGE_RESULT = 111;
    public static final int LOOK_ORIGINAL_IMAGE_RESULT = 66;
    private ImageFolder mImageFolder;
    /**
     * Images picked earlier, read from the "imageList" extra and replayed into the adapter at
     * start.
     */
    private List<ImageItem> mList = new ArrayList<>();
    /**
     * Album name from the "photo_album" extra; it becomes the new book's name in doNextEvent.
     */
    private String mPhotoAlbum;

    private GridAdapter mGridAdapter;
    private TextView mTextTip;
    /**
     * Number shown in the tip: the picked count, plus pageSize in add-pages mode.
     */
    private int selectImageCount;
    /**
     * Images the book already holds, from the "pageSize" extra; 0 when the extra is absent,
     * because the field is its own default.
     */
    private int pageSize;
    private TextView mPreviewImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_album_picture);
    }

    @Override
    protected void findWidgets() {
        mGridView = (RecyclerView) findView(R.id.picker_gridview);
        mTextTip = (TextView) findView(R.id.picker_text);
        mPreviewImg = (TextView) findView(R.id.previewImg);
    }

    /**
     * Enables the finish button once the picked count, alone or with pageSize added, reaches
     * Constant.MIN_IMAGE_SIZE. For example, with pageSize 5 and 2 picked, the test compares 7
     * against the minimum.
     */
    public void changeStatus() {
        if (pageSize + mGridAdapter.getListPicker().size() < Constant.MIN_IMAGE_SIZE && mGridAdapter.getListPicker().size() < Constant.MIN_IMAGE_SIZE) {
            setNextBtColor(false);
        } else if (pageSize + mGridAdapter.getListPicker().size() >= Constant.MIN_IMAGE_SIZE || mGridAdapter.getListPicker().size() >= Constant.MIN_IMAGE_SIZE) {
            setNextBtColor(true);
        }
        // Preview is possible only when at least one image is picked; otherwise the button is
        // disabled and greyed.
        if (mGridAdapter.getListPicker() != null && mGridAdapter.getListPicker().size() > 0) {
            mPreviewImg.setEnabled(true);
            mPreviewImg.setTextColor(getResources().getColor(R.color.white));
        } else {
            mPreviewImg.setEnabled(false);
            mPreviewImg.setTextColor(Color.GRAY);
        }
    }

    @Override
    protected void initComponent() {
        model = getIntent().getIntExtra("model", AlbumActivity.MODEL_NEW_BOOK);
        pageSize = getIntent().getIntExtra("pageSize", pageSize);
        // In add-pages mode the tip first shows pageSize, with the number painted white.
        // setSelectImageText replaces this text as soon as any earlier pick is replayed.
        if (model == AlbumActivity.MODEL_ADD_PAGES) {
            String countText = String.format(getResources().getString(R.string.workshop_choose_photo_count), pageSize);
            int start = countText.indexOf(pageSize + "");
            int end = start + String.valueOf(pageSize).length();
            SpannableStringBuilder style = new SpannableStringBuilder(countText);
            style.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextTip.setText(style);
        }

        // The folder extra is required, because its name becomes the title and its images list
        // backs the grid.
        mImageFolder = (ImageFolder) getIntent().getSerializableExtra("ImageFolder");
        setTitleText(mImageFolder.getName());
        setNextText(getString(R.string.finish));
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGridView.addItemDecoration(new DividerGridItemDecoration(AlbumPictureActivity.this));
        mGridView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets pageSize as well, so it can take the existing pages into account.
        mGridAdapter = new GridAdapter(this, mImageFolder.images, pageSize);
        mGridView.setAdapter(mGridAdapter);
        mList = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
        // Each earlier pick is re-added one at a time, refreshing the grid and the count after
        // each; a missing list means zero iterations.
        for (int i = 0; i < (mList != null ? mList.size() : 0); i++) {
            mGridAdapter.addSelector(mList.get(i));
            mGridAdapter.notifyDataSetChanged();
            setSelectImageText();
        }

        if (model == AlbumActivity.MODEL_NEW_BOOK) {
            mPhotoAlbum = getIntent().getStringExtra("photo_album");
            // A new book needs an album name that BookManager accepts; otherwise the screen shows
            // a toast and closes.
            if (mPhotoAlbum == null || !BookManager.initManager(this, mPhotoAlbum)) {
                ToastUtils.custom(getString(R.string.toast_no_album));
                finish();
            } else {
                if (mBook == null) {
                    mBook = new Book();
                }
            }
        }
        // The receiver is registered on the application context and unregistered with the same
        // context in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("addImage");
        filter.addAction("removeImage");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLocalReciver, filter);
        // Sets the initial button states, including when no picks were replayed.
        changeStatus();

    }

    /**
     * Applies selection changes that arrive as local broadcasts carrying an ImageItem under
     * "selectCurrentImage". Unlike taps, these adds skip the file, size and count checks.
     */
    private android.content.BroadcastReceiver mLocalReciver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageItem image = (ImageItem) intent.getSerializableExtra("selectCurrentImage");
            if (intent.getAction().equals("addImage")) {
                mGridAdapter.addSelector(image);
                mGridAdapter.notifyDataSetChanged();
                setSelectImageText();
                changeStatus();
            }
            // Removal goes through onCallback so the path list and the picker list stay in step.
            if (intent.getAction().equals("removeImage")) {
                onCallback(image);
                changeStatus();
            }
        }
    };


    @Override
    protected void initListener() {
        super.initListener();
        // A tap toggles the image at that grid position, after checks that reject missing files
        // and images outside the pixel bounds. Because the checks run first, they apply to
        // deselecting too.
        mGridAdapter.setmOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageItem image = mImageFolder.images.get(position);
                if (image != null) {
                    if (!new File(image.getPath()).exists()) {
                        ToastUtils.custom(getString(R.string.workshop_choose_photo_not_exists));
                        return;
                    }
                    // The short side must reach Constant.MIN_IMAGE_PIEXL and the long side must
                    // not pass Constant.MAX_IMAGE_PIEXL; for a 600x900 image, 600 is tested
                    // against the minimum and 900 against the maximum.
                    int[] size = BitmapUtils.decodeFileDrawableSize(image.getPath());
                    int width = size[0];
                    int height = size[1];
                    int minValue = ViewUtils.getMinValue(width, height);
                    int maxValue = ViewUtils.getMaxValue(width, height);
                    if (minValue < Constant.MIN_IMAGE_PIEXL) {
                        ToastUtils.custom(getString(R.string.workshop_choose_photo_small_warning));
                        return;
                    }
                    if (maxValue > Constant.MAX_IMAGE_PIEXL) {
                        ToastUtils.custom(getString(R.string.workshop_choose_photo_big_warning));
                        return;
                    }
                    // An image counts as selected if its path is in the select list or the item is
                    // in the picker list, and either match deselects it.
                    if (mGridAdapter.getSelectList().contains(image.getPath()) || mGridAdapter.getListPicker().contains(image)) {
                        onCallback(image);
                    } else {
                        mGridAdapter.addSelector(image);
                    }

                    // The image is added first and then tested against the limit. On overflow a
                    // dialog is shown and onCallback rolls the add back, so the grid and count are
                    // left as they were.
                    if (model == AlbumActivity.MODEL_NEW_BOOK) {
                        if (mGridAdapter.getListPicker().size() > Constant.MAX_IMAGE_SIZE) {
                            new AlertDialog.Builder(AlbumPictureActivity.this)
                                    .setTitle(getString(R.string.workshop_choose_photo_count_max_title))
                                    .setMessage(getString(R.string.workshop_choose_photo_count_max_message))
                                    .setPositiveButton(getString(R.string.my_book_confirm_text), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                            onCallback(image);
                            return;
                        }
                    } else if (model == AlbumActivity.MODEL_ADD_PAGES) {
                        // Existing pages count here, so with pageSize 48, a third pick makes 51,
                        // which is rejected if Constant.MAX_IMAGE_SIZE were 50.
                        if (mGridAdapter.getListPicker().size() + pageSize > Constant.MAX_IMAGE_SIZE) {
                            new AlertDialog.Builder(AlbumPictureActivity.this)
                                    .setTitle(getString(R.string.workshop_choose_photo_count_max_title))
                                    .setMessage(getString(R.string.workshop_choose_photo_count_max_message))
                                    .setPositiveButton(getString(R.string.my_book_confirm_text), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                            onCallback(image);
                            return;
                        }
                    }
                    // Only the tapped cell is redrawn on the normal path; the rollback path
                    // redraws the whole grid through onCallback.
                    mGridAdapter.notifyItemChanged(position);
                    setSelectImageText();
                    changeStatus();

                }
            }
        });
        mPreviewImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumPictureActivity.this, OriginalPictureActivity.class);
                intent.putExtra("imageList", (java.io.Serializable) mGridAdapter.getListPicker());
                intent.putExtra("model", MODE_PREVIEW);
                if (model == AlbumActivity.MODEL_ADD_PAGES) {
                    // The preview receives the same total that the tip shows, so limits checked
                    // there include the existing pages.
                    intent.putExtra("selectedImageCount", mGridAdapter.getListPicker().size() + pageSize);
                } else {
                    intent.putExtra("selectedImageCount", mGridAdapter.getListPicker().size());
                }
                startActivityForResult(intent, PREVIEW_IMAGE_RESULT);
            }
        });
    }

    /**
     * Recomputes the shown count and rebuilds the tip. For example, with pageSize 10 and 3 picked
     * in add-pages mode the count is 13, and the span covers the two characters starting at the
     * first "13" in the formatted text.
     */
    @SuppressWarnings("deprecation")
    public void setSelectImageText() {
        selectImageCount = 0;
        if (mGridAdapter.getListPicker() != null) {
            selectImageCount = mGridAdapter.getListPicker().size();
        }

        if (model == AlbumActivity.MODEL_ADD_PAGES) {
            selectImageCount = mGridAdapter.getListPicker().size() + pageSize;
        }

        String countText = String.format(getResources().getString(R.string.workshop_choose_photo_count), selectImageCount);
        // indexOf finds the first match, so digits elsewhere in the format text that equal the
        // count would take the white colour instead.
        int start = countText.indexOf(selectImageCount + "");
        int end = start + String.valueOf(selectImageCount).length();
        SpannableStringBuilder style = new SpannableStringBuilder(countText);
        style.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextTip.setText(style);

        // Publishes the count as a "selectedImageCount" local broadcast; this class's receiver
        // does not listen for that action, so sending it starts no loop.
        Intent intent = new Intent("selectedImageCount");
        intent.putExtra("count", selectImageCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Removes the item from both adapter lists: the path from the select list, then the item from
     * the picker list. It then redraws the whole grid and the count, but not the button states,
     * which callers update themselves.
     */
    @Override
    public void onCallback(ImageItem item) {
        if (mGridAdapter.getSelectList() != null && mGridAdapter.getSelectList().contains(item.getPath())) {
            mGridAdapter.getSelectList().remove(mGridAdapter.getSelectList().indexOf(item.getPath()));
        }
        mGridAdapter.removeSelector(item);
        mGridAdapter.notifyDataSetChanged();
        setSelectImageText();
    }


    @Override
    protected void doNextEvent() {
        try {
            // The Book row is written only in new-book mode and only once the minimum picture
            // count is met.
            if (model == AlbumActivity.MODEL_NEW_BOOK && mGridAdapter.getListPicker().size() >= Constant.MIN_IMAGE_SIZE) {
                mBook.setDate(new Date());
                mBook.setName(mPhotoAlbum);
                mBook.setHasUpload(false);
                DBController.getInstance(this).addBook(mBook);
            }

            // Mode 24 builds no book. It returns the picked list to the caller with result code
            // 64, the code SortActivity waits for (99 is the back result).
            if (model == AlbumActivity.MODEL_ADD_PAGES) {
                Intent intent = new Intent();
                intent.putExtra("imageList", (java.io.Serializable) mGridAdapter.getListPicker());
                intent.putExtra("model", AlbumActivity.MODEL_ADD_PAGES);
                setResult(AlbumActivity.RESULT_ADD_PAGES, intent);
                finish();
            } else {
                // The book's pages are saved through BookManager.savePages and then handed to
                // ProviderBookHandle. Its callback opens the book preview by mBook's id and closes
                // both this screen and the held AlbumActivity instance.
                List<ImageItem> bookItems =  mGridAdapter.getListPicker();
                new ProviderBookHandle(this)
                        .setOnBookHandle(new ProviderBookHandle.onBookHandleListener() {
                            @Override
                            public void onBookHandled(Object response) {
                                IntentUtils.startPreviewBook(AlbumPictureActivity.this, mBook.getId());
                                finish();
                                AlbumActivity.albumActivity.finish();
                            }
                        }, BookManager.savePages(this, bookItems, mBook));
            }
        } catch (SQLiteException e) {
            // A database error while creating the book is logged and shown as a toast, and the
            // screen stays open.
            LogUtils.wtf("创建照片书错误", e);
            ToastUtils.custom(this.getString(R.string.edit_book_create_error));
        }
    }

    /**
     * Hands the current picks back to the caller with AlbumActivity.RESULT_PICTURE_BACK, and
     * always tags the result as MODEL_NEW_BOOK whatever the current mode, so the picks survive a
     * return to the album list.
     */
    @Override
    public void onBackClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("model", AlbumActivity.MODEL_NEW_BOOK);
        intent.putExtra("imageList", (java.io.Serializable) mGridAdapter.getListPicker());
        setResult(AlbumActivity.RESULT_PICTURE_BACK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching a destroyed screen's
        // adapter.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLocalReciver);
        super.onDestroy();
    }

}
