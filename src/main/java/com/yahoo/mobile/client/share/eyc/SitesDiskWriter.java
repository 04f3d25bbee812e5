/*
 * Runnable that writes a partner's raw Sites response body, encoded as UTF-8, to "sites_<partner>"
 * in the ymc cache folder, replacing any older file. The file name matches the prefix the Cache
 * preload reads, so a later Cache loads these Sites back into memory. Any failure is caught and
 * the file write is skipped.
 */
package com.yahoo.mobile.client.share.eyc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Store newly downloaded Sites about a partner in the disk cache
 */
class SitesDiskWriter implements Runnable {
    final Cache cache;
    final String partner;
    final DownloadSitesTask.BackendResponse response;

    SitesDiskWriter(final Cache cache, final String partner, final DownloadSitesTask.BackendResponse response) {
        this.cache = cache;
        this.partner = partner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            new StringBuilder("Put the new Sites in the disk cache for the partner : ").append(partner);
            // getCacheDir is called again here rather than taken from the preload, so the path
            // follows the context at write time.
            final File file = new File(cache.context.getCacheDir().getPath() + "/ymc/sites_" + partner);
            final OutputStream outputStream = new FileOutputStream(file, false);
            // The raw body is written rather than a model, so the preload can parse it with the
            // Sites JSON constructor.
            outputStream.write(response.rawBody.getBytes("UTF-8"));
            outputStream.close();
        } catch (Exception e) {
            new StringBuilder("Failed to save the new Sites in the disk cache for the partner : ").append(partner);
        }
    }
}
