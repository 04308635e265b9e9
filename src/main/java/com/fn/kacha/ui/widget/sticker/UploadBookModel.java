/*
 * Uploads a locally stored photo book to the server. ableUpload checks connectivity and asks
 * before using mobile data. doUpload renders the book's sorted pages with DrawModel and zips the
 * book on a new thread, then on the main thread shows an UploadFragment and posts the zip as a
 * multipart upload handled by UploadCallBack. DrawModel progress callbacks open a non-cancelable
 * "preparing" dialog; mDialog and uploadFragment together mark an upload in progress, and
 * stopUpload clears both. On success the server ids and share info are stored on the Book and an
 * UploadEvent is posted.
 */
package com.fn.kacha.ui.widget.sticker;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.db.UploadInfo;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.base.BookManager;
import com.fn.kacha.ui.event.DrawErrorEvent;
import com.fn.kacha.ui.event.UploadEvent;
import com.fn.kacha.ui.fragment.UploadFragment;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 上传图书模块
 */
public class UploadBookModel implements DrawModel.ProgressListener {

    /** 上传当前图书 */
    public static final int UPLOAD_CURRENT_BOOK = 0x10;
    /** 上传我的图书 */
    public static final int UPLOAD_MY_BOOK = 0x30;

    /**
     * Supplies strings, dialogs and the fragment manager, tags the request, and is finished after
     * a successful upload in UPLOAD_CURRENT_BOOK mode.
     */
    private Activity mContext;

    /**
     * Created lazily by onProgressChange while pages are drawn; it is cleared in onNext,
     * stopUpload and onDestroy.
     */
    private CustomProgressDialog mDialog;
    /**
     * Holds the last upload request; it is cancelled only in the offline branch of onNext.
     */
    private OkHttpRequest okHttpRequest;
    /**
     * Shows network upload progress; while this or mDialog is non-null, ableUpload will not start
     * another upload.
     */
    private UploadFragment uploadFragment;

    private Book mBook;
    /**
     * Compared with UPLOAD_CURRENT_BOOK to decide whether a successful upload opens the share
     * screen and finishes the activity.
     */
    private int mModel;
    /**
     * Passed to UploadFragment and built into analytics event ids; the value 2 selects a toast
     * instead of a dialog when offline.
     */
    private int num;

    /**
     * Leaves mBook, mModel and num at their defaults and does not register on EventBus, so
     * DrawErrorEvent is not received.
     */
    public UploadBookModel(Activity context) {
        this.mContext = context;
    }

