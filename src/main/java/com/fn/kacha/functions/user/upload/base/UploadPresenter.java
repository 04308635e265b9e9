package com.fn.kacha.functions.user.upload.base;

/**
 * 选头像前申请所需的权限
 */
public interface UploadPresenter {

    /**
     * 申请两项权限，结果回到 Activity 的 onRequestPermissionsResult
     */
    void requestPermissions(String permission1, String permission2, int requestCode);
}
