/*
 * Maps albums to folders on local storage. initManager picks the working album, whose folder is
 * the cached base directory plus the album id, and the book's JSON and zip paths sit under its
 * "book" subfolder. zipBook packs the edited image of each page and a JSON map of position to file
 * name into book.zip. closeWorkingAlbum clears the album and, in the background, deletes
 * base-directory entries not named after a book in the database. The static fields BASE_DIR and
 * WORKING_BOOK hold state that every caller shares.
 */
package com.fn.kacha.ui.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ZipUtils;
import com.fn.kacha.ui.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有与本地存储资源相关的管理类
 *
 */
public class BookManager {

    private static final String BOOK_DIR_NAME = "book";
    private static final String BASE_DIR_NAME = "album";
    /**
     * Cached after the first lookup that finds a path. It stays null when storage is mounted but
     * there is no external cache dir, so the next call tries again.
     */
    private static String BASE_DIR = null;
    /**
     * Id of the album in use; getWorkingDirectory and every path built from it follow this value.
     */
    private static String WORKING_BOOK = null;
    private static final String BOOK_JSON_FILE = "fileJson.txt";
    private static final String BOOK_ZIP_FILE = "book.zip";


    /**
     * 初始化作业文件夹
     */
    public static boolean initManager(Context context, String albumID) {
        // Sets up again when there is no album, when albumID is null or when the id differs.
        // Calling with the current id returns true without checking the folder. A null albumID
        // clears the working album and returns false.
        if (WORKING_BOOK == null || albumID == null ||
                !WORKING_BOOK.equals(albumID)) {
            WORKING_BOOK = albumID;
            if (getWorkingDirectory(context) == null || WORKING_BOOK == null) {
                LogUtils.e("initManager failed");
                return false;
            }
            // mkdirs also creates the base album folder if it is missing. For example, the first
            // call with "42" creates ".../album/42/".
            File file = new File(getWorkingDirectory(context));
            if (!file.exists()) {
                if (file.mkdirs()) {
                    LogUtils.e("initManager succuess");
                    return true;
                } else {
                    LogUtils.e("initManager failed");
                    return false;
                }
            } else {
                LogUtils.e("initManager succuess");
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 得到正在使用的相册名
     * */
    public static String getWorkingAlbum() {
        return WORKING_BOOK;
    }

    /**
     * 关闭相册
     */
    public static void closeWorkingAlbum(Context context) {
        // Clears the album before the cleanup. The cleanup compares folder names with book names
        // in the database, not with the working album.
        WORKING_BOOK = null;
        LogUtils.e("closeWorkingAlbum");
        cleanJunkFile(context);
    }

    /**
     * Builds one Page per item with the item's list index as its position, so positions start at 0
     * and follow the list order.
     */
    public static Page[] savePages(Context context, List<ImageItem> list, Book book) {
        Page[] pages = new Page[list.size()];
        for (int i = 0; i < pages.length; i++) {
            Page p = new Page();
            ImageItem item = list.get(i);
            p.setEditPath(item.getEditUrl());
            p.setOriginPath(item.getPath());
            p.setBook(book);
            p.setPosition(i);
            pages[i] = p;
        }
        return pages;
    }

    /**
     * Returns null for a null list and an empty list for an empty one. The edit path is set only
     * when non-empty, and position and book are left unset, unlike in savePages.
     */
    public static List<Page> wrapPages(Context context, List<ImageItem> list) {
        List<Page> pageList = new ArrayList<>();
        if (list == null) {
            pageList = null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                Page p = new Page();
                ImageItem item = list.get(i);
                if(!TextUtils.isEmpty(item.getEditUrl()))
                    p.setEditPath(item.getEditUrl());
                p.setOriginPath(item.getPath());
                pageList.add(p);
            }
        }
        return pageList;
    }

    /*
        获取基础文件目录，是指 album
     */
    public static String getBaseDir(Context context) {
        // Uses the external cache dir plus "album" when storage is mounted, and the internal cache
        // dir otherwise.
        if (BASE_DIR == null) {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                LogUtils.e("context.getExternalCacheDir(): " + context.getExternalCacheDir());
                if (context.getExternalCacheDir() != null)
                    BASE_DIR = context.getExternalCacheDir().getPath() + File.separator +
                            BASE_DIR_NAME;
            } else {
                BASE_DIR = context.getCacheDir().getPath() + File.separator + BASE_DIR_NAME;
                LogUtils.e("context.getCacheDir(): " + context.getExternalCacheDir());
            }
        }
        return BASE_DIR;
    }

    public static String getWorkingDirectory(Context context) {
        // The path ends with a separator, and callers append names directly. With base ".../album"
        // and album "42", this gives ".../album/42/"; with no base dir it is null, as callers check.
        String baseDir = getBaseDir(context);
        return baseDir != null ? baseDir + File.separator + getWorkingAlbum() + File.separator : null;
    }

    private static String getBookJsonLocation(Context context) {
        String basePath = getWorkingDirectory(context);
        // With the working folder ".../album/42/", this gives ".../album/42/book/fileJson.txt".
        return basePath != null ? basePath + BOOK_DIR_NAME + File.separator + BOOK_JSON_FILE : null;
    }

    /**
     * @return 返回压缩包对应的位置
     */
    public static String getBookZipLocation(Context context) {
        String basePath = getWorkingDirectory(context);
        return basePath != null ? basePath + BOOK_DIR_NAME + File.separator + BOOK_ZIP_FILE: null;
    }

    /**
     * 将所有编辑后的图片与记录 “位置” “文件名” 的json文件打包成Zip文件，如
     *  "1": "2.jpg",
     *  "2": "4.jpg",
     * @return 压缩包是否生成成功
     */
    public static boolean zipBook(Context context, Book book) {
        if (book == null) return false;

        List<File> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();

        try {

            List<Page> pages = DBController.getInstance(context).getSortedPages(book);

            // The JSON keys are 1-based positions in the sorted page list, and pages whose edited
            // file is missing are skipped but still count. With pages a, b and c where b's file is
            // missing, the JSON is {"1":"a.jpg","3":"c.jpg"} and the zip gets a, c and the JSON.
            for (int i=0; pages != null && i<pages.size(); i++) {

                Page page = pages.get(i);

                String picPath = page.getEditPath();

                if (FileUtils.isExist(picPath)) {
                    String picName = FileUtils.getFilenameWithFormat(picPath);
                    jsonObject.put(String.valueOf(i + 1), picName);
                    File f = new File(picPath);
                    list.add(f);
                }
            }

            // If the JSON cannot be written, no zip is made and the result is false.
            if (FileUtils.write(getBookJsonLocation(context), jsonObject.toString(), true)) {

                // 生成zip文件
                String jsonPath = getBookJsonLocation(context);
                if (!TextUtils.isEmpty(jsonPath)) {
                    File file = new File(jsonPath);
                    // 把生成的json文件加入压缩文件
                    list.add(file);
                    // 先删除老的ZIP文件
                    FileUtils.delFile(getBookZipLocation(context));
                    // 产生最终的ZIP文件
                    ZipUtils.ZipFiles(list, getBookZipLocation(context));

                    return FileUtils.isExist(getBookZipLocation(context));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 根据数据库异步删除当前文件夹内的无用文件
     */
    public static void cleanJunkFile(final Context context) {
        final String baseDir = getBaseDir(context);
        if (baseDir == null) return;
        else {
            // The scan and the deletes run off the calling thread through AsyncTask.execute, so
            // the method returns before any file is removed.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    File baseDirFiles = new File(baseDir);
                    // Checks each entry directly under the base dir by name, and deletes
                    // recursively every entry whose name matches no stored book's name.
                    File[] files = baseDirFiles.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        File subFile = files[i];
                        boolean exist = isExistInDB(context,subFile);
                        if (!exist) {
                            FileUtils.deleteDir(subFile);
                            LogUtils.e(subFile.getPath() + " is deleted ");
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断给定路径的文件是否存在于数据库中
     */
    public static boolean isExistInDB(Context context,File path) {
        // Matches the file's name exactly against each book's getName and returns on the first
        // match. Since cleanJunkFile calls this per entry, the books are read once for each entry.
        DBController dbController = DBController.getInstance(context);
        List<Book> bookList = dbController.getSortedBooks();
        boolean result = false;

        for(int i=0;i<bookList.size();i++){

            if(path.getName().equals(bookList.get(i).getName())){
                result = true;
                return result;
            }
        }

        return result;

    }
}
