/*
 * Edits the signed-in user's avatar and nickname. An avatar comes from the camera or the gallery
 * and is cropped to 150x150 by the system crop action. It is saved to a temporary file and
 * uploaded through UserInfoPresenter; on success it is copied to the avatar path, shown and
 * announced with UserInfoEvent(1). A new nickname is sent from the Save button after network,
 * empty and emoji checks. Once the server accepts it, it is written into the cached UserInfo JSON
 * and announced with UserInfoEvent(2). Request codes 100 (gallery), 200 (camera) and 300 (crop)
 * chain through onActivityResult, and permission code 2 serves both camera and storage requests.
 */
package com.fn.kacha.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.entities.ExpressBean;
import com.fn.kacha.functions.user.contract.UserInfoPresenter;
import com.fn.kacha.functions.user.contract.UserInfoView;
import com.fn.kacha.functions.user.impl.UserInfoPresenterImpl;
import com.fn.kacha.functions.user.upload.UploadPresenterImpl;
import com.fn.kacha.functions.user.upload.base.UploadPresenter;
import com.fn.kacha.tools.ButtonBinder;
import com.fn.kacha.tools.ClipboardUtils;
import com.fn.kacha.tools.DrawableUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.tools.ValidateUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.UserInfoEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.ExpressChooseDialog;
import com.fn.kacha.ui.widget.RoundedImageView;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * UserInfoActivity 修改用户头像和用户名
 */
public class UserInfoActivity extends BaseActivity implements UserInfoView {

    RoundedImageView avatarView;
    private EditText nameEdit;
    ExpressChooseDialog pickDialog;
    private String userId;

    /**
     * Always head.png in the external storage root, set again by prepareCameraFile before each
     * use.
     */
    File photoFile;// 照相机拍下图片文件

    // 拍照回调
    private final int requestCode = 2;

    /**
     * Used here only to request the two storage permissions.
     */
    UploadPresenter permissionHelper;
    private UserInfoPresenter presenter;
    private String avatarPath;// 头像存储路径
    private String nickName;// 用户名
    private UserManager userStore;
    /**
     * Compared with the trimmed text on save; if they are equal, no request is sent.
     */
    private String originalNickName;

