package com.fn.kacha.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fn.kacha.ui.model.UserInfo;

import java.io.File;

/**
 * Files of the user's avatar and picture files in general.
 */
public class ClipboardUtils {

    private static final String AVATAR_DIR = "avatar";
    private static final String AVATAR_NAME = "headpic";

    private ClipboardUtils() {
    }

    /**
     * @return the path of the picture named {@code name} in the logged-in user's avatar folder
     * (made if missing), so one user's avatar is never shown for another
     */
    public static String getPicPath(Context context, String name) {
        UserInfo user = UserUtils.getInstance(context.getApplicationContext()).getLoginUser();
        String owner = user == null || TextUtils.isEmpty(user.getUserId()) ? "guest" : user.getUserId();
        File dir = new File(new File(context.getFilesDir(), AVATAR_DIR), owner);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, name + ".jpg").getAbsolutePath();
    }

    /**
     * @return the saved avatar's path, or null when none has been saved
     */
    public static String getLocalAvatarPath(Context context) {
        String path = getPicPath(context, AVATAR_NAME);
        return exists(path) ? path : null;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return BitmapUtils.writeImageToDisk(bitmap, path);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * @return true when the file is gone afterwards
     */
    public static boolean delete(String path) {
        if (path == null) return false;
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }
}
