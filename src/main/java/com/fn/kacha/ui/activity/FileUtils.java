/*
 * Turns the phone's JPEG and PNG pictures into picker folders. loadFolders asks MediaStore for
 * paths, newest modified first. Only when that gives none does it scan the external storage and
 * sort the files the same way. It then drops paths whose file is gone and fills the all-pictures
 * folder and one folder per parent directory from the same ordered list. The only state is the
 * Context used for the query.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.fn.kacha.ui.model.ImageFolder;
import com.fn.kacha.ui.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the phone's pictures for the photo picker, grouped by folder. The first folder is "所有图片"
 * with every picture, newest first; the others follow in the order their newest picture appears.
 */
public class FileUtils {

    private static final String ALL_PICTURES = "所有图片";
    /** How deep the file scan goes below the storage root when the media store has nothing. */
    private static final int MAX_SCAN_DEPTH = 4;

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    public List<ImageFolder> loadFolders() {
        List<String> paths = queryMediaStore();
        if (paths.isEmpty()) {
            paths = scanStorage();
        }
        ImageFolder all = newFolder(ALL_PICTURES, null);
        Map<String, ImageFolder> byDir = new LinkedHashMap<>();
        for (String path : paths) {
            File file = new File(path);
            // A path with no file behind it is left out of both the all folder and its directory
            // folder.
            if (!file.exists()) {
                continue;
            }
            ImageItem item = new ImageItem();
            item.setPath(path);
            add(all, item);
            // Directory folders are keyed by full parent path and named by its last part:
            // /sdcard/DCIM/Camera/a.jpg lands in a folder named Camera, kept apart from any other
            // Camera folder elsewhere.
            String dir = file.getParent();
            ImageFolder folder = byDir.get(dir);
            if (folder == null) {
                folder = newFolder(new File(dir).getName(), dir);
                byDir.put(dir, folder);
            }
            // Each folder gets its own ImageItem for the same path, so the all folder and a
            // directory folder share no item objects.
            ImageItem copy = new ImageItem();
            copy.setPath(path);
            add(folder, copy);
        }
        List<ImageFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }

    private ImageFolder newFolder(String name, String dir) {
        ImageFolder folder = new ImageFolder();
        folder.setName(name);
        folder.setDir(dir);
        folder.images = new ArrayList<>();
        return folder;
    }

    private void add(ImageFolder folder, ImageItem item) {
        // The first item added becomes the cover; with paths newest first, that is the folder's
        // newest picture.
        if (folder.images.isEmpty()) {
            folder.setFirstImagePath(item.getPath());
        }
        folder.images.add(item);
    }

    private List<String> queryMediaStore() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                // The column index is looked up by name rather than assumed.
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
        } catch (RuntimeException e) {
            // No media store (or no permission): fall back to the file scan.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /** Pictures under the external storage root, newest first. Hidden folders are skipped. */
    private List<String> scanStorage() {
        List<File> found = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            scan(root, 0, found);
        }
        File[] files = found.toArray(new File[found.size()]);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first by lastModified, matching the MediaStore order; Long.compare
                // avoids the overflow of a long subtraction.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private void scan(File dir, int depth, List<File> found) {
        // listFiles gives null for an unreadable folder, which ends this branch.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden files are skipped as well as hidden folders.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // Trace: root is depth 0, so root/a/b/c/d/x.jpg is found at depth 4, while a
                // folder inside d is not entered.
                if (depth < MAX_SCAN_DEPTH) {
                    scan(child, depth + 1, found);
                }
            } else {
                // Lower-casing with Locale.US makes PHOTO.JPG match regardless of the device
                // locale.
                String name = child.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    found.add(child);
                }
            }
        }
    }
}
