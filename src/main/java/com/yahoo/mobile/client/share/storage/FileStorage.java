package com.yahoo.mobile.client.share.storage;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A set of utility methods for file storage in Android.
 *
 */

public class FileStorage {

    /**
     * The characters are quoted inside a character class, so each one is matched literally,
     * including the backslash and the double quote.
     */
    private static final String illegalCharsPattern = "[" + Pattern.quote("/\\?%*:|\"<>") + "]";

    /**
     * @param file A file or directory.
     * @param filter For directories, only calculate file sizes for entries
     *               whose filenames match this filter. If no filter is needed
     *               (or file is a file, not a directory), this may be null.
     *
     * @return If file is a file, returns the file's size.
     *         If file is a directory, returns the total size for all files
     *         in the directory and its subdirectories that match the filter.
     */
    @IntRange(from = 0)
    public static long getMatchingFilesSize(@NonNull File file, @Nullable final Pattern filter) {
        long totalSize = 0;

        // A missing path counts as 0 bytes.
        if (!file.exists()) {
            // Size is undefined
            return totalSize;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        // The filter applies only to the direct entries of this directory. A subdirectory that
        // matches is summed in full, because the recursion passes a null filter.
        File[] subfiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filter == null) {
                    return true;
                } else {
                    Matcher matcher = filter.matcher(filename);
                    return matcher.matches();
                }
            }
        });

        // A directory with no matching entries gives 0.
        if (Util.isEmpty(subfiles)) {
            return totalSize;
        }

        for (File subfile : subfiles) {
            if (subfile.exists() && subfile.isDirectory()) {
                totalSize += getMatchingFilesSize(subfile, null);
            } else {
                totalSize += subfile.length();
            }
        }

        return totalSize;
    }

    /**
     * Gets the most suitable directory for storing application files,
     * including video and pictures.
     *
     * @param context
     * @return {@code null} if no suitable storage is available.
     *         {@code Context.getExternalFilesDir()} if external storage is mounted.
     *         {@code Context.getFileDir()} otherwise.
     */
    @Nullable
    public static File getSuitableStorageDirectory(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        String state = null;
        // getExternalStorageState() can throw an exception on some devices
        try {
            // Only NullPointerException, and runtime exceptions caused by RemoteException, are
            // swallowed. They leave state null, which falls back to internal storage. Any other
            // runtime exception propagates.
            state = Environment.getExternalStorageState();
        } catch(NullPointerException doNada) {
        } catch (RuntimeException e) {
            if (!(e.getCause() instanceof RemoteException)) {
                throw e;
            }
        }

        if (state != null && Environment.MEDIA_MOUNTED.equals(state)) {
            // A swallowed failure here also falls through to internal storage. If
            // getExternalFilesDir returns null, that null is returned as is.
            try {
                // getExternalFilesDir() can throw NullPointerException on some devices
                return context.getExternalFilesDir(null);
            } catch (NullPointerException e) {
                // Nothing to do
            } catch (RuntimeException e) {
                if (!(e.getCause() instanceof RemoteException)) {
                    throw e;
                }
                // Nothing to do
            }
        }

        // Internal storage
        return context.getFilesDir();
    }

    /**
     * Returns the absolute path of getSuitableStorageDirectory, or null when that returns null,
     * for example for a null context.
     */
    public static String getYahooAppDataFolder(Context iContext) {
        File lYahooSharedFolder;
        String lLocalFolder = null;
        lYahooSharedFolder = getSuitableStorageDirectory(iContext);

        if (lYahooSharedFolder != null) {
            lLocalFolder = lYahooSharedFolder.getAbsolutePath();
        }

        return lLocalFolder;
    }

    /**
     * This returns the size of the folder in bytes
     *
     * @param folder
     * @param label
     * @param divisor
     */
    public static long logFolderSize(File folder, String label, int divisor) {
        // Sums sizes recursively. The divisor only scales the message values, and the returned
        // total stays in bytes. A divisor of 0 throws ArithmeticException once a message is built.
        long size = 0;

        if (folder == null) {
            return size;
        }

        if (!folder.isDirectory()) {
            size = folder.length();
        } else {
            File[] files = folder.listFiles();
            if (files == null) {
                return size;
            }
            for (File fileOrFolder : files) {
                if (fileOrFolder.isFile()) {
                    if (Log.sLogLevel <= 5) {
                        // Only files of at least 100 MiB (104,857,600 bytes) get a per-file
                        // message, while every subdirectory gets one.
                        if (fileOrFolder.length() >= (100 * 1024 * 1024)) {
                            String msg = "f " + label + fileOrFolder.getName() + ": " + fileOrFolder.length() / divisor;
                        }
                    }
                    size += fileOrFolder.length();
                } else {
                    // Each level of nesting adds two spaces to the label, so messages are indented
                    // by depth.
                    long folderSize = logFolderSize(fileOrFolder, label + "  ", divisor);
                    size += folderSize;
                    if (Log.sLogLevel <= 5) {
                        String msg = "d " + label + fileOrFolder.getName() + ": " + folderSize / divisor;
                    }
                }
            }
        }

        return size;
    }

    /**
     * Remove the directory and all subdirectories or files.
     *
     * @param directory
     * @return {@code true} if and only if the delete was successful;
     * {@code false} otherwise. If this is called on a file, will return false.
     */
    public static boolean removeDirectory(@NonNull File directory) {
        // Children are deleted first because File.delete only removes empty directories. Deletion
        // continues after a failure so that as much as possible is removed, but any single failure
        // makes the result false.
        boolean success = false;
        if (directory.isDirectory()) {
            success = true;
            File[] files = directory.listFiles();
            if (files == null) {
                return false;
            }
            for(File file : files) {
                if (file.isDirectory()) {
                    success &= removeDirectory(file);
                } else {
                    success &= file.delete();
                }
            }
            success &= directory.delete();
        }
        return success;
    }

    /**
     * Sanitizes a filename.
     *
     * @param filename A String that is intended to be used as a filename.
     * @return The filename, but will all illegal filename characters removed.
     */
    @NonNull
    public static String sanitizeFileName(@NonNull String filename) {
        // An empty name is returned unchanged. Otherwise every illegal character is dropped, e.g.
        // "a/b:c" becomes "abc".
        if (Util.isEmpty(filename)) {
            return filename;
        } else {
            // remove all illegal characters
            return filename.replaceAll(illegalCharsPattern, "");
        }
    }

}
