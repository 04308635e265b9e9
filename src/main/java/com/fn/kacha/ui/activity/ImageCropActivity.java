/*
 * Crop screen: loads the image named by the "path" extra into a ClipImageView and records the crop
 * size the view reports. On the title bar's next action it crops the image, writes it to a temp
 * file and returns that path. The crop and the disk write run on a new thread through RxJava, the
 * results arrive on the main thread, and a non-cancelable progress dialog is shown meanwhile.
 * Success sets result CROP_SUCCESS with a "temp_file" extra and finishes; any failure shows a
 * toast and leaves the user on this screen. onDestroy cancels a pending crop and releases the
 * view.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.widget.ClipImageView;
import com.fn.kacha.ui.widget.CustomProgressDialog;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageCropActivity extends BaseActivity {
    private ClipImageView mClipImageView;
    private Subscription mCropSubscription;
    private CustomProgressDialog mProgressDialog;
    public static final int REQUEST_CROP=0;
    /**
     * Result code passed to setResult when a cropped file was written.
     */
    public static final int CROP_SUCCESS=2;

    /**
     * Filled in by the view's size listener; starting at 0 means saving is refused until a size
     * has been reported.
     */
    private int cropedWidth=0;
    private int cropedHeight=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.fragment_crop_image);
    }

    @Override
    protected void findWidgets() {
        mClipImageView= (ClipImageView) findView(R.id.src_pic);

        mClipImageView.setOnCropedSizeChangedListener(new ClipImageView.onCropedImageSizeChangeListener() {
            @Override
            public void onCropedSizeChanged(int width, int height) {
                ImageCropActivity.this.cropedWidth=width;
                ImageCropActivity.this.cropedHeight=height;
            }
        });

    }

    @Override
    protected void initComponent() {
        setTitleText(getString(R.string.picture_edit));
        setNextText(getString(R.string.save));
        String path =getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)){
            mClipImageView.setImagePath(path);
        }
    }


    @Override
    protected void doNextEvent() {
        super.doNextEvent();
        // Both sides must reach Constant.MIN_IMAGE_PIEXL; otherwise a centered custom toast warns
        // and nothing is cropped.
        if(cropedHeight>=Constant.MIN_IMAGE_PIEXL&&cropedWidth>=Constant.MIN_IMAGE_PIEXL){

            final String temp=FileUtils.getEditOutput(getApplicationContext());
            clipImage(temp);

        }else {
            final LayoutInflater  inflater = LayoutInflater.from(this);
            View va =  inflater.inflate(R.layout.toast_crop_image_warning, null);
            Toast toast = new Toast(this);
            toast.setView(va);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    //执行裁剪
    private void clipImage(final String temp) {
        mProgressDialog = CustomProgressDialog.createDialog(this);
        mProgressDialog.setMessage(getString(R.string.edit_processing));
        // Cannot be cancelled, so the user cannot back out mid-crop; only onError or onNext
        // dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();


        mCropSubscription = Observable.create(new Observable.OnSubscribe<Bitmap>() {//生产事件
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try{
                    Bitmap bitmap=mClipImageView.clip();

                    // A null or zero-width bitmap counts as a failed crop and goes to onError.
                    if(bitmap!=null&&bitmap.getWidth()>0){
                        subscriber.onNext(bitmap);
                    }else {
                        Exception e=  new Exception("clip failed");
                        subscriber.onError(e);
                    }
                }catch(OutOfMemoryError error){
                    subscriber.onError(error);
                }
            }
        }).map(new Func1<Bitmap, Boolean>() {//对事件进行变换
            @Override
            public Boolean call(Bitmap bitmap) {
                // Turns the bitmap into the success flag of the disk write, which onNext checks.
                return BitmapUtils.writeImageToDisk(bitmap,temp);
            }
        }).subscribeOn(Schedulers.newThread())//生产事件放在子线程中，通常用于耗时操作
                .observeOn(AndroidSchedulers.mainThread())//消费事件在主线程中
                .subscribe(new Subscriber<Boolean>() {//消费事件
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.wtf("裁剪图片错误 : ",throwable);
                        ToastUtils.custom(getString(R.string.edit_corp_fail));
                        disMissDialog();
                    }


                    @Override
                    public void onNext(Boolean success) {
                        if(success){
                            File outputFile=new File(temp);
                            // The file must exist and be longer than 1 byte to count as a usable
                            // crop; otherwise it is deleted and a failure toast shows.
                            if (outputFile.exists()&&outputFile.length()>1l){
                                Intent intent=new Intent(ImageCropActivity.this, ImageEditActivity.class);
                                intent.putExtra("temp_file", temp);
                                setResult(CROP_SUCCESS,intent);
                                finish();
                            }else{
                                outputFile.delete();
                                ToastUtils.custom(getString(R.string.edit_corp_fail));
                            }
                        }else {
                            File outputFile=new File(temp);
                                if(outputFile.exists()){
                                    outputFile.delete();
                                }
                            ToastUtils.custom(getString(R.string.edit_corp_fail));
                        }
                        // Runs after both branches, so the dialog is closed even when finish() was
                        // called.
                        disMissDialog();
                    }

                });
    }

    /**
     * Setting the field to null after dismissing makes repeated calls from onError, onNext and
     * onDestroy harmless.
     */
    private void disMissDialog(){
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a running crop from delivering results to this destroyed activity.
        if(mCropSubscription!=null){
            mCropSubscription.unsubscribe();
            mCropSubscription=null;
        }

        if (mClipImageView != null) {
            mClipImageView.clean();
            mClipImageView = null;
        }
        disMissDialog();
        super.onDestroy();
    }
}
