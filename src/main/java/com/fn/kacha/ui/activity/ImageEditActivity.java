/*
 * Lets the user edit the pages of one book, loaded by the id passed in the intent, on an FNCanvas
 * that shows one page at a time. A seek bar chooses the page, and the title follows it. Tool
 * buttons open the crop screen, rotate the image, open the element chooser or open a text dialog,
 * and a returned crop is added to the canvas. Saving first closes sticker edit mode and stores the
 * current page, then renders every page model with DrawModel on a new thread behind a progress
 * dialog, posts an EditEvent marked saved, and finishes. Going back posts an unsaved EditEvent,
 * and when any page was edited it first asks whether to discard the changes and delete the cropped
 * temp files.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.fn.kacha.R;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.SystemUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.EditEvent;
import com.fn.kacha.ui.widget.NumberSeekBar;
import com.fn.kacha.ui.widget.sticker.DrawModel;
import com.fn.kacha.ui.widget.sticker.ElementChooseController;
import com.fn.kacha.ui.widget.sticker.FNCanvas;
import com.fn.kacha.ui.widget.sticker.PageModel;
import com.fn.kacha.ui.widget.sticker.ProgressPieDialog;
import com.fn.kacha.ui.widget.sticker.Stickers;
import com.fn.kacha.ui.widget.sticker.TextModeChangeDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 编辑，图片编辑
 */
public class ImageEditActivity extends BaseActivity {
    private NumberSeekBar mSeek;
    private View mCrop;
    private View mRotate;
    private View mElement;
    private View mTextElement;
    private FNCanvas mCanvas;
    private Subscription mSeekSubscription;
    private ProgressPieDialog mDialog;
    private TextModeChangeDialog mTextModeChangeDialog;
    private ElementChooseController mElementController;
    private Context mContext;

    // current book
    private List<Page> mCurrentBook;

    // current position
    private int mCurrentPosition;

