/*
 * Lets the user build a photo selection from device albums and hands the selected paths to an
 * EditTask. The storage read permission is checked first, then FileUtils scans the folders. The
 * first folder fills a three-column grid backed by PhotoGridAdapter, which owns the selection; a
 * ListView holds the folder list. Only one of the two views is visible at a time: back shows the
 * list, and picking a folder shows the grid again. Every change to the selection goes through
 * updateCountText and updateDoneButton, so the label, the broadcast count and both buttons follow
 * the adapter. Local "addImage" and "removeImage" broadcasts from the preview screens edit the
 * same selection. The Done button, or a MainThreadEvent, starts processing.
 */
package com.fn.kacha.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.functions.lemoEdit.task.EditTask;
import com.fn.kacha.tools.AppConfig;
import com.fn.kacha.tools.DrawableUtils;
import com.fn.kacha.tools.StatusBarUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.adapter.FolderAdapter;
import com.fn.kacha.ui.adapter.PhotoGridAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.MainThreadEvent;
import com.fn.kacha.ui.model.ImageFolder;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.CameraHelper;
import com.fn.kacha.ui.widget.decoration.GridSpacingDecoration;
import com.fn.kacha.ui.widget.sticker.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * PhotoPickerActivtiy 照片选择
 */
public class PhotoPickerActivity extends BaseActivity {

