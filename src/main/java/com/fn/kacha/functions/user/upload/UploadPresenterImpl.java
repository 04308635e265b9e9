/*
 * Asks the system for two permissions at once for the activity it was built with, under the
 * caller's request code, so the answer arrives in that activity's callback.
 */
package com.fn.kacha.functions.user.upload;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.fn.kacha.functions.user.upload.base.UploadPresenter;

/**
 * 为选头像申请存储权限；结果回到该 Activity 的 onRequestPermissionsResult。
 */
public class UploadPresenterImpl implements UploadPresenter {

    private final Activity activity;

    public UploadPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void requestPermissions(String permission1, String permission2, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission1, permission2}, requestCode);
    }
}
