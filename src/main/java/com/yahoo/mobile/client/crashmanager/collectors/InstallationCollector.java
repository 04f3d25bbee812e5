package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A random id of this installation, kept in a file of the app; made on first use and gone when
 * the file is deleted or the app is reinstalled.
 */
public final class InstallationCollector {
    private static final String FILE_NAME = "YCM_INSTALLATION";
    private static String cachedId;

    private InstallationCollector() {
    }

    public static synchronized String installationId(Context context) {
        if (cachedId != null) {
            return cachedId;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(Util.toUtf8(Util.getRandomUuidString()));
                } finally {
                    Util.safeClose(out);
                }
            }
            FileInputStream in = new FileInputStream(file);
            try {
                String id = Util.readStream(in, (int) file.length());
                cachedId = id == null ? null : id.trim();
            } finally {
                Util.safeClose(in);
            }
            return cachedId;
        } catch (IOException e) {
            Log.exception(e, "in InstallationCollector.installationId");
            return null;
        }
    }

    /**
     * Returns whether an id was deleted; the next call to installationId makes a new one.
     */
    public static synchronized boolean deleteInstallationId(Context context) {
        cachedId = null;
        File file = new File(context.getFilesDir(), FILE_NAME);
        return file.exists() && file.delete();
    }
}
