/*
 * Static helpers for building temp image paths, copying, reading, writing, downloading and listing
 * files. The crop and edit helpers build timestamped PNG paths in subfolders of the app's internal
 * files dir and create the empty file up front. Download helpers stream an HTTP body to a file.
 * orderByDate uses isAcceptedBookFolder to list only book-shaped folders, newest first. Most
 * failures are printed or logged and reported as null or false, but downloadFile and WriteCrashLog
 * throw to the caller.
 */
package com.fn.kacha.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
    /**
     * Subfolder names under the files dir, and the file name prefixes for cropped and edited
     * images.
     */
    private static final String CROPED_TEMP = "croped_temp";
    private static final String EDIT_TEMP = "edit_temp";
    private static final String CROP = "crop";
    private static final String EDIT = "edit";

    /**
     * Private so the class is only used through its static methods.
     */
    private FileUtils() {
    }

    /**
     * 裁剪后图像保存路径
     */
    @Nullable
    public static String getCropedTemple(@Nullable Context context) {
        String path = null;
        // Returns null when the context is null or reports no external cache dir, even though the
        // file itself goes under getCropDir.
        if (context != null && context.getExternalCacheDir() != null) {
            // E.g. <filesDir>/croped_temp/crop12345.png. Two calls in the same millisecond get the
            // same path, and the existing file is then left as it is.
            path = getCropDir(context) + File.separator + CROP + System.currentTimeMillis() + ".png";
            File out = new File(path);
            if (!out.exists()) {
                try {
                    // The empty file is created so the path exists before a caller writes to it. A
                    // failure is only printed, and the path is still returned.
                    out.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }


    /**
     * 获取应用缓存路径。
     */
    public static String getCacheDir(Context context) {
        // Returns the internal files dir, not a cache dir.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 图像裁剪文件保存目录。
     */
    public static String getCropDir(Context context) {
        String path = null;
        if (context != null && context.getExternalCacheDir() != null) {
            // The folder is created on demand, so callers can put files in it right away.
            path = getCacheDir(context) + File.separator + CROPED_TEMP;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return path;
    }

    /**
     * 编辑后图像输出路径。
     */
    @Nullable
    public static String getEditOutput(@Nullable Context context) {
        String path = null;

        if (context != null && context.getExternalCacheDir() != null) {
            // Same timestamped pattern as getCropedTemple, but with the edit prefix in the edit
            // folder.
            path = getEditDir(context) + File.separator + EDIT + System.currentTimeMillis() + ".png";
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.e("out put path " + path);
        }
        return path;
    }

    /**
     * 编辑过程临时图像保存目录
     */
    public static String getEditDir(Context context) {
        // Unlike getCropDir this has no null or external-cache check, so the context must be
        // non-null.
        String path = getCacheDir(context) + File.separator + EDIT_TEMP;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 循环压入所有文件。
     */
    public static void recursionFile(File cacheFile, List<File> cacheFiles) {
        // listFiles gives null when cacheFile is not a readable directory, so the caller must pass
        // one.
        File[] files = cacheFile.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // Walks depth first. Only files are added to the list; directories themselves
                // never are.
                recursionFile(file, cacheFiles);
            } else {
                cacheFiles.add(file);
            }
        }
    }


    /**
     * 删除文件
     */
    public static void delFile(String tempPath) {
        File temp = new File(tempPath);
        if (temp.exists()) {
            // The file is renamed to path + ".trash" and then that name is deleted. Neither result
            // is checked, so nothing tells the caller whether the delete worked.
            File to = new File(temp.getPath() + ".trash");
            temp.renameTo(to);
            to.delete();
        }
    }


    /**
     * 删除指定目录
     */
    public static void deleteDir(File file) {
        if (file == null)
            return;
        // Children go first because File.delete only removes an empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i]);
            }
        }
        file.delete();
    }


    /**
     * Null-safe overload for a path string.
     */
    public static void deleteDir(String file) {
        if (file == null)
            return;
        deleteDir(new File(file));
    }

    /**
     * 根据路径判断文件是否存在。
     */
    public static boolean isExist(String path) {
        return new File(path).exists();
    }


    /**
     * 下载文件
     */
    public static File downloadFile(String _path, String dst_dir_path, Handler hanler_down) throws Exception {
        // Always the same file name in the destination dir, so a new download replaces the
        // previous one.
        File apkInstallPath = new File(dst_dir_path, "xxxxx.apk");
        URL url = new URL(_path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // 5 second connect timeout. No read timeout is set.
        con.setConnectTimeout(5 * 1000);
        // Asks for an uncompressed body so that the content length matches the bytes read, which
        // the progress value depends on.
        con.setRequestProperty("Accept-Encoding", "identity");
        // -1 when the server sends no length, which makes the progress values negative.
        double maxLength = con.getContentLength();
        try (InputStream is = con.getInputStream();
             FileOutputStream fos = new FileOutputStream(apkInstallPath);
             BufferedInputStream bis = new BufferedInputStream(is)) {
        byte[] buffer = new byte[10240];
        int len = 0;
        int total_lenth = 0;
        while ((len = bis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total_lenth += len;
            fos.flush();
            // Sends what=0 with the percentage as obj after every chunk. E.g. 5120 of 10240 bytes
            // gives 0.5, which after saveTwoDecimal and *100 is sent as 50.
            hanler_down.obtainMessage(0, (int) (MathUtils.saveTwoDecimal(total_lenth / maxLength) * 100)).sendToTarget();
        }
        } finally {
            // Runs on both success and failure, after the streams are closed.
            con.disconnect();
        }
        return apkInstallPath;
    }

    public static void WriteCrashLog(File logFile, Throwable ex) throws Exception {
        PrintWriter pw = null;
        try {
            // Opened in append mode, so each crash trace is added to the end of the log.
            pw = new PrintWriter(new FileWriter(logFile, true));
            ex.printStackTrace(pw);
            pw.flush();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * 下载图片
     *
     * @param url
     */
    public static File downloadBitmap(String url, String dirPath, String fileName) {
        final int IO_BUFFER_SIZE = 8 * 1024;
        File downloadFile = new File(dirPath, fileName);
        Utils.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {
            final URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            final InputStream in = new BufferedInputStream(urlConnection.getInputStream(),
                    IO_BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(downloadFile), IO_BUFFER_SIZE);
            int b;
            // Copies one byte at a time, with buffering on both sides.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // Closed here so the data is flushed before the file is returned. The finally block
            // closes it again. On an IOException the result is null, and a partly written file may
            // stay on disk.
            out.close();
            return downloadFile;
        } catch (final IOException e) {
            LogUtils.e("Error in downloadBitmap - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                LogUtils.e("Error in downloadBitmap - " + e);
            }
        }
        return null;
    }

    public static boolean saveBitmapToFile(String path, Bitmap mBitmap) {
        boolean result = false;
        // Nothing is written for a null path or a null or recycled bitmap, and false is returned.
        if (path != null && mBitmap != null && !mBitmap.isRecycled()) {
            File f = new File(path);
            try {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                if (f.exists()) {
                    // Any old file at the path is removed through delFile before a new stream is
                    // opened.
                    delFile(f.getPath());
                }
                //create new file
                FileOutputStream fOut = new FileOutputStream(f);
                //write to file with the special format
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
                fOut.close();
                // The bitmap is recycled after a successful save, so the caller must not draw it
                // afterwards. When an exception is thrown it is not recycled.
                if (!mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean write(String path, String data, boolean forceDel) {
        File file = new File(path);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                // With forceDel false an existing file is kept untouched and true is returned
                // without writing.
                if (forceDel) {
                    file.delete();
                } else {
                    return true;
                }
            }
            file.createNewFile();
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(data);
            bw.close();

            fw.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an I/O failure. The file is deleted so no partial content is left.
        if (file.exists()) {
            file.delete();
        }
        return false;
    }

    public static String read(String url) {
        File file = new File(url);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            // Line breaks are dropped: lines "a" and "b" give "ab". The result is null only when
            // the file is missing; a read error returns whatever was read, possibly "".
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * 复制单个文件
     */
    public static boolean copy(String oldPath, String newPath) {
        try {
            // An existing target counts as success and is not overwritten.
            if (new File(newPath).exists()) {
                return true;
            }
            File old_file = new File(oldPath);
            try (FileInputStream fi = new FileInputStream(old_file);
                 FileOutputStream fo = new FileOutputStream(newPath)) {
            // Reads the whole file into one array sized by available().
            byte[] by = new byte[fi.available()];
            fi.read(by);
            fo.write(by);
            }
            return true;
        } catch (java.io.FileNotFoundException e) {
            LogUtils.e("复制文件错误 :" + e.getMessage());
        } catch (IOException ioe) {
            LogUtils.e("复制文件错误 :" + ioe.getMessage());
        }
        return false;
    }

    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source does nothing and logs nothing.
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    // Prints the running byte total to stdout after each chunk.
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                }
            }
        } catch (Exception e) {
            LogUtils.e("复制单个文件操作出错 : " + e.getMessage());
        }

    }

    public static String getFilename(String url) {
        File file = new File(url);
        // Keeps the text before the first dot: "a.b.png" gives "a", and ".png" gives "".
        return file.getName().split("\\.")[0];
    }


    public static String getFormat(String url) {
        if (url == null) {
            return "";
        }
        File file = new File(url);
        String name = file.getName();
        // Keeps the text from the last dot, dot included: "x.tar.gz" gives ".gz". A name with no
        // dot is returned whole.
        return name.substring(name.lastIndexOf(".") > -1 ? name.lastIndexOf(".") : 0);
    }

    public static String getFilenameWithFormat(String url) {
        File file = new File(url);
        return file.getName();
    }


    public static String renameIfExist(String url) {
        if (isExist(url)) {
            File file = new File(url);
            // "dir/a.png" becomes "dir/a_1.png", and "dir/a.b.png" becomes "dir/a_1.png" because
            // getFilename stops at the first dot. The new path is not checked again, so it may
            // exist as well.
            url = file.getParent() + File.separator + getFilename(url) + "_1" + getFormat(url);
        }
        return url;
    }

    public static File[] orderByDate(String fliePath) {
        File file = new File(fliePath);
        if (!file.exists()) {
            // Also null when the path is not a directory, because listFiles then returns null.
            return null;
        }
        File[] fs = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {

                return isAcceptedBookFolder(file);
            }
        });
        // Sorts newest first: the file with the larger lastModified comes earlier.
        Arrays.sort(fs, new Comparator<File>() {

            @Override
            public int compare(File file, File newFile)
            {
                // The long difference is turned into a sign instead of being cast to int, which
                // could overflow for large gaps.
                long diff = newFile.lastModified() - file.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }

        });
        return fs;
    }
    /**
     * False for null arguments or a missing file. Only the last component of the path is compared
     * with name.
     */
    public static boolean compareFileName(String filePath, String name) {
        boolean result = false;
        if (filePath != null && name != null) {
            File file = new File(filePath);
            if (file.exists()) {
                result = file.getName().equals(name);
            }
        }
        return result;
    }

    /**
     * 判断当前文件夹是否为图册
     * @param file 当前文件目录
     * @return 是否是图册样式
     */
    public static boolean isAcceptedBookFolder(File file) {
        boolean result = false;
        // Needs a directory with at least 4 entries and a "book" subfolder with more than 5
        // entries, e.g. 6 files.
        if (file.isDirectory() && file.list().length >= 4) {
            File bookFolder = new File(file.getPath() + File.separator + "book" + File.separator);
            //有文件存在
            if (bookFolder.exists() && bookFolder.list().length > 5) {
                result = true;
            }
        }
        return result;
    }

}
