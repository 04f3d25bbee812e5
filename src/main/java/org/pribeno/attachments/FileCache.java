/*
 * Builds paths and File objects for names inside the app cache directory, which is resolved once
 * at construction, and can delete its entries.
 */
package org.pribeno.attachments;

import android.content.Context;

import java.io.File;

import org.pribeno.settings.JKLog;
import org.pribeno.util.FileUtils;

public class FileCache {
	
    private File mCacheDir;
	
	public FileCache(Context context) {
		mCacheDir = FileUtils.getCacheDir(context);
	}

    /**
     * A null listing is a no-op. Only direct children are deleted, and delete results are ignored,
     * so a non-empty subdirectory stays without notice.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null)
            return;

        for (File file : files)
            file.delete();
    }

    public File createCacheFile(String fileName) {
    	String path = createCacheFilePath(fileName);
    	return new File(path);
    }
    
    /**
     * Gives the same path as createLocalCachedPath but also logs it. No file is created on disk.
     */
    public String createCacheFilePath(String fileName) {
    	String thumbnailFilePath = mCacheDir.getAbsolutePath() + File.separator + fileName;
    	JKLog.d("ATTACHMENT", "Thumbnail path " + thumbnailFilePath);
    	return thumbnailFilePath;
    }
    
    public String createLocalCachedPath(String fileName) {
        String path = mCacheDir.getAbsolutePath() + File.separator + fileName;
        return path;
    }

}
