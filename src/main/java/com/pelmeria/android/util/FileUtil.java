/*
 * File helpers for recursive deletion with an optional filter, background deletion of directories,
 * asset lookup, free space and recursive directory size. deleteInBackground moves a directory
 * aside and hands it to delete on a new thread; the other methods run on the calling thread.
 */
package com.pelmeria.android.util;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class FileUtil {

    private FileUtil() {
    }

    public static boolean delete(File file) {
        return delete(file, null);
    }

    /**
     * The filter applies only to plain files; a directory is always tried after its contents.
     * File.delete fails on a non-empty directory, so a filter that keeps any file leaves the
     * parent directories in place and returns false. A missing file gives false.
     */
    public static boolean delete(File file, FileFilter filter) {
        boolean deleted = false;

        if (file.exists()) {
            if (file.isDirectory()) {
                // Recursively delete directories
                File[] subFiles = file.listFiles();

                for (int i = 0; subFiles != null && i < subFiles.length; i++) {
                    FileUtil.delete(subFiles[i], filter);
                }

                deleted = file.delete();
            }
            else {
                // Delete file
                if (filter == null || filter.accept(file)) {
                    Log.d("IFXShop", "deleting file: " + file.getPath());
                    deleted = file.delete();
                    Log.d("IFXShop", "file: " + file.getPath() + " deleted: " + deleted);
                }
            }
        }

        return deleted;
    }

    public static boolean deleteInBackground(File file) {
        return deleteInBackground(file, null);
    }

    /**
     * The directory is renamed to its path plus the current milliseconds, for example cache to
     * cache12345, which frees the original path at once. True means only that the rename worked;
     * the contents are deleted later, and that result is dropped.
     */
    public static boolean deleteInBackground(final File file, final FileFilter filter) {
        boolean deleted = false;

        if (file.exists()) {
            if (file.isDirectory()) {
                File tmpPath = new File(file.getPath() + System.currentTimeMillis());

                deleted = file.renameTo(tmpPath);

                if (deleted) {
                    final File tmpFile = tmpPath;

                    (new Thread() {
                        public void run() {
                            FileUtil.delete(tmpFile, filter);
                        }
                    }).start();
                }
            }
            else {
                deleted = FileUtil.delete(file, filter);
            }
        }

        return deleted;
    }

    public static boolean existsAsset(Context context, String assetPath) {
        boolean exists = false;

        int idx = assetPath.lastIndexOf("/");
        // An idx below 1 covers both no slash (-1) and a leading slash (0), and in both cases the
        // asset root is listed. Example: fonts/a.ttf lists fonts and looks for a.ttf.
        String path = (idx < 1) ? "" : assetPath.substring(0, idx);
        String assetName = assetPath.substring(idx + 1);

        try {
            String[] assets = context.getAssets().list(path);

            for (int i = 0; i < assets.length; i++) {
                if (assets[i].equals(assetName)) {
                    exists = true;
                    break;
                }
            }
        }
        catch (IOException ex) {
            Log.e("IFXShop", ex.getMessage(), ex);
        }

        return exists;
    }

    public static long getAvailableSpace(String sdCardPath) {
        long availableFileSize;

        try {
            StatFs fileStats = new StatFs(sdCardPath);

            // Both factors are cast to long first: 4096-byte blocks times 1,000,000 blocks is
            // 4,096,000,000, which is past the int maximum.
            availableFileSize = (long)fileStats.getBlockSize() * (long)fileStats.getAvailableBlocks();
        }
        catch (IllegalArgumentException ex) {
            // A path that StatFs rejects reports zero free bytes.
            availableFileSize = 0;
            Log.e("IFXShop", "Could not execute StatFS on path " + sdCardPath, ex);
        }

        return availableFileSize;
    }

    public static long getDirSize(File directory) {
        long result = 0;

        // listFiles returns null for a non-directory or on an I/O error, and such an entry adds
        // nothing.
        File[] fileList = directory.listFiles();

        for (int i = 0; fileList != null && i < fileList.length; i++) {
            // Recursive call if it's a directory
            if (fileList[i].isDirectory()) {
                result += FileUtil.getDirSize(fileList[i]);
            }
            else {
                // Sum the file size in bytes
                result += fileList[i].length();
            }
        }

        return result;
    }

}
