/*
 * Keeps every cached field in one JSON object that data() loads lazily from the file, the first
 * time a queued task needs it. Each cache method queues a task that puts its fields into that
 * object and then rewrites the whole file with save(). Each get method queues a task that reads
 * fields with defaults and passes them to a callback with status 0. getCachedCookieData does the
 * same kind of read but waits for it with runSync. The shared object is touched only inside queued
 * tasks, so it depends on the queue running them one at a time.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * Keeps the bcookie provider's state in one JSON file in the app's files folder. It is an actor:
 * reads and writes run one after another on its queue, and callbacks are called from there.
 */
class DiskCache extends Actor {
    private static final String TAG = "BCookieProvider";
    private static final String FILE_NAME = "BCookieProvider.cache";

    /**
     * Names of the fields in the stored JSON; renaming one leaves values saved under the old name
     * unread, so reads fall back to their defaults.
     */
    private static final String KEY_BCOOKIE = "bcookie";
    private static final String KEY_ADID = "adid";
    private static final String KEY_AMAZON_ADID = "amazon_adid";
    private static final String KEY_DEVICE_ID_HASH = "di";
    private static final String KEY_DEVICE_ID_SOURCE = "di_src";
    private static final String KEY_BCOOKIE_SOURCE = "bcookie_src";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_ANDROID_ID_HASH = "android_id_hash";
    private static final String KEY_AO = "ao";
    private static final String KEY_RAW_OPTED_OUT = "raw_opted_out";
    private static final String KEY_CONFIG_OPTED_OUT = "config_opted_out";
    private static final String KEY_OPTED_OUT = "opted_out";
    private static final String KEY_GUID = "guid";
    private static final String KEY_ESID = "esid";
    private static final String KEY_ELSID = "elsid";
    private static final String KEY_DOMAINS = "domains";

    private final File file;
    /**
     * Used only to read the file; save() opens its own writer.
     */
    private final BufferedReaderWrapper readerWrapper;
    /**
     * Null until the first data() call; from then on it is the copy that every read returns and
     * every save writes out.
     */
    private JSONObject data;

    /**
     * Does no file work: the file is first read inside a queued task, when data() is called.
     */
    DiskCache(QueueBase queue, Context context, BufferedReaderWrapper readerWrapper) {
        super("DiskCache Actor", queue);
        this.file = new File(context.getFilesDir(), FILE_NAME);
        this.readerWrapper = readerWrapper;
    }

