package com.syvatix.sdk.utils;

import java.io.File;

/**
 * Directory helpers for files the SDK stores.
 */
public class LTFileDirUtils {

    /**
     * Creates the directory and any missing parents; returns whether it exists afterwards.
     */
    public static boolean mkDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