    private ImageView clearButton;
    /**
     * Set in handleCropResult and read again in onUploadSuccess, so the upload must come from a
     * crop in this same instance.
     */
    private String tempPicPath;// 裁剪过的临时头像路径
    private Bitmap avatarBitmap;// 裁剪过的图片


    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_info);
    }

    @Override
    protected void initViews() {
        userStore = UserManager.getInstance(getApplication());
        // The cached user supplies userId for both requests and the nickname and picture shown in
        // initData.
        userInfo = userStore.getUserInfo();
        userId = userInfo.getUserId();
        avatarView = (RoundedImageView) findView(R.id.user_info_avatar);
        nameEdit = (EditText) findView(R.id.et_user_info_name);
        clearButton = (ImageView) findView(R.id.iv_delete1);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.user_info_title_text));
        setRightText(getString(R.string.save));

        originalNickName = userInfo.getNickName();// 获取原来的昵称
        setNameText(originalNickName);

        avatarView.setCornerRadius(360);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setBorderWidth(5);
        avatarView.setBorderColor(getResources().getColor(R.color.white));

        // A locally saved avatar takes precedence over the server picture URL; with neither,
        // nothing is loaded.
        String resultPath = ClipboardUtils.getLocalAvatarPath(getApplication());

        if (!TextUtils.isEmpty(resultPath)) {
            showAvatar(resultPath);
        } else if (!TextUtils.isEmpty(userInfo.getPic())) {
            showAvatarFromNetwork(userInfo.getPic());
        }

        presenter = new UserInfoPresenterImpl(this);
        permissionHelper = new UploadPresenterImpl(this);
    }

    @Override
    protected void initListeners() {
        new ButtonBinder(clearButton, nameEdit, 14);

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // double tap opens one dialog.
        RxView.clicks(avatarView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showAvatarDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 选择头像图片来源
     */
    final void showAvatarDialog() {
        // A new dialog is built on every tap; row 0 is the camera and row 1 the gallery, matching
        // the cases below.
        pickDialog = new ExpressChooseDialog(this, R.style.dialog);
        ArrayList<ExpressBean> list = new ArrayList<>();
        list.add(new ExpressBean(getString(R.string.taking_pictures)));
        list.add(new ExpressBean(getString(R.string.photo_album)));
        pickDialog.setData(list);
        pickDialog.show();
        pickDialog.setOnChooseListener(new ExpressChooseDialog.OnChooseListener() {
            @Override
            public void chooseExpress(int position) {
                switch (position) {
                    case 0:
                        // 拍照
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                prepareCameraFile(0);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write into photoFile, so
                                // onActivityResult reads the file rather than the result intent.
                                Uri uri = Uri.fromFile(photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 200);
                            } else {
                                ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                            }
                        } else {
                            prepareCameraFile(0);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = Uri.fromFile(photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 200);
                        }

                        break;
                    case 1:
                        // 相册
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The gallery needs both read and write storage; if either is missing,
                            // both are requested through permissionHelper with code 2.
                            if (ActivityCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                Intent intentPic = new Intent(Intent.ACTION_PICK, null);
                                intentPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intentPic, 100);
                            } else {
                                // 申请存取权限
                                permissionHelper.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                            }
                        } else {
                            Intent intentPic = new Intent(Intent.ACTION_PICK, null);
                            intentPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intentPic, 100);
                        }
                        break;

                }
                // The dialog closes after either choice, whether a picker started or permissions
                // were requested.
                pickDialog.dismiss();
            }
        });
    }

    // 获取权限结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Only the first result is checked; a denial asks again for the permissions it
            // answered, unless the user chose not to be asked again.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                ActivityCompat.requestPermissions(this, permissions, 2);
            }
        }
    }

    @Override
    protected void onRightClick() {
        // 昵称没有改变时直接退出，头像已在回调处理方法中上传
        hideKeyboard();
        nickName = nameEdit.getText().toString().trim();// 获取填写的新昵称
        // The checks run in order: an unchanged name just closes, then network, empty and emoji
        // are checked. For example, "  Tom " trims to "Tom" and, if that was the old name, closes
        // without a request.
        if (originalNickName.equals(nickName)) {
            finish();
        } else if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
        } else if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show(getString(R.string.userinfo_username_empty_warning));
        } else if (ValidateUtils.containsEmoji(nickName)) {
            ToastUtils.show(getString(R.string.userinfo_username_have_emoji));
        } else {
            showProgressDialog();
            Map<String, String> params = ApiParams.changeNameParams(getApplication(), userId, nickName);
            // The "cancel" tag passed here is the one onDestroy cancels.
            presenter.changeName(params, getString(R.string.network_again_load), "cancel");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled gallery, camera or crop does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {//相册
            if (data != null) {
                Uri uri = data.getData();
                //开始裁剪
                cropImage(uri);
            } else {//选择图片失败
                ToastUtils.show(getString(R.string.choose_pic_failure));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {//拍照
            // The field may not survive a recreation of the activity while the camera ran, so it
            // is rebuilt to the same head.png path before reading.
            prepareCameraFile(0);
            int degree = DrawableUtils.readPictureDegree(photoFile.getAbsolutePath());
            Bitmap bitmap = DrawableUtils.decodeFile(photoFile);
            if (bitmap == null) {// 照片没写进文件或读不出
                ToastUtils.show(getString(R.string.choose_pic_failure));
                return;
            }
            // A non-zero degree from readPictureDegree is applied to the bitmap and saved back
            // over the same file before cropping.
            if (degree != 0) {//检测是否需要旋转图片
                DrawableUtils.saveBitmap(DrawableUtils.rotateBitmap(degree, bitmap), photoFile.getAbsolutePath());
            }
            Logger.log("userinfo:==" + photoFile + "--" + bitmap.getHeight() + "x" + bitmap.getWidth());
            // The rotated file, not the original capture, is what goes to the crop step as a file
            // Uri.
            cropImage(Uri.fromFile(photoFile));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 300) {//裁剪

            if (data != null) {
                handleCropResult(data);
            } else {//剪裁失败

                ToastUtils.show(getString(R.string.crop_pic_failure));
            }
        }
    }

    /**
     * 剪切图片
     */
    protected void cropImage(Uri uri) {
        Logger.log("userinfo:==" + uri);
        // aspectX and aspectY of 1 with outputX and outputY of 150 ask for a square 150x150
        // result. return-data true asks for the bitmap in the "data" extra, which handleCropResult
        // reads.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 300);
    }

    /**
     * 准备存放图片（拍照）
     */
    private void prepareCameraFile(int flag) {
        photoFile = new File(Environment.getExternalStorageDirectory(), "head.png");
        if (flag == 0) {
            createPhotoFile();
        }
    }

    /**
     * 创建拍照图片文件
     */
    private void createPhotoFile() {
        // A failure to create the file is printed and ignored, leaving the camera to write the
        // path itself.
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示头像
     */
    private void showAvatar(String path) {
        // Memory and disk caching are turned off so that a file rewritten at the same path is
        // decoded again instead of served from cache.
        Glide.with(this).load(path)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.image_settings_avatar)
                .error(R.drawable.image_settings_avatar)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        avatarView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 展示头像
     */
    private void showAvatarFromNetwork(String url) {
        // Server pictures keep Glide's default caching; the placeholder also serves as the error
        // image.
        Glide.with(this).load(url)
                .asBitmap()
                .placeholder(R.drawable.image_settings_avatar)
                .error(R.drawable.image_settings_avatar)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        avatarView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void handleCropResult(Intent data) {
        // With no extras nothing happens. Otherwise head.png is deleted, the "data" bitmap is
        // saved to the temporary path, and the upload starts only if that save succeeded.
        Logger.log("userinfo:=" + data);
        Bundle extras = data.getExtras();
        if (extras != null) {
            prepareCameraFile(1);
            ClipboardUtils.deleteFile(photoFile.getAbsolutePath());// 删除原来的图片
            avatarBitmap = extras.getParcelable("data");
            tempPicPath = ClipboardUtils.getPicPath(getApplication(), "tempheadpic");
            boolean flag = ClipboardUtils.saveBitmap(tempPicPath, avatarBitmap);// 截取的图片存入本地文件夹
            Logger.log("userinfo:=" + flag);
            if (flag) {
                uploadAvatar(tempPicPath);
            } else {
                ToastUtils.show(getString(R.string.upload_failure));
            }

        }
    }

    /**
     * 上传头像(仅仅是修改头像)
     *
     * @param picpath 截取过后的头像图片存放地址的路径
     */
    private void uploadAvatar(String picpath) {
        // Offline, only a toast is shown and the temporary file stays for a later try.
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
        } else {
            showProgressDialog();
            File pic = new File(picpath);
            Map<String, String> params = ApiParams.uploadAvatarParams(getApplication(), userId);
            presenter.uploadAvatar(params, pic, getString(R.string.network_again_load), "cancel");
        }
    }

    @Override
    public void setPresenter(UserInfoPresenter presenter) {

    }

    @Override
    public void onUploadSuccess(String msg) {
        // 上传成功
        dismissProgressDialog();
        // The uploaded temporary image is decoded again and saved to the "headpic" path, and that
        // copy is what gets shown.
        avatarPath = ClipboardUtils.getPicPath(getApplication(), "headpic");
        Bitmap avatarBtmap = DrawableUtils.loadBitmap(tempPicPath);
        boolean flag = ClipboardUtils.saveBitmap(avatarPath, avatarBtmap);
        Logger.log("userinfo:==" + flag);
        if (flag) {
            showAvatar(avatarPath);//从本地获取到的图片
            ToastUtils.show(msg);// 内容为返回的消息
            // UserInfoEvent(1) is posted only when the local copy was saved.
            EventBus.getDefault().post(new UserInfoEvent(1));
        } else {
            ToastUtils.show(getString(R.string.upload_failure));
        }
    }

    @Override
    public void onUploadFailure(String msg) {
        dismissProgressDialog();
        ToastUtils.show(msg);
    }

    @Override
    public void onChangeNameSuccess(String msg) {
        // The name goes into userInfo and the JSON cache only after the server accepts it, so a
        // failure leaves the cache unchanged.
        Logger.log("userInfo:=" + msg);
        dismissProgressDialog();
        ToastUtils.show(getString(R.string.change_success));

        // 存入本地缓存
        userInfo.setNickName(nickName);
        setNameText(nickName);
        String userInfoJson = JSON.toJSONString(userInfo);
        Logger.log("userInfo:==" + userInfoJson);
        userStore.saveUserInfo(userInfoJson);
        EventBus.getDefault().post(new UserInfoEvent(2));
        finish();
    }

    @Override
    public void onChangeNameFailure(String msg) {
        dismissProgressDialog();
        ToastUtils.show(msg);
    }

    /**
     * 为姓名设置值
     */
    public void setNameText(String name) {
        nameEdit.setText(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时取消未完成的网络请求
        OkHttpUtils.getInstance().cancelTag("cancel");
    }
}