    /**
     * The stored data, read from the file on first use. Runs on this actor only.
     */
    private JSONObject data() {
        if (data == null) {
            // Set before reading so that a missing, unreadable or malformed file leaves an empty
            // object; data is then non-null, so the file is not read again, and the next save
            // overwrites it with only the fields stored since.
            data = new JSONObject();
            if (file.exists()) {
                StringBuilder text = new StringBuilder();
                try (BufferedReader reader = readerWrapper.open(file)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators; JSON needs none between tokens, and
                        // save() writes the object as one line.
                        text.append(line);
                    }
                    data = new JSONObject(text.toString());
                } catch (IOException | JSONException e) {
                    Logger.e(TAG, "Cannot read the cookie cache: " + e);
                }
            }
        }
        return data;
    }

    /**
     * Stores one field in memory only; callers save() after their batch. A failing put is logged
     * and skipped, and the rest of the batch is still stored. With org.json on Android a null
     * value removes the field, so later reads give the default.
     */
    private void put(String key, Object value) {
        try {
            data().put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, "Cannot store " + key + ": " + e);
        }
    }

    /**
     * Replaces the file's content with the whole in-memory object. A write failure is only logged:
     * memory keeps the new values, so reads return them while the file still holds older ones.
     */
    private void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(data().toString());
        } catch (IOException e) {
            Logger.e(TAG, "Cannot write the cookie cache: " + e);
        }
    }

    void CacheBCookieWithAdvertiserID(final String bcookie, final String adId, final String amazonAdId,
                                      final String deviceIdHash, final String deviceIdSource, final int bcookieSource,
                                      final String androidId, final String androidIdHash) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // All eight fields go in before a single save, so the file is written once for the
                // batch; the int source is stored as a number and read back with optInt.
                put(KEY_BCOOKIE, bcookie);
                put(KEY_ADID, adId);
                put(KEY_AMAZON_ADID, amazonAdId);
                put(KEY_DEVICE_ID_HASH, deviceIdHash);
                put(KEY_DEVICE_ID_SOURCE, deviceIdSource);
                put(KEY_BCOOKIE_SOURCE, bcookieSource);
                put(KEY_ANDROID_ID, androidId);
                put(KEY_ANDROID_ID_HASH, androidIdHash);
                save();
            }
        });
    }

    void getBCookieData(final InternalCallback.DiskCacheBCookieStuffRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject d = data();
                // Missing fields come back as empty strings and source 0; the argument order must
                // match the callback's parameters, which the compiler checks only by type.
                callback.onCompleted(0, d.optString(KEY_BCOOKIE, ""), d.optInt(KEY_BCOOKIE_SOURCE, 0),
                        d.optString(KEY_DEVICE_ID_HASH, ""), d.optString(KEY_DEVICE_ID_SOURCE, ""),
                        d.optString(KEY_ADID, ""), d.optString(KEY_AMAZON_ADID, ""));
            }
        });
    }

    void cacheAOCookie(final String ao, final String rawOptedOut, final String configOptedOut, final String optedOut) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Opt-out values are kept as strings; getCachedCookieData turns them into
                // Booleans, where "true" in any case gives true, any other text false, and a
                // missing value null.
                put(KEY_AO, ao);
                put(KEY_RAW_OPTED_OUT, rawOptedOut);
                put(KEY_CONFIG_OPTED_OUT, configOptedOut);
                put(KEY_OPTED_OUT, optedOut);
                save();
            }
        });
    }

    void cacheAccountIdentifers(final String guid, final String esid, final String elsid) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                put(KEY_GUID, guid);
                put(KEY_ESID, esid);
                put(KEY_ELSID, elsid);
                save();
            }
        });
    }

    void getCachedAccountIdentifiers(final InternalCallback.DiskCacheAccountIdentifiersRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject d = data();
                callback.onCompleted(0, d.optString(KEY_GUID, ""), d.optString(KEY_ESID, ""), d.optString(KEY_ELSID, ""));
            }
        });
    }

    void cacheDomainNames(final HashSet<String> domains) {
        // Converted before the task is queued; a HashSet has no defined order, so the order in the
        // file can differ between saves.
        final JSONArray array = new JSONArray(domains);
        runAsync(new Runnable() {
            @Override
            public void run() {
                put(KEY_DOMAINS, array);
                save();
            }
        });
    }

    void getCachedDomains(final InternalCallback.DomainsCacheRetrivalCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // A missing or non-array field gives an empty set, never null; duplicate entries
                // collapse into one.
                HashSet<String> domains = new HashSet<>();
                JSONArray array = data().optJSONArray(KEY_DOMAINS);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        domains.add(array.optString(i));
                    }
                }
                callback.onCompleted(0, domains);
            }
        });
    }

    /**
     * The cookie data as last stored, read while the caller waits. Without a stored bcookie the
     * result has no B cookie and so is not ready.
     */
    CookieData getCachedCookieData() {
        // A one-element array lets the task hand out its result, since the anonymous Runnable can
        // only capture final locals.
        final CookieData[] result = new CookieData[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                JSONObject d = data();
                String bcookie = d.optString(KEY_BCOOKIE, "");
                // An empty string, stored or defaulted, counts as no cookie.
                HttpCookie bCookie = Utils.isEmpty(bcookie) ? null
                        : Utils.generateHTTPCookieObject("B", bcookie, Constants.ONE_YR_SECONDS);
                String ao = d.optString(KEY_AO, "");
                HttpCookie aoCookie = Utils.isEmpty(ao) ? null
                        : Utils.generateHTTPCookieObject("AO", ao, Constants.COOKIE_EXPIRED_SECONDS);
                String adId = d.optString(KEY_ADID, "");
                // A null default keeps a missing value distinct: it becomes a null Boolean rather
                // than false. Example: stored "true" gives TRUE, "yes" gives FALSE, absent gives
                // null.
                String optedOut = d.optString(KEY_OPTED_OUT, null);
                String configOptedOut = d.optString(KEY_CONFIG_OPTED_OUT, null);
                // The ad id hash is computed here with SHA-1 rather than stored, and is empty when
                // there is no ad id; the cookie store comes from a new CookieManager, so it holds
                // none of the cached cookies.
                result[0] = new CookieData(bCookie, aoCookie,
                        optedOut == null ? null : Boolean.valueOf(optedOut),
                        "",
                        optedOut == null ? null : Boolean.valueOf(optedOut),
                        adId,
                        Utils.isEmpty(adId) ? "" : Utils.toSHA1(adId),
                        d.optString(KEY_AMAZON_ADID, ""),
                        d.optString(KEY_ANDROID_ID, ""),
                        d.optString(KEY_ANDROID_ID_HASH, ""),
                        d.optString(KEY_DEVICE_ID_HASH, ""),
                        d.optString(KEY_DEVICE_ID_SOURCE, ""),
                        d.optInt(KEY_BCOOKIE_SOURCE, 0),
                        configOptedOut == null ? null : Boolean.valueOf(configOptedOut),
                        "",
                        d.optString(KEY_GUID, ""),
                        d.optString(KEY_ELSID, ""),
                        d.optString(KEY_ESID, ""),
                        "",
                        "",
                        new CookieManager().getCookieStore());
            }
        });
        // Filled by the task; read only after runSync returns.
        return result[0];
    }
}