    public UploadBookModel(Activity context,Book book,int model,int num){
        this.mContext = context;
        this.mBook = book;
        this.mModel = model;
        this.num = num;
        // Registration lets onEventMainThread receive DrawErrorEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /** 判断是否满足上传的条件 */
    public void ableUpload(){
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            // Offline: a toast for num 2, a dialog for any other value; no upload starts either
            // way.
            if (num==2){
                ToastUtils.custom(mContext.getString(R.string.network_access_err));
            }else {
                new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.network_access_err_title))
                        .setMessage(mContext.getString(R.string.network_access_err_mesage))
                        .setPositiveButton(mContext.getString(R.string.network_access_err_buttontext), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
            }

        }else if (mDialog == null &&  uploadFragment == null) {  // 仅在没有正在进行的上传时开始上传
            // On a non-Wi-Fi connection the user must confirm; with num 1, confirming logs
            // "2_1_2_1" and uploads, cancelling logs "2_1_2_2".
            if (NetworkUtils.getCurrentNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.preview_upload_no_wifi_warning))
                        .setPositiveButton(mContext.getString(R.string.preview_picture_upload_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                MobclickAgent.onEvent(mContext,"2_"+num+"_2_1");
                                doUpload();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(mContext.getString(R.string.preview_picture_upload_dialog_cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                MobclickAgent.onEvent(mContext,"2_"+num+"_2_2");
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            } else {
                doUpload(); // 开始上传
            }
        }
    }

    /** 开始上传 */
    public void doUpload() {
        // doUpload is public and also runs from the confirmation dialog, so connectivity is
        // checked again here.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.custom(mContext.getString(R.string.network_access_err));
            return;
        }

        // Drawing and zipping run on a new thread through subscribeOn; the zip path is delivered
        // to the subscriber on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber){

                //获取当前书籍
                List<Page> arrayList = DBController.getInstance(mContext).getSortedPages(mBook);
                final DrawModel drawModel = new DrawModel(arrayList, mContext);
                // Makes DrawModel call onProgressChange, which opens the preparing dialog.
                drawModel.setProgressListener(UploadBookModel.this);
                try {
                    drawModel.draw();
                } catch (Exception | OutOfMemoryError exception) {
                    subscriber.onError(exception);
                    return;
                }

                if (BookManager.zipBook(mContext, mBook)) {
                    subscriber.onNext(BookManager.getBookZipLocation(mContext));
                    subscriber.onCompleted();
                }else {
                    // A failed zip emits onError(null), which the subscriber treats as a generic
                    // abort because null is not an OutOfMemoryError.
                    subscriber.onError(null);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Out-of-memory gets its own message; every other error, including null,
                        // gets the abort hint.
                        if (e instanceof OutOfMemoryError) {  // 内存溢出
                            ToastUtils.custom(mContext.getString(R.string.edit_draw_oom_error));
                        }else{
                            ToastUtils.custom(mContext.getString(R.string.edit_draw_abort_hint));
                        }
                        // Clears both in-progress markers so ableUpload can start again.
                        stopUpload();
                    }

                    @Override
                    public void onNext(String s) {
                        // On the main thread, after the "preparing" dialog was shown.
                        if (mDialog != null && mDialog.isShowing()) {
                            // Nulling the dialog is what lets the next check open the progress
                            // fragment.
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // If the preparing dialog exists but was never shown, mDialog stays set
                        // and no progress fragment appears, though the upload still proceeds.
                        if (mDialog == null) {  //显示上传进度
                            uploadFragment = new UploadFragment();
                            uploadFragment.setNum(num);
                            uploadFragment.show(mContext.getFragmentManager(), "UploadFragment");
                        }

                        // Empty strings are sent when no user is logged in or the book has no
                        // server id yet.
                        String userId = "";
                        String  bookId = "";
                        // 获取上传参数
                        UserInfo userInfo = UserUtils.getInstance(mContext).getLoginUser();
                        if (userInfo != null) {
                            userId = userInfo.getUserId();
                        }

                        if(mBook != null){
                            String bookName = mBook.getName();
                            bookId = mBook.getServerBookId();
                            if(bookId == null){
                                bookId = "";
                            }
                        }

                        // s is the zip path from BookManager.getBookZipLocation.
                        File file = new File(s);
                        if (!file.exists()) {
                            ToastUtils.custom(mContext.getString(R.string.preview_picture_upload_file_fail));
                            stopUpload();
                        } else {
                            // The book name parameter is a fixed string resource, not mBook's
                            // name.
                            Map<String, String> params = URLBuilder.upLoadParams(mContext,mContext.getString(R.string.book_name), userId,bookId);
                            // Drawing and zipping can take long, so connectivity is checked once
                            // more before sending.
                            if(!NetworkUtils.isNetworkAvailable(mContext)){
                                ToastUtils.custom(mContext.getString(R.string.network_access_err));
                                if (okHttpRequest != null) {
                                    okHttpRequest.cancel();
                                }
                                stopUpload();
                            }else{
                                // Progress, failure and the server reply are all handled by
                                // UploadCallBack; the request is tagged with the activity.
                                okHttpRequest = new OkHttpRequest.Builder()
                                        .url("https://upload.example:8088/")
                                        .tag(mContext)
                                        .params(params)
                                        .files(new Pair<>("uploadFile", file))
                                        .upload(new UploadCallBack());
                            }
                        }
                    }
                });
    }

    /** 保存书籍信息
     * @return 返回书籍上传的状态 */
    private boolean isSaveBookInfo(UploadInfo uploadInfo) {

        // Expects the content and its share info to be present; the caller checks only the two
        // ids.
        mBook.setServerBookId(uploadInfo.getContent().getBookId());
        mBook.setServerFileId(uploadInfo.getContent().getFileId());
        mBook.setShareContent(uploadInfo.getContent().getSharaInfo().getContent());
        mBook.setSharePicUrl(uploadInfo.getContent().getSharaInfo().getPic());
        mBook.setShareName(uploadInfo.getContent().getSharaInfo().getTitle());
        mBook.setShareUrl(uploadInfo.getContent().getSharaInfo().getUrl());
        // The book is saved before hasUploaded runs, so the returned ids are stored even when
        // hasUploaded then rejects them.
        DBController.getInstance(mContext).updateBook(mBook);

        // The result decides whether onResponse reports success.
        return hasUploaded();
    }

    /** 判断书籍是否已上传 */
    private boolean hasUploaded() {
        // Both ids must be longer than two characters: "ab" fails, "abc" passes.
        return mBook != null && mBook.getServerBookId() != null && mBook.getServerFileId() != null &&
               mBook.getServerBookId().length() > 2 && mBook.getServerFileId().length() > 2;
    }

    /** 停止上传 */
    public void stopUpload() {

        // Each step is guarded, so calling stopUpload repeatedly or with nothing open is harmless.
        if (uploadFragment != null) {
            uploadFragment.dismiss();
        }

        // Pops at most one back stack entry.
        if (mContext.getFragmentManager().getBackStackEntryCount() > 0) {
            mContext.getFragmentManager().popBackStack();
        }

        uploadFragment = null;

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /** 上传回调接口  */
    class UploadCallBack extends ResultCallback<String> {
        @Override
        public void onError(Request request, Exception e) {
            // Only the progress fragment is closed here; mDialog is left as it is.
            if (uploadFragment != null) {
                try {
                    uploadFragment.dismiss();
                    if (mContext.getFragmentManager().getBackStackEntryCount() > 0) {
                        mContext.getFragmentManager().popBackStack();
                    }
                    uploadFragment = null;

                    // No toast is shown while the activity is finishing.
                    if (!mContext.isFinishing()) {
                        ToastUtils.custom(mContext.getString(R.string.preview_picture_upload_stop));
                    }
                } catch (IllegalStateException ise) {
                    LogUtils.e(ise.getMessage());
                }
            }
        }

        @Override
        public void inProgress(float progress) {
            super.inProgress(progress);
            if (uploadFragment != null && uploadFragment.isAdded() && uploadFragment.isVisible()) {
                // Progress arrives as a fraction; 0.375 becomes 37 out of 100.
                uploadFragment.updateProgress(100, (int) (progress * 100));
            }
        }

        @Override
        public void onResponse(String response) {
            LogUtils.e("上传成功的照片书信息："+response);

            // An empty reply shows no toast but still closes the fragment below.
            if(!TextUtils.isEmpty(response)){

                // 响应中不含 code 时视为上传失败
                if(response.contains("code")){
                    // Parsed with fastjson into UploadInfo.
                    UploadInfo uploadInfo = JSON.parseObject(response,UploadInfo.class);
                    // Success needs code "1", two non-empty ids and a true isSaveBookInfo; the
                    // short-circuit means the book is saved only after the first checks pass.
                    if("1".equals(uploadInfo.getCode()) &&
                            uploadInfo.getContent().getBookId() != null && uploadInfo.getContent().getFileId() != null
                            && uploadInfo.getContent().getBookId().length() > 0 && uploadInfo.getContent().getFileId().length() > 0
                            && isSaveBookInfo(uploadInfo)) {

                        if (!mContext.isFinishing()) {
                            ToastUtils.custom(mContext.getString(R.string.preview_picture_upload_success));
                            // Marks the book uploaded and saves it a second time.
                            mBook.setHasUpload(true);
                            DBController.getInstance(mContext).updateBook(mBook);
                            // Current-book mode opens the share screen by local book id, posts the
                            // event and finishes the activity; other modes only post the event.
                            if (mModel == UPLOAD_CURRENT_BOOK){
                                IntentUtils.startShareActivity(mContext,mBook.getId());
                                EventBus.getDefault().post(new UploadEvent(true));
                                mContext.finish();
                            }else{
                                EventBus.getDefault().post(new UploadEvent(true));
                            }
                        }
                    } else {
                        if (!mContext.isFinishing()) {
                            ToastUtils.custom(mContext.getString(R.string.preview_picture_upload_fail));
                        }
                    }

                }else{
                    LogUtils.e("照片书信息："+response);
                    if (!mContext.isFinishing()) {
                        ToastUtils.custom(mContext.getString(R.string.preview_picture_upload_fail));
                    }
                }
            }
            // Runs on every reply path; dismissAllowingStateLoss tolerates a saved activity state.
            if (uploadFragment != null && uploadFragment.isVisible()) {
                try {
                    uploadFragment.dismissAllowingStateLoss();
                    if (mContext.getFragmentManager().getBackStackEntryCount() > 0) {
                        mContext.getFragmentManager().popBackStack();
                    }
                    uploadFragment = null;
                } catch (IllegalStateException ise) {
                    LogUtils.e("Activity has been destroyed", ise);
                }
            }
        }
    }

    @Override
    public void onProgressChange(int progress) {
        // DrawModel may report from the drawing thread, so this hops to the main thread; only the
        // first call creates the dialog and later values are ignored.
        Observable.just(progress).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (mDialog == null) {
                    mDialog = CustomProgressDialog.createDialog(mContext);
                    mDialog.setMessage(mContext.getString(R.string.preview_picture_upload_preparing));
                    // isDestroyed() 仅在 API 17 及以上可用
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                        // A destroyed activity skips show(), but mDialog is still assigned, which
                        // keeps ableUpload from starting another upload.
                        if (mContext != null && !mContext.isDestroyed()) {
                            mDialog.show();
                            mDialog.setCancelable(false);
                        }
                    }else{
                        if (mContext != null) {
                            mDialog.show();
                            mDialog.setCancelable(false);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onComplete() {

        // Posts an empty action to the main thread; completion itself changes no state.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

            }
        });
    }

    /** 绘制出错时停止上传 */
    public void onEventMainThread(DrawErrorEvent event) {
        stopUpload();
    }

    /**
     * Dismisses the preparing dialog and unregisters from EventBus; the progress fragment is left
     * to stopUpload.
     */
    public void onDestroy(){
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }


}
