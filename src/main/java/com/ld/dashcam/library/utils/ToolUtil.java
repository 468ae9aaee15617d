/*
 * File, media-store and display helpers for a folder named "Roadcam" in download storage. The
 * static root_path and tab_path decide where getAppDir, getCacheDir and getDownloadDir point, and
 * those directories feed the path builders and the two prefix-swapping converters. tab_path must
 * be assigned before any of these runs, since File throws on a null child name. The other helpers
 * create or delete files, remove media-store rows, convert between dp and px, and read the display
 * size.
 */
package com.ld.dashcam.library.utils;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class ToolUtil {
    public static String root_path = "/storage/emulated/0/Android/data/com.example.roadcam.test/files/Download";
    public static String tab_path;
    /**
     * Computed once when the class loads, from root_path's initial value, so assigning root_path
     * later does not move the thumbnail cache.
     */
    public static String local_thumbnail_path = root_path + "/Roadcam/.cache";

    /**
     * Makes an empty file at Roadcam/subDir/fileName under the app's external download folder,
     * deleting any file already there. Returns null if external storage is unavailable or the
     * folder cannot be made. Also returns null if createNewFile fails or returns false, for
     * example because the old file could not be deleted.
     */
    @NonNull
    public static File createFile(Context context, String fileName, String subDir) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if(null == downloadDir){
            return null;
        }
        File dir = new File(downloadDir, "Roadcam/" + subDir);
        if (!dir.exists() && !dir.mkdirs()) {
            dir.getAbsolutePath();
            return null;
        }

        File file = new File(dir, fileName);
        file.getAbsolutePath();
        // An existing file with the same name is replaced
        if (file.exists() && file.delete()) {
            file.getAbsolutePath();
        }
        try {
            if (file.createNewFile()) {
                file.getAbsolutePath();
                return file;
            }
            file.getAbsolutePath();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * destDir is joined to "Roadcam" with no separator, and fileName is joined to destDir the same
     * way, so a destDir of "/clips/" gives Roadcam/clips/ and Roadcam/clips/fileName. Returns null
     * only when external storage is not mounted.
     */
    public static File getDCIMFile(String destDir, String fileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Roadcam" + destDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File fl = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Roadcam" + destDir + fileName);
            if (!fl.exists()) {
                try {
                    fl.createNewFile();
                } catch (Exception e) {
                }
            }
            return fl;
        }
        return null;
    }

    /**
     * For a directory, only its direct children are deleted. File.delete fails on a non-empty
     * subdirectory, and then the outer directory stays as well. All errors are ignored.
     */
    public static void DeleteFile(File file) {
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; ++i) {
                        files[i].delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * mkdir makes only one level, so the Roadcam folder must already exist; checkLocalFolder
     * creates it first.
     */
    public static File LocalCache() {
        File dir = new File(local_thumbnail_path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File LocalFilde(String name) {
        File file = LocalCache();
        return new File(file, name);
    }

    /**
     * Decodes the first four bytes as a big-endian int, so {0, 0, 1, 2} gives 258.
     */
    private static int byteArrayToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24
                | (bytes[1] & 0xFF) << 16
                | (bytes[2] & 0xFF) << 8
                | (bytes[3] & 0xFF);
    }

    /**
     * Replaces each occurrence of the cache directory path with the download directory path. Both
     * lookups create their directories if they are absent.
     */
    public static String cacheFilePath2RealFilePath(String file) {
        return file.replace(getCacheDir().getAbsolutePath(), getDownloadDir().getAbsolutePath());
    }

    /**
     * Roadcam is made before .cache because mkdir creates only one level. The result is true only
     * if both folders exist afterwards.
     */
    public static boolean checkLocalFolder() {
        File dir = new File(root_path + "/Roadcam");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File cacheDir = new File(local_thumbnail_path);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return dir.exists() && cacheDir.exists();
    }

    /**
     * Deletes the file first and then its media-store row. A name ending in "mp4", in any letter
     * case, selects the video table; anything else selects the image table.
     */
    public static void deleteFile(Context context, String path) {
        new File(path).delete();
        Uri uri;
        if (path.toLowerCase().endsWith("mp4")) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, "_data LIKE ?", new String[]{path});
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, "_data LIKE ?", new String[]{path});
        }
    }

    /**
     * Adding 0.5 before the cast rounds positive values to the nearest int: 10 dp at density 2.75
     * gives 27.5 + 0.5, which becomes 28.
     */
    public static int dp2px(Context context ,float dpValue) {
        // 缩放因子
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any exception from building or checking the path, such as a null path, returns false.
     */
    public static boolean fileIsExists(String path) {
        boolean result = false;
        boolean exists;
        try {
            exists = new File(path).exists();
        } catch (Exception e) {
            return false;
        }

        if (!exists) {
            return result;
        } else {
            result = true;
            return result;
        }
    }

    public static File genNewCacheFile(String path) {
        return new File(getCacheDir() , path);
    }

    public static File genNewDownloadFile(String path) {
        return new File(getDownloadDir(), path);
    }

    /**
     * Keeps the text after the last "/" and places it in the download folder: "a/b/c.mp4" gives
     * download/c.mp4. split drops trailing empty parts, so "a/b/" gives b. Null or empty input
     * returns null, and so does "/", which splits to an empty array and throws an index error that
     * is caught.
     */
    public static File genNewFilePath(String oldPath) {
        try {
            if (oldPath != null) {
                if(!oldPath.isEmpty()){
                    String[] parts = oldPath.split("/");
                    return genNewDownloadFile(parts[parts.length - 1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getAppDir() {
        File dir = new File(root_path, "Roadcam");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Builds root_path/Roadcam/tab_path, the same location that getDownloadDir builds.
     */
    public static File getCacheDir() {
        File dir = new File(getAppDir(), tab_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDownloadDir() {
        File dir = new File(getAppDir(), tab_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getRepeat(String path) {
        File file = new File(getDownloadDir(), path);
        file.exists();
        return file;
    }

    public static Point getWindowScreenRealSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 使用 getRealSize 获得屏幕分辨率(单位px)
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }
    public static Point getWindowScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 使用 getSize 获得屏幕可用尺寸(单位px)
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    public static int px2dp(Context context, float pxValue) {
        // 缩放因子
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String realFilePath2CacheFilePath(String path) {
        return path.replace(getDownloadDir().getAbsolutePath(), getCacheDir().getAbsolutePath());
    }
    /**
     * A null file is ignored. The scan runs asynchronously, with no MIME types and no completion
     * listener.
     */
    public static void scanFileAsync(Context context, File file) {
        if (file != null) {
            file.getAbsolutePath();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, (String[])null, (MediaScannerConnection.OnScanCompletedListener)null);
        }
    }

}
