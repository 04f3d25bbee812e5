package com.syvatix.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the SDK's own folders under the app's files directory.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the folder src with all its files and sub folders into dest, creating dest when it is
     * missing. Files already in dest are overwritten.
     */
    public static void copyFolderAndFile(Context context, File src, File dest) throws IOException {
        org.apache.commons.io.FileUtils.copyDirectory(src, dest);
    }

    /**
     * Deletes a file, or a directory with everything in it. Throws when the file does not exist or
     * cannot be deleted.
     */
    public static void forceDelete(File file) throws IOException {
        org.apache.commons.io.FileUtils.forceDelete(file);
    }

    /**
     * Deletes a directory with everything in it; does nothing when it does not exist.
     */
    public static void deleteDirectory(File directory) throws IOException {
        org.apache.commons.io.FileUtils.deleteDirectory(directory);
    }

    /**
     * Creates the directory and any missing parents.
     */
    public static void mkDir(String path) {
        LTFileDirUtils.mkDir(path);
    }
}