    /**
     * recyclerView shows the current folder's images and listView shows the folders; the receiver
     * and onBackClick choose their branch by which of the two is visible.
     */
    RecyclerView recyclerView;
    ListView listView;
    PhotoGridAdapter gridAdapter;
    FolderAdapter folderAdapter;
    private CameraHelper cameraHelper;
    private TextView previewText;
    private TextView countText;
    /**
     * The number drawn in the count label and broadcast as "count"; in mode 32 it also includes
     * pageSize.
     */
    private int selectedCount;
    /**
     * Read from the "pageSize" extra in setupAlbum and left at its current value (0 on first load)
     * when the extra is absent. It is added to the selection size for the Done check, and in mode
     * 32 for the label and the limit.
     */
    int pageSize;
    /**
     * From the "model" extra, 16 when absent; selectImage uses 16 and 32 to choose the selection
     * limit.
     */
    int modelType;
    LinearLayout bottomLayout;
    /**
     * Set when a camera shot is inserted; the next back press rescans the folders once and clears
     * it.
     */
    public boolean hasNewPhoto = false;
    /**
     * The list behind the grid positions that selectImage indexes, so it must always be swapped
     * together with gridAdapter.setImages.
     */
    List<ImageItem> images = new ArrayList<>();
    /**
     * Refilled in place by loadFolders and reloadFolders rather than replaced; index 0 is the
     * folder shown under the all-albums title.
     */
    ArrayList<ImageFolder> folders = new ArrayList<>();
    /**
     * Starts as the "imageList" extra and is later replaced by the "Select" list from an
     * "addImage" broadcast before being pushed back into the adapter.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();

    /**
     * "removeImage" drops one selected item by its index in the selection. "addImage" replaces the
     * whole selection with the "Select" list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("removeImage")) {//从点击预览里面返回来
                // The index arrives as a string extra and is turned into an int, so a value that
                // is not numeric throws NumberFormatException here.
                int position = Integer.valueOf(intent.getStringExtra("position"));
                // With the folder list showing, the same index is reused as a grid row and only
                // that row is refreshed.
                if (recyclerView.getVisibility() == View.GONE && listView.getVisibility() == View.VISIBLE) {
                    ImageItem image = null;
                    if (gridAdapter.getSelectedImages() != null && gridAdapter.getSelectedImages().size() > 0) {
                        image = gridAdapter.getSelectedImages().get(position);
                    }
                    if (position != 0) {
                        gridAdapter.removeSelected(image);
                        // The camera cell occupies grid row 0 and shifts image rows by one, so
                        // index 3 refreshes row 4.
                        if (gridAdapter.isShowCamera()) {
                            gridAdapter.notifyItemChanged(position + 1);
                        } else {
                            gridAdapter.notifyItemChanged(position);
                        }
                    } else {
                        gridAdapter.removeSelected(image);
                        if (gridAdapter.isShowCamera()) {
                            gridAdapter.notifyItemChanged(position + 1);
                        } else {
                            gridAdapter.notifyItemChanged(position);
                        }
                    }

                    // Both refreshes read the adapter's selection, so they must run after
                    // removeSelected.
                    updateDoneButton();
                    updateCountText();
                } else {
                    // With the grid showing, the whole grid is rebound, since the removed image
                    // can sit at any row.
                    if (gridAdapter.getSelectedImages() != null && gridAdapter.getSelectedImages().size() > 0) {
                        gridAdapter.removeSelected(gridAdapter.getSelectedImages().get(position));
                    }

                    gridAdapter.notifyDataSetChanged();
                    updateDoneButton();
                    updateCountText();
                }
            } else if (intent.getAction().equals("addImage")) {//从已选回来
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("Select")) {
                    selectedImages.clear();
                    // clear followed by addAll means the received items replace the current
                    // selection rather than join it.
                    List<ImageItem> results = (List<ImageItem>) bundle.getSerializable("Select");
                    selectedImages.addAll(results);
                }

                // The adapter gets the images and the selection again even when no "Select" extra
                // came, then the grid is fully rebound.
                gridAdapter.setImages(images);
                gridAdapter.setSelectedImages(selectedImages);
                gridAdapter.notifyDataSetChanged();
                updateDoneButton();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig is set up before the layout is set, and registering with EventBus is what lets
        // onEventMainThread start processing.
        initTools();
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_photo_picker);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.pp_gridView);
        listView = (ListView) findView(R.id.pp_listView);
        countText = (TextView) findView(R.id.picker_text);
        previewText = (TextView) findView(R.id.previewImg);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.all_album));

        setRightText(getString(R.string.finish));

        // On Android 6.0 and later, without read access the scan waits for
        // onRequestPermissionsResult under request code 64. Older versions grant the permission at
        // install, so the scan runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 64);
        } else {
            loadFolders();
        }
    }

    public void loadFolders() {
        // No scheduler is set, so call runs on the subscribing thread, and the scan finishes
        // before subscribe returns.
        Observable.create(new Observable.OnSubscribe<List<ImageFolder>>() {
            @Override
            public void call(Subscriber<? super List<ImageFolder>> subscriber) {
                // This local shadows the field; only the emitted value reaches the field, in
                // onNext.
                List<ImageFolder> folders = null;
                try {
                    FileUtils utils = new FileUtils(PhotoPickerActivity.this);
                    folders = utils.loadFolders();
                    subscriber.onNext(folders);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribe(new Subscriber<List<ImageFolder>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<ImageFolder> list) {
                // Here folders is the field and list is the scan result. setListeners must come
                // last because it uses gridAdapter from setupAlbum and folderAdapter from
                // setupFolderList.
                folders.clear();
                folders.addAll(list);
                setupAlbum(list);
                setupFolderList();
                setListeners();
            }
        });
    }

    /**
     * Opens on the first folder's images; an empty folder list throws at folders.get(0).
     */
    public void setupAlbum(List<ImageFolder> folders) {
        modelType = getIntent().getIntExtra("model", 16);
        pageSize = getIntent().getIntExtra("pageSize", pageSize);

        images = folders.get(0).images;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // addItemDecoration appends to the decorations already present, so each further call of
        // setupAlbum stacks another spacing.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 3));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        gridAdapter = new PhotoGridAdapter(this, pageSize);
        // The camera cell takes grid row 0, which is why the notify calls add one to image
        // positions.
        gridAdapter.setShowCamera(true);

        gridAdapter.setImages(images);
        recyclerView.setAdapter(gridAdapter);

        cameraHelper = new CameraHelper(this);

        selectedImages = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
        // Without the extra the list stays empty rather than null, for the "addImage" receiver.
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        // Each preselected item is copied into the adapter; the label is redrawn and broadcast
        // once per item, and the last redraw shows the full count.
        for (int i = 0; i < (selectedImages != null ? selectedImages.size() : 0); i++) {
            gridAdapter.addSelected(selectedImages.get(i));
            gridAdapter.notifyDataSetChanged();
            updateCountText();
        }
        // In mode 32 the label is redrawn with pageSize alone, replacing what updateCountText
        // drew; for example, pageSize 2 shows the template with a white "2".
        if (modelType == 32) { //拼图最多选5张照片
            String content = String.format(getResources().getString(R.string.workshop_choose_photo_count), pageSize);
            int start = content.indexOf("" + pageSize);
            int end = start + String.valueOf(pageSize).length();
            SpannableStringBuilder span = new SpannableStringBuilder(content);
            span.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            countText.setText(span);
        }

        // Registered only after gridAdapter exists, because the receiver uses it; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("addImage");
        filter.addAction("removeImage");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);

