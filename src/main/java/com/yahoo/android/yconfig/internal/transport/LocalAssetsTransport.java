/*
 * Serves the configuration from a file in the app's assets instead of the network. It defaults to
 * sample-experiments.json and can wait a set time first to imitate network delay. openStream()
 * checks the file exists, then opens it again for run() to read; a missing file yields null, which
 * run() reports as an IO error.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LocalAssetsTransport extends Transport {
    private final Context context;
    private final String assetFileName;
    public static final String DEFAULT_ASSETS_FILE = "sample-experiments.json";
    private int delayMillis;

    LocalAssetsTransport(Context context) {
        this(context, null);
    }

    LocalAssetsTransport(Context context, String fileName) {
        this(context, fileName, 0);
    }

    /**
     * delayMillis of zero or less means no wait.
     */
    LocalAssetsTransport(Context context, String fileName, int delayMillis) {
        this.context = context;
        if (fileName != null) {
            assetFileName = fileName;
        } else {
            this.assetFileName = DEFAULT_ASSETS_FILE;
        }
        this.delayMillis = delayMillis;
    }

    @Override
    protected void close() {
    }

    @Override
    protected InputStream openStream() throws IOException {
        if (delayMillis > 0) {
            try {
                // An interrupt only cuts the wait short; the interrupt is swallowed and the file
                // is still opened.
                Thread.sleep(delayMillis);
            } catch (InterruptedException ex) {
            }
        }
        if (isAssetAvailable(context, assetFileName)) {
            return context.getAssets().open(assetFileName);
        }
        return null;
    }

    /**
     * Checks by opening and closing the asset. Each failure bumps the shared error counter, and a
     * null context or empty name returns false without counting.
     */
    private boolean isAssetAvailable(Context context, String assetFileName) {
        if (context == null || TextUtils.isEmpty(assetFileName)) {
            return false;
        }
        boolean foundFile = true;

        try {
            InputStream is = context.getAssets().open(assetFileName);
            is.close();
        } catch (FileNotFoundException fe) {
            ConfigManagerImpl.increaseErrorCounter();
            foundFile = false;
            new StringBuilder().append("File Not Found when opening ").append(assetFileName);
        } catch (IOException e) {
            ConfigManagerImpl.increaseErrorCounter();
            foundFile = false;
            new StringBuilder().append("IO Exception when opening ").append(assetFileName);
        }
        return foundFile;
    }
}
