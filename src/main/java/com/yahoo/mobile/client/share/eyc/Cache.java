/*
 * Keeps three in-memory caches keyed by string: Applications per partner, Sites per partner and
 * icon bitmaps per appId, each paired with a map of epoch-millisecond timestamps. The constructor
 * scans the "ymc" folder under the app cache directory and, on the shared thread pool, parses each
 * file by its name prefix into the matching map, deleting any file that fails to load. The
 * download tasks in this package write into the same maps and, through the same pool, into files
 * with the same prefixes, so a later Cache picks them up. clearCache empties both the folder and
 * all six maps.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.eyc.model.Sites;
import com.yahoo.mobile.client.share.util.NamedThreadFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Cache {
    /**
     * Sixteen fixed threads, static so every Cache shares them; they run the preload jobs below
     * and the disk writes scheduled by the download tasks and SitesDiskWriter.
     */
    static final Executor fetchExecutor = Executors.newFixedThreadPool(16, new NamedThreadFactory("YMC - Cache"));
    final Context context;

    /**
     * Keyed by appId; concurrent maps because pool threads put into them while other threads read.
     */
    final Map<String, Bitmap> iconCache = new ConcurrentHashMap<String, Bitmap>();
    final Map<String, Long> iconTimestamps = new ConcurrentHashMap<String, Long>();

    /**
     * Keyed by partner; the timestamp map holds the file's lastModified after a preload, or the
     * download time after a fetch.
     */
    final Map<String, Applications> applicationsCache = new ConcurrentHashMap<String, Applications>();
    final Map<String, Long> applicationsTimestamps = new ConcurrentHashMap<String, Long>();

    /**
     * Public and keyed by partner, like applicationsCache.
     */
    public final Map<String, Sites> sitesCache = new ConcurrentHashMap<String, Sites>();
    public final Map<String, Long> sitesTimestamps = new ConcurrentHashMap<String, Long>();

    public Cache(final Context context) {
        this.context = context;
        // The preload only queues jobs, so the maps may still be filling after the constructor
        // returns.
        preloadDiskCache();
    }

    /**
     * Remove all data from the cache.
     */
    public final synchronized void clearCache() {
        // Only direct children of ymc are deleted, and any failure is swallowed so the maps below
        // are still cleared; preload jobs already queued on the pool are not cancelled and can add
        // entries again afterwards.
        try {
            final File[] files = (new File(context.getCacheDir(), "ymc/")).listFiles();
            if (files != null) {
                for (final File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }

        applicationsCache.clear();
        applicationsTimestamps.clear();

        sitesCache.clear();
        sitesTimestamps.clear();

        iconCache.clear();
        iconTimestamps.clear();
    }

    /**
     * Pre-load the disk cache entries for applications, icons and sites in the background
     * and add them to the in-memory caches.
     */
    private void preloadDiskCache() {
        // Make sure we have a cache directory
        final File here = context.getCacheDir();
        // Without a cache directory nothing is preloaded and the maps start empty.
        if (here == null) {
            Log.wtf("YMC - Cache", "No cache directory found!");
            return;
        } else if (!here.exists()) {
            if (!here.mkdirs()) {
                return;
            }
        }

        // Get EYC directory from the cache directory and make sure it exists
        final File eycDir = new File(here.getPath() + "/ymc/");
        new StringBuilder("YMC cache directory is ").append(eycDir.getPath());

        // mkdir is enough here because the parent was created or checked above.
        if (!eycDir.exists()) {
            if (!eycDir.mkdir()) {
                return;
            }
        }

        // Asynchronously pre-load and decode the cache entries
        final File[] files = eycDir.listFiles();
        // listFiles returns null on an I/O error, which also leaves the maps empty.
        if (files == null) {
            return;
        }

        for (final File entry : files) {
            if (entry.getName().startsWith("applications_")) {
                // For a file named "applications_abc", substring(13) yields the partner "abc".
                final String partner = entry.getName().substring(13); // how many characters in applications_
                fetchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        new StringBuilder("Found cache entry on disk (").append(entry.getPath())
                                .append(") for the Applications of partner : ").append(partner);
                        try {
                            // Any failure in reading, JSON parsing or building the model deletes
                            // the file, so a broken entry is not retried on the next start.
                            final InputStream inputStream = new FileInputStream(entry);
                            final String json = readStream(inputStream);
                            final Applications applications = new Applications(new JSONObject(json));

                            applicationsCache.put(partner, applications);
                            applicationsTimestamps.put(partner, entry.lastModified());
                            new StringBuilder("The Applications (").append(applications.applicationList.size())
                                    .append(") in-memory cache pre-loaded for partner : ").append(partner);
                        } catch (Exception e) {
                            new StringBuilder("The Applications found in disk cache can not be pre-loaded for partner : ")
                                    .append(partner).append(". Delete the disk cache file");
                            entry.delete();
                        }
                    }
                });
            } else if (entry.getName().startsWith("icon_")) {
                final String appId = entry.getName().substring(5); // how many characters in icon_
                fetchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        new StringBuilder("Found cache entry on disk (").append(entry.getPath())
                                .append(") for the icon of application : ").append(appId);

                        InputStream inputStream;

                        try {
                            // An unopenable file is deleted and skipped; the stream is only closed
                            // below once it exists.
                            inputStream = new FileInputStream(entry);
                        } catch (FileNotFoundException e) {
                            new StringBuilder("The icon found in disk cache can not be pre-loaded for appId : ")
                                    .append(appId).append(". Delete the disk cache file");
                            entry.delete();
                            return;
                        }

                        try {
                            // Decode the stream to Bitmap
                            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap == null) {
                                new StringBuilder("Encountered error while trying to decode bitmap stream for the icon found in disk cache for appID: ")
                                        .append(appId).append(" Deleting the file");

                                entry.delete();
                            } else {
                                iconCache.put(appId, bitmap);
                                iconTimestamps.put(appId, entry.lastModified());
                                new StringBuilder("The icon in-memory cache pre-loaded for application : ").append(appId);
                            }
                        } finally {
                            try {
                                // Closed in finally because decodeStream does not close the stream
                                // it reads.
                                inputStream.close();
                            } catch (IOException e) {
                                new StringBuilder("Failed to close the input stream: ").append(e.getMessage());
                            }
                        }
                    }
                });
            } else if (entry.getName().startsWith("sites_")) {
                // For "sites_abc", substring(6) yields the partner "abc".
                final String partner = entry.getName().substring(6); // how many characters in sites_
                fetchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        new StringBuilder("Found cache entry on disk (").append(entry.getPath())
                                .append(") for the Sites of partner : ").append(partner);
                        try {
                            final InputStream inputStream = new FileInputStream(entry);
                            final String json = readStream(inputStream);
                            final Sites sites = new Sites(new JSONObject(json));

                            // The timestamp is the file's last write time, not the current time.
                            sitesCache.put(partner, sites);
                            sitesTimestamps.put(partner, entry.lastModified());
                            new StringBuilder("The Sites (").append(sites.siteList.size())
                                    .append(") in-memory cache pre-loaded for partner : ").append(partner);
                        } catch (Exception e) {
                            new StringBuilder("The Sites found in disk cache can not be pre-loaded for partner : ")
                                    .append(partner).append(". Delete the disk cache file");
                            entry.delete();
                        }
                    }
                });
            }
        }
    }

    /**
     * Grabs the string from the stream.
     */
    public static String readStream(InputStream is) throws IOException {
        try {
            final StringBuilder builder = new StringBuilder();
            // UTF-8 matches the encoding the download tasks and SitesDiskWriter use when they
            // write the files.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line;
            // readLine strips line terminators and nothing is added back, so "{\n\"a\":1}" comes
            // out as "{\"a\":1}".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        } finally {
            try {
                // The caller's stream is always closed, on success or failure.
                is.close();
            } catch (IOException e) {
                new StringBuilder("Failed to close the input stream: ").append(e.getMessage());
            }
        }
    }

}
