package com.fn.kacha.ui.widget;

import android.text.TextUtils;

import com.fn.kacha.tools.FileUtils;

import java.io.File;

import rx.functions.Func1;

/**
 * Downloads an advert push's picture into the app's files and gives its local path, or null when
 * there is no picture or the download failed.
 */
class PicDownloadMapper implements Func1<String, String> {

    private final CustomMessageHandler handler;

    PicDownloadMapper(CustomMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public String call(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return null;
        }
        File dir = new File(FileUtils.getCacheDir(handler.context), "advert");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "advert_" + Integer.toHexString(picUrl.hashCode()) + extension(picUrl);
        File file = FileUtils.downloadBitmap(picUrl, dir.getAbsolutePath(), name);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The picture's file extension from its address (".jpg" when it has none).
     */
    private static String extension(String picUrl) {
        String path = picUrl.split("[?#]", 2)[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || name.length() - dot > 5) {
            return ".jpg";
        }
        return name.substring(dot);
    }
}