        updateDoneButton();
    }

    /**
     * Gives the folder adapter this activity's folders field, which the scans refill in place.
     */
    final void setupFolderList() {
        folderAdapter = new FolderAdapter(this);
        folderAdapter.setFolders(folders);
        listView.setAdapter(folderAdapter);
    }

    public void setListeners() {
        gridAdapter.setOnImageClickListener(new PhotoGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                selectImage(position);
            }
        });

        // Choosing a folder swaps the grid data immediately, but the list-to-grid switch, which
        // brings back the bottom bar, Done and the folder's title, is delayed by 100 ms.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder's row is marked selected at once.
                if (folderAdapter != null) {
                    folderAdapter.setSelectIndex(position);
                    final ImageFolder folder = (ImageFolder) listView.getItemAtPosition(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            titleRightView.setVisibility(View.VISIBLE);
                            setTitleText(folder.getName());
                        }
                    }, 100);
                    // Data and images switch right away, before the delayed view swap, so a tap
                    // right after the choice indexes the new folder.
                    images = folder.images;
                    gridAdapter.setImages(images);
                }
            }
        });

        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The preview opens only with at least one selected image and is told the mode
                    // and pageSize; any exception from starting it is dropped.
                    if (gridAdapter.getSelectedImages() != null && gridAdapter.getSelectedImages().size() > 0) {
                        Intent intent = new Intent(PhotoPickerActivity.this, PhotoPreview2Activity_bak.class);
                        intent.putExtra("model", modelType);
                        intent.putExtra("pageSize", pageSize);
                        intent.putExtra("key", Integer.valueOf(0));
                        intent.putExtra("fromIndex", 1);
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Toggles the image at position in images. A missing file is removed from the selection, and
     * an image outside the size bounds is refused with a dialog. Any other image is added or
     * removed and then checked against the limit for the mode.
     */
    public void selectImage(int position) {
        ImageItem imageItem = images.get(position);

        if (imageItem == null) {
            return;
        }
        // A file deleted since the scan only gets a toast; if it was selected, it is deselected.
        if (!new File(imageItem.getPath()).exists()) {
            ToastUtils.show(getString(R.string.workshop_choose_photo_not_exists));
            if (gridAdapter.getSelectedPaths().contains(imageItem.getPath()) || gridAdapter.getSelectedImages().contains(imageItem)) {
                deselectImage(imageItem);
            }
        } else {
            // size holds width and then height, so an 800x1200 image gives shortSide 800 and
            // longSide 1200, and each is compared with its own bound.
            int size[] = DrawableUtils.getImageSize(imageItem.getPath());
            int width = size[0];
            int height = size[1];
            int shortSide = StatusBarUtils.min(width, height);
            int longSide = StatusBarUtils.max(width, height);
            if (shortSide < Constant.MIN_IMAGE_PIEXL) {
                new AlertDialog.Builder(PhotoPickerActivity.this).setTitle(getString(R.string.workshop_choose_photo_count_max_title)).setMessage(getString(R.string.workshop_choose_photo_small_warning1))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else if (longSide > Constant.MAX_IMAGE_PIEXL) {
                new AlertDialog.Builder(PhotoPickerActivity.this).setTitle(getString(R.string.workshop_choose_photo_count_max_title)).setMessage(getString(R.string.workshop_choose_photo_big_warning))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else { //图片尺寸在范围内
                // Selection is tested by path as well as by object, so a different ImageItem with
                // the same path also counts as selected.
                if (gridAdapter.getSelectedPaths().contains(imageItem.getPath()) || gridAdapter.getSelectedImages().contains(imageItem)) {
                    deselectImage(imageItem);
                } else {
                    gridAdapter.addSelected(imageItem);
                }

                // Limits are checked after the change. In mode 16 a sixth image is added and then
                // removed again. In mode 32, pageSize counts too: with pageSize 3, the third added
                // image makes 3+3=6, which is more than 5, so it is undone.
                if (modelType == 16 && gridAdapter.getSelectedImages().size() > 5) {
                    new AlertDialog.Builder(PhotoPickerActivity.this).setTitle(getString(R.string.workshop_choose_photo_count_max_title)).setMessage(getString(R.string.workshop_choose_card_count_max_message))
                            .setPositiveButton(getString(R.string.my_book_confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    deselectImage(imageItem);
                } else if (modelType == 32 && (gridAdapter.getSelectedImages().size() + pageSize) > 5) {
                    new AlertDialog.Builder(PhotoPickerActivity.this).setTitle(getString(R.string.workshop_choose_photo_count_max_title)).setMessage(getString(R.string.workshop_choose_card_count_max_message))
                            .setPositiveButton(getString(R.string.my_book_confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    deselectImage(imageItem);
                } else {

                    // After a deselect, deselectImage has already rebound the grid; this
                    // single-row refresh serves an add and uses position + 1 when the camera cell
                    // is shown.
                    if (gridAdapter.isShowCamera()) {
                        gridAdapter.notifyItemChanged(position + 1);
                    } else {
                        gridAdapter.notifyItemChanged(position);
                    }
                    updateCountText();
                    updateDoneButton();
                }
            }
        }
    }

    /**
     * Removes the path from the adapter's path list by index and the item through removeSelected,
     * then rebinds the grid and redraws the count; the Done button is left to the caller.
     */
    private void deselectImage(ImageItem imageItem) {

        if (gridAdapter.getSelectedPaths() != null && gridAdapter.getSelectedPaths().contains(imageItem.getPath())) {
            gridAdapter.getSelectedPaths().remove(gridAdapter.getSelectedPaths().indexOf(imageItem.getPath()));
        }
        gridAdapter.removeSelected(imageItem);
        gridAdapter.notifyDataSetChanged();
        updateCountText();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        processSelectedImages();
    }

    /**
     * Returns with no selected paths or while the activity is finishing. Otherwise it runs an
     * EditTask over the adapter's paths, with a progress dialog that the task's finish action
     * dismisses; the main-thread scheduler is passed to start.
     */
    private void processSelectedImages() {
        if (gridAdapter.getSelectedPaths() == null || gridAdapter.getSelectedPaths().size() == 0 || isFinishing()) {
            return;
        }
        EditTask editTask = new EditTask(getApplicationContext(), gridAdapter.getSelectedPaths());
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        editTask.setProgressAction(new Runnable() {
            @Override
            public void run() {
                // Each progress callback adds 1 until 80 is reached; after that, for example on
                // the 81st callback, the bar stays at 80.
                if (progressDialog.getProgress() < 80) {
                    progressDialog.setProgress(progressDialog.getProgress() + 1);
                }
            }
        });
        editTask.start(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss(); //销毁dialog
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Done按钮是否能点击
     */
    public void updateDoneButton() {
        // Done is enabled while pageSize plus the selection size is positive, so with pageSize 2
        // it stays enabled even when nothing is selected.
        if (pageSize + gridAdapter.getSelectedImages().size() <= 0) {
            setRightEnabled(false);
        } else {
            setRightEnabled(true);
        }
        // Preview is enabled only with at least one image selected in this screen, whatever
        // pageSize is.
        if (gridAdapter.getSelectedImages() != null && gridAdapter.getSelectedImages().size() > 0) {
            previewText.setEnabled(true);
            previewText.setTextColor(getResources().getColor(R.color.white));
        } else {
            previewText.setEnabled(false);
            previewText.setTextColor(Color.GRAY);
        }
    }

    /**
     * Redraws the count label with the number in white and broadcasts the same number locally as
     * "selectedImageCount".
     */
    public void updateCountText() {
        selectedCount = 0;
        if (gridAdapter.getSelectedImages() != null) {
            selectedCount = gridAdapter.getSelectedImages().size();
        }

        if (modelType == 32) {  //添加多图模式，已选不在prevesize中，所以需要加上当前已选中的数量
            // For example, pageSize 2 with one image selected gives 3.
            selectedCount = gridAdapter.getSelectedImages().size() + pageSize;
        }

        String content = String.format(getResources().getString(R.string.workshop_choose_photo_count), selectedCount);
        // start and end enclose the first place the number appears in the formatted text; for a
        // count of 12, two characters turn white.
        int start = content.indexOf("" + selectedCount);
        int end = start + String.valueOf(selectedCount).length();
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        countText.setText(span);

        // Sent on every redraw, including once per preselected item during setupAlbum.
        Intent intent = new Intent("selectedImageCount");
        intent.putExtra("count", selectedCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Requires mounted external storage. The capture goes out with request code 16, which
     * onActivityResult handles; if the capture intent cannot be created, nothing starts.
     */
    public final void openCamera() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show("No SD Card!");
            return;
        }

        try {
            Intent intent = cameraHelper.createCaptureIntent();
            startActivityForResult(intent, 16);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 16:
                String photoPath = cameraHelper.getPhotoPath();
                // A captured photo goes straight into the selection, skipping the size and count
                // checks in selectImage, and the selection is updated before addCapturedImage
                // rebinds the grid.
                if (photoPath != null && new File(photoPath).exists()) {
                    cameraHelper.addToGallery();
                    ImageItem item = new ImageItem();
                    item.setPath(cameraHelper.getPhotoPath());
                    gridAdapter.addSelected(item);
                    updateCountText();
                    updateDoneButton();
                    addCapturedImage(item);
                } else {
                    ToastUtils.show("拍照失败！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inserting at index 0 shifts every grid position by one, so the grid is fully rebound and the
     * title reset to all albums; the grid shows the first folder again, and images follows it.
     */
    private void addCapturedImage(ImageItem imageItem) {
        // Makes the next back press rescan the folders so that the folder list includes the new
        // file.
        hasNewPhoto = true;
        images = folders.get(0).images;
        images.add(0, imageItem);
        setTitleText(getString(R.string.all_album));
        gridAdapter.setImages(images);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Rescans as loadFolders does but only refills folders; the adapters, listeners and grid are
     * left unchanged.
     */
    public void reloadFolders() {
        Observable.create(new Observable.OnSubscribe<List<ImageFolder>>() {
            @Override
            public void call(Subscriber<? super List<ImageFolder>> subscriber) {
                List<ImageFolder> folders = null;
                try {
                    FileUtils utils = new FileUtils(PhotoPickerActivity.this);
                    folders = utils.loadFolders();
                    subscriber.onNext(folders);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribe(new Subscriber<List<ImageFolder>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<ImageFolder> list) {
                folders.clear();
                folders.addAll(list);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 64:
                // Only the first result is read, since one permission was asked. On denial, the
                // dialog offers this app's system settings page.
                if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                    loadFolders();
                } else {
                    new AlertDialog.Builder(PhotoPickerActivity.this).setMessage(getString(R.string.permission_read_photo))
                            .setPositiveButton(R.string.next_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }

                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        // The rescan after a camera shot runs before navigation. From the grid, back shows the
        // folder list and hides the bottom bar and Done; from the list, it closes the screen.
        if (hasNewPhoto) {
            reloadFolders();
            hasNewPhoto = false;
        }
        if (recyclerView.getVisibility() == View.VISIBLE) {
            setTitleText(getString(R.string.select_album));
            listView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            titleRightView.setVisibility(View.GONE);
        } else if (listView.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    private void initTools() {
        AppConfig.init();
    }

    /**
     * Delivered on the main thread; only events whose shouldProcess is true start processing, the
     * same way the Done button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainThreadEvent event) {
        if (event.shouldProcess()) {
            processSelectedImages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the local receiver registration from setupAlbum and the EventBus registration
        // from onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        receiver = null;
    }
}