    // root view
    private RelativeLayout mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_image_edit);
        mContext = this;
    }

    @Override
    protected void findWidgets() {
        mCanvas = (FNCanvas) findView(R.id.editBackground);
        mCrop = findView(R.id.edit_crop);
        mRotate = findView(R.id.edit_rotate);
        mElement = findView(R.id.edit_element);
        mTextElement = findView(R.id.edit_text);
        mSeek = (NumberSeekBar) findViewById(R.id.seekBar);
        mRoot = (RelativeLayout) findView(R.id.root);

        // A missing "currentBookId" extra gives -1, so mCurrentBook stays null and initComponent
        // skips all seek bar and canvas page setup.
        long id = getIntent().getLongExtra("currentBookId", -1);
        if (id != -1) {
            // get current book
            mCurrentBook = DBController.getInstance(this).getSortedPages(id);

            // Defaults to -1 when the extra is absent, even though a book was found.
            mCurrentPosition = getIntent().getIntExtra("position", -1);
        }
    }

    /**
     * Dialogs, the element controller, the seek subscription and the canvas are each released and
     * nulled. The seek subscription is cut before mCanvas is nulled, so a late debounced change
     * cannot reach a null canvas.
     */
    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.clean();
            mDialog = null;
        }
        SystemUtils.tryToReleaseMemory();
        if (mTextModeChangeDialog != null) {
            mTextModeChangeDialog.dismiss();
            mTextModeChangeDialog.cancel();
            mTextModeChangeDialog.clean();
            mTextModeChangeDialog = null;
        }
        if (mElementController != null) {
            mElementController.clean();
            mElementController = null;
        }
        if (mSeekSubscription != null) {
            mSeekSubscription.unsubscribe();
        }
        if (mCanvas != null) {
            mCanvas.clean();
            mCanvas = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initComponent() {
        changeTitle();
        setNextText(getString(R.string.save));

        if (mCurrentBook == null) {
            // error
            LogUtils.e("null");
        } else {
            generateModel();
            LogUtils.e("existed");

            // init seek bar
            mSeek.setMax(mCurrentBook.size() - 1);
            mSeek.setProgress(mCurrentPosition);
            mSeek.setTextColor(Color.WHITE);
            // The bubble text shows the cover label at 0 and otherwise wraps the number in dashes,
            // so progress 3 reads "-3-".
            mSeek.setConverter(new NumberSeekBar.ProgressTextConverter() {
                @Override
                public String onProgressChanged(int progress) {
                    if (progress == 0) {
                        return getString(R.string.book_cover);
                    } else {
                        return String.valueOf("-" + progress + "-");
                    }
                }
            });
            mCanvas.setPosition(mCurrentPosition);

            // 进度改变监听器
            mSeekSubscription = RxSeekBar.changes(mSeek)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer progress) {
                            mCurrentPosition = progress;
                            mCanvas.setPosition(mCurrentPosition);
                            changeTitle();
                        }
                    });
        }

        // Taps on each tool that come within one second of the previous accepted tap are dropped
        // by throttleFirst.
        RxView.clicks(mCrop)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MobclickAgent.onEvent(mContext, "1_2_1_0");

                        Intent intent = new Intent(ImageEditActivity.this, ImageCropActivity.class);
                        // The crop screen gets the current page's original image path. Its result
                        // comes back through onActivityResult.
                        intent.putExtra("path", mCanvas.getCurrentOrigin());
                        startActivityForResult(intent, ImageCropActivity.REQUEST_CROP);
                    }
                });

        RxView.clicks(mRotate)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MobclickAgent.onEvent(mContext, "1_2_2_0");

                        mCanvas.rotateBitmap();
                    }
                });

        RxView.clicks(mElement)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The first tap only builds the controller on the root view and canvas.
                        // Later taps reuse it through showUp, so one controller lives until
                        // onDestroy cleans it.
                        if (mElementController == null) {
                            mElementController = new ElementChooseController(mRoot, mCanvas);
                        } else {
                            mElementController.showUp();
                        }
                    }
                });

        RxView.clicks(mTextElement)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Each tap builds a new dialog and overwrites the field, so onDestroy
                        // cleans only the most recent one.
                        mTextModeChangeDialog = new TextModeChangeDialog(ImageEditActivity.this,
                                mCanvas);
                        mTextModeChangeDialog.show();
                    }
                });

    }

    /**
     * change title text
     */
    private void changeTitle() {
        // Position 0 shows the first-page label, and any other position n shows "-n-", the same
        // format as the seek bar.
        if (mCurrentPosition == 0) {
            setTitleText(getString(R.string.sort_first_page));
        } else {
            setTitleText("-" + mCurrentPosition + "-");
        }

    }

    /**
     * generate pageModel list
     */
    private void generateModel() {
        mCanvas.setBook(mCurrentBook);
    }

    /**
     * Only the result code is checked here, not the request code. An empty crop path is logged,
     * but it is still passed to the canvas, which is then marked as changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImageCropActivity.CROP_SUCCESS) {
            String crop = data.getStringExtra("temp_file");
            if (TextUtils.isEmpty(crop)) {
                LogUtils.e("\u88c1\u526a\u8def\u5f84\u8fd4\u56de\u7a7a.");
            }
            mCanvas.addCropedImage(crop);
            // 通知canvas变了
            mCanvas.setCurrentPageChanged();

        }
    }

    /**
     * A second save reuses the existing dialog and resets its progress to 0 before showing it
     * again.
     */
    @Override
    protected void doNextEvent() {
        if (mDialog == null) {
            mDialog = new ProgressPieDialog(this);
            mDialog.show();
        } else {
            mDialog.setProgress(0);
            mDialog.show();
        }
        outPutCanvas();
    }

    /**
     * 输出canvas
     */
    private void outPutCanvas() {
        // 首先关闭所有组件的编辑模式
        closeAllEditMode();
        // Storing the current page first means its unsaved edits are included in the models handed
        // to DrawModel, along with the canvas size.
        mCanvas.saveCurrentPage();
        DrawModel drawModel = new DrawModel(mCanvas.getmModels(), mCanvas.getWidth(), mCanvas.getHeight(), this);
        drawModel.setProgressListener(new DrawModel.ProgressListener() {
            // Forwards drawing progress to the pie dialog, if the dialog still exists.
            @Override
            public void onProgressChange(int progress) {
                if (mDialog != null) {
                    mDialog.setProgress(progress);
                }

            }

            // When every page has been drawn, a saved EditEvent is posted for the current position
            // and the screen closes.
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new EditEvent(mCurrentPosition, true));
                LogUtils.e("drawing complete");
                finish();
            }
        });
        // Drawing runs on a fresh thread so the UI stays responsive while the progress callbacks
        // update the dialog.
        Observable.just(drawModel).observeOn(Schedulers.newThread()).subscribe(new Action1<DrawModel>() {
            @Override
            public void call(DrawModel drawModel) {
                try {
                    drawModel.draw();
                } catch (Exception | OutOfMemoryError e) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (e instanceof OutOfMemoryError) {
                        ToastUtils.custom(getString(R.string.edit_draw_oom_error));
                    } else {
                        ToastUtils.custom(getString(R.string.edit_draw_abort_hint));
                    }
                }

            }
        });

    }

    /**
     * close all child view edit mode
     */
    private void closeAllEditMode() {
        // Only direct children of the canvas that are Stickers are switched out of edit mode, and
        // other views are left as they are.
        int count = mCanvas.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mCanvas.getChildAt(i);
            if (v instanceof Stickers) {
                ((Stickers) v).setEditable(false);
            }
        }

    }

    @Override
    public void onBackClick(View view) {
        // A back press while the element chooser is open only closes the chooser.
        if (mElementController != null && mElementController.isShowning()) {
            mElementController.dismiss();
            return;
        }
        // 如果更改过页面，询问是否保存
        boolean finnalEdit = false;
        // One edited page model is enough to trigger the discard prompt.
        for (int i = 0; i < mCanvas.getmModels().size(); i++) {
            if (mCanvas.getmModels().get(i).isEdit()) {
                finnalEdit = true;
                break;
            }
        }

        if (finnalEdit) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.edit_not_save))
                    .setMessage(getString(R.string.edit_give_up))
                    .setPositiveButton(getString(R.string.next_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 不保存废弃数据
                            EventBus.getDefault().post(new EditEvent(mCurrentPosition, false));
                            dialog.dismiss();
                            // clean temp files
                            deleteCropTemp();
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.edit_continue_edit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing to keep editing just closes the prompt and leaves the
                            // screen open.
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            // With no edits there is nothing to discard, so the screen finishes without deleting
            // any files.
            EventBus.getDefault().post(new EditEvent(mCurrentPosition, false));
            finish();
        }

    }

    /**
     * 删除临时裁剪文件
     */
    private void deleteCropTemp() {
        // Taken now: finish() follows at once, and onDestroy clears mCanvas.
        final List<PageModel> models = mCanvas.getmModels();
        // Deletion runs on the IO scheduler and reports back on the main thread. Models with an
        // empty cropped path are skipped, and any exception goes to onError, where it is only
        // logged.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    String path;
                    for (int i = 0; i < models.size(); i++) {
                        path = models.get(i).getCropped();
                        if (!TextUtils.isEmpty(path))
                            FileUtils.delFile(models.get(i).getCropped());

                    }
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Unsubscribing on completion releases this subscriber after the single
                        // null onNext.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("clean fail " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {
                        LogUtils.e("clean done");
                    }
                });

    }


}
