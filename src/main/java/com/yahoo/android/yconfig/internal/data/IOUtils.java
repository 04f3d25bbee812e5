/*
 * Stores configuration-experiment state as private files in the app's internal storage, all named
 * from the package name of a static context that init must set before any method that touches
 * files. Fetched responses are stored per etag under an ".experiments" prefix and parsed data
 * under a ".v2" prefix. Two JSON side files hold the key-to-etag mapping and the
 * experiment-to-bucket choices. updateYUIDMapping records each new etag against the SHA-1 of the
 * requesting id or "default", and deletes the response file of an old etag that no key still
 * points to. Most public methods are synchronized on the class, so read-modify-write sequences on
 * a side file do not interleave.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores data into files: the experiment responses, the parsed data, the
 * mapping from SHA-1(yuid) to etag and the bucket selections.
 */
public class IOUtils {

    /**
     * Set by init and read by almost every method. While it is null, every file-name lookup throws
     * NullPointerException.
     */
    private static Context mAppContext;
    private static final String ERROR_WRITTING_FILE = "Error in writing data to file";
    private static final String SUFFIX_ALL_EXP = "ALLEXP";
    /**
     * Suffixes are appended to the experiments prefix with no separator, so for a package "a.b"
     * the mapping file is "a.b.experimentsYUIDMAP".
     */
    private static final String SUFFIX_YUID_MAPPING = "YUIDMAP";
    private static final String SUFFIX_BUCKET_SELECT = "BUCKETSELECT";

    /**
     * Initialize IOUtils with the application context.
     * 
     * @param context the application context
     */
    public static void init(Context context) {
        mAppContext = context;
    }

    /**
     * Prefix for response files (prefix plus etag) and, with a suffix, for the mapping and bucket
     * files.
     */
    private static String getYconfigFileName() {
        return mAppContext.getPackageName() + ".experiments";
    }

    /**
     * Prefix for parsed-data files. The suffix is the value passed to storeParsedData,
     * readParsedDataByEtag and deleteV2FileByEtag.
     */
    public static String getParsedDataFileName() {
        return mAppContext.getPackageName() + ".v2";
    }

    /**
     * Blanks the "default" and "latest" entries but keeps per-user hashed entries, and deletes no
     * etag files. A missing or unreadable mapping becomes a new object holding just those two
     * keys.
     */
    public synchronized static void clearEtagMapping() {
        JSONObject mapping = readYUIDMapping();
        if (mapping == null) {
            mapping = new JSONObject();
        }
        try {
            mapping.put("default", "");
            mapping.put("latest", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeYUIDMapping(mapping);
    }

    /**
     * Removes every file in the app's files directory whose name contains the package name. That
     * covers every file this class writes, and also any other file with that substring. Any
     * exception only bumps the shared error counter.
     */
    private static void deleteAllCacheFiles() {
        try {
            File file = mAppContext.getFilesDir();
            if (file != null && file.isDirectory()) {
                String[] files = file.list();
                if (files != null) {
                    for (String f : files) {
                        if (f.contains(mAppContext.getPackageName())) {
                            deleteFile(f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
        }
    }

    /**
     * Clean up the etag mapping and the data files in the application folder.
     */
    public synchronized static void reset() {
        // The mapping is blanked before the files are deleted. The mapping file itself also
        // matches the package-name filter, so it is removed with the rest.
        try {
            clearEtagMapping();
            deleteAllCacheFiles();
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
        }
    }

    /**
     * Records the fetcher's etag under the SHA-1 of its id, or under "default" for an empty id,
     * and usually under "latest" too. Example: with {default:e1, latest:e1}, a normal anonymous
     * fetch returning e2 gives {default:e2, latest:e2}; no key holds e1 any more, so the e1
     * response file is deleted. Had a hashed id still held e1, the file would stay. An empty etag
     * leaves the mapping as read, but it is still written back.
     */
    public synchronized static void updateYUIDMapping(FetchCommand command) {
        if (command != null) {
            JSONObject mapping = readYUIDMapping();
            if (mapping == null) {
                mapping = new JSONObject();
            }
            String requestYUID = command.fetcher.getYUID();
            String newEtag = command.fetcher.getETag();
            if (!Utils.isEmpty(newEtag)) {
                try {
                    String oldEtag;
                    if (Utils.isEmpty(requestYUID)) {
                        // optString returns "" when the key is absent, so a first entry yields an
                        // empty old etag, which deleteFileByEtag ignores.
                        oldEtag = mapping.optString("default");
                        mapping.put("default", newEtag);
                    } else {
                        // The id is stored only as a hash, so readCachedExpByYUID must hash the
                        // same way to find it.
                        String yuidSHA = Utils.toSHA1(requestYUID);
                        oldEtag = mapping.optString(yuidSHA);
                        mapping.put(yuidSHA, newEtag);
                    }

                    // if request type is force fetch from mail, we only update latest etag
                    // when mail user matches bcookie user.
                    if (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(command.requestType) ||
                            isActiveUser(requestYUID)) {
                        mapping.put("latest", newEtag);
                    }
                    // The scan runs after the new values are put, so it sees the final mapping,
                    // including the "latest" key.
                    if (!oldEtag.equals(newEtag)) {
                        boolean isOldEtagNotUsed = true;
                        Iterator<?> it = mapping.keys();
                        while (it.hasNext()) {
                            // The values of every key are compared, including "default" and
                            // "latest", so an etag still current for anyone keeps its file.
                            if (oldEtag.equals(mapping.optString((String) it.next()))) {
                                isOldEtagNotUsed = false;
                                break;
                            }
                        }
                        if (isOldEtagNotUsed) {
                            // Only the response file under the experiments prefix is removed; any
                            // parsed-data file for the same etag is left in place.
                            deleteFileByEtag(oldEtag);
                        }
                    }
                } catch (JSONException e) {
                }
            }
            storeYUIDMapping(mapping);
        }
    }

    /**
     * Uses the first cookie named Y (in any case) in the cookie store and compares the id
     * Utils.getYUID derives from its value with the argument. Without such a cookie the result is
     * false, and a null argument also gives false because equals(null) is false.
     */
    public static boolean isActiveUser(String mailYUID) {
        for (HttpCookie cookie : BCookieProviderFactory.getDefault(mAppContext).getCookieData().cookieStore
                .getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                String yCookie = cookie.getValue();
                return Utils.getYUID(yCookie).equals(mailYUID);
            }
        }

        return false;
    }

    /**
     * Empty arguments are ignored. A write failure is swallowed, so the caller gets no signal that
     * the selection was not saved.
     */
    public synchronized static void persistBucketSelection(String experiment, String bucket) {
        if (Utils.isEmpty(experiment) || Utils.isEmpty(bucket))
            return;
        String fileName = getYconfigFileName() + SUFFIX_BUCKET_SELECT;
        // The whole selection object lives in one file, so each call reads it, changes one key and
        // writes all of it back; synchronized keeps two calls from losing each other's change.
        JSONObject bucketSelection = readBucketSelection();
        if (bucketSelection == null)
            bucketSelection = new JSONObject();
        try {
            bucketSelection.put(experiment, bucket);
        } catch (JSONException e) {
        }

        FileOutputStream os = null;
        try {
            // MODE_PRIVATE truncates the old content, so the file always holds exactly the object
            // just built.
            os = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            os.write(bucketSelection.toString().getBytes());
            StringBuilder sb = new StringBuilder();
            sb.append("Persist bucket selection " + experiment + " : " + bucket);
        } catch (IOException e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Removes the experiment's key, if present, and rewrites the file. The bucket must be
     * non-empty to pass the guard, but it does not choose what is removed.
     */
    public synchronized static void deleteBucketSelection(String experiment, String bucket) {
        if (Utils.isEmpty(experiment) || Utils.isEmpty(bucket))
            return;
        String fileName = getYconfigFileName() + SUFFIX_BUCKET_SELECT;
        JSONObject bucketSelection = readBucketSelection();
        if (bucketSelection == null) {
            bucketSelection = new JSONObject();
        }
        bucketSelection.remove(experiment);

        FileOutputStream os = null;
        try {
            os = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            os.write(bucketSelection.toString().getBytes());
            StringBuilder sb = new StringBuilder();
            sb.append("Persist bucket selection " + experiment + " : " + bucket);
        } catch (IOException e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns false when the file did not exist or could not be deleted, as Context.deleteFile
     * reports.
     */
    public synchronized static boolean deleteBucketSelectionFile() {
        String fileName = getYconfigFileName() + SUFFIX_BUCKET_SELECT;
        return deleteFile(fileName);
    }

    /**
     * Returns the stored selections, or null when the file is missing, unreadable or not a JSON
     * object. Callers in this class replace null with an empty object.
     */
    public synchronized static JSONObject readBucketSelection() {
        String fileName = getYconfigFileName() + SUFFIX_BUCKET_SELECT;
        FileInputStream is = null;
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        StringBuilder sb = null;
        try {
            is = mAppContext.openFileInput(fileName);
            streamReader = new InputStreamReader(is);
            br = new BufferedReader(streamReader);
            sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so lines are joined directly. JSON written by this class
            // is a single line anyway, because toString without indentation emits no newlines.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException ex) {
            // no bucket selection stored yet
            sb = null;
        } catch (IOException e) {
            sb = null;
        } finally {
            // Each stream is closed separately and close failures are ignored, so one failing
            // close does not skip the others.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            if (sb != null) {
                // Parsing happens after the streams are closed; any parse error falls through to
                // the null return.
                JSONObject json = new JSONObject(sb.toString());
                return json;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Same read pattern as readBucketSelection. Null means no mapping file, an I/O error or
     * invalid JSON, and callers treat it as an empty mapping.
     */
    public synchronized static JSONObject readYUIDMapping() {
        String fileName = getYconfigFileName() + SUFFIX_YUID_MAPPING;
        FileInputStream is = null;
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        StringBuilder sb = null;
        try {
            is = mAppContext.openFileInput(fileName);
            streamReader = new InputStreamReader(is);
            br = new BufferedReader(streamReader);
            sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException ex) {
            // no mapping stored yet
            sb = null;
        } catch (IOException e) {
            sb = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            if (sb != null) {
                JSONObject json = new JSONObject(sb.toString());
                return json;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Looks up the etag under "default" for an empty id or under the id's SHA-1 otherwise,
     * matching how updateYUIDMapping stores it. Returns "" when no etag is recorded. Otherwise
     * returns what readParsedDataByEtag gives, which is null when no parsed file exists for that
     * etag.
     */
    public synchronized static String readCachedExpByYUID(String yuid) {
        JSONObject mapping = readYUIDMapping();
        if (mapping == null) {
            mapping = new JSONObject();
        }
        String etag;
        if (Utils.isEmpty(yuid)) {
            etag = mapping.optString("default");
        } else {
            etag = mapping.optString(Utils.toSHA1(yuid));
        }

        return Util.isEmpty(etag) ? "" : readParsedDataByEtag(etag);
    }

    /**
     * A missing file gives null without counting an error, because openFileInput throws before the
     * builder is created. Other read failures increment the error counter and log a bad-cache
     * event when analytics is available.
     */
    public synchronized static String readParsedDataByEtag(String etag) {
        String fileName = getParsedDataFileName() + etag;
        FileInputStream is = null;
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        StringBuilder sb = null;
        try {
            is = mAppContext.openFileInput(fileName);
            streamReader = new InputStreamReader(is);
            br = new BufferedReader(streamReader);
            sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException ex) {
            // no parsed data stored for this etag
        } catch (IOException e) {
            sb = null;
            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                ConfigManagerError error = new ConfigManagerError(
                        ConfigManagerError.Category.IO, e.toString());
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(Analytics.PARAM_DETAIL, "Read cache parsed data failure");
                ConfigManagerImpl.getAnalytics().logBadCacheEvent(error.getCode(), data);
            }
        } finally {
            // Only the base stream is closed; the readers wrap it and hold no other resource.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return sb != null ? sb.toString() : null;
    }

    /**
     * Reads the cached YConfig response from the stored file in the local
     * filesystem. This can return null if a valid YCache is not found.
     * 
     * @param etag the version of the YConfig response to read
     * @return the string of the JSON YConfig response
     */
    public synchronized static String readV1CachedExpByEtag(String etag) {
        // The name is the experiments prefix followed directly by the etag, the same name
        // storeExpResponse writes and deleteFileByEtag removes.
        String fileName = getYconfigFileName() + etag;
        FileInputStream is = null;
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        StringBuilder sb = null;

        try {
            is = mAppContext.openFileInput(fileName);
            streamReader = new InputStreamReader(is);
            br = new BufferedReader(streamReader);
            sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException ex) {
            // no cached response stored for this etag
        } catch (Exception e) {
            // Any failure other than a missing file, runtime exceptions included, is counted,
            // reported when analytics exists, and turned into a null result.
            sb = null;
            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                ConfigManagerError error = new ConfigManagerError(
                        ConfigManagerError.Category.IO, e.toString());
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(Analytics.PARAM_DETAIL, "Read cache failure");
                ConfigManagerImpl.getAnalytics().logBadCacheEvent(error.getCode(), data);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return sb != null ? sb.toString() : null;
    }

    /**
     * Overwrites the mapping file with the object's compact JSON in the platform default charset,
     * which the readers' InputStreamReader also uses. Write errors are dropped silently, and a
     * null mapping writes nothing.
     */
    public synchronized static void storeYUIDMapping(JSONObject mapping) {
        if (mapping == null)
            return;
        FileOutputStream os = null;
        try {
            String fileName = getYconfigFileName() + SUFFIX_YUID_MAPPING;
            os = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            os.write(mapping.toString().getBytes());
        } catch (IOException e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * Stores the V1 cache as the V1 Json string.
     * 
     * @param expJson contains the JSONObject representation of the response
     */
    public synchronized static void storeExpResponse(JSONObject expJson, String etag) {
        // A null response writes nothing. A write failure is counted and reported to analytics if
        // present, but the caller is not told.
        if (expJson == null)
            return;

        String fileName = getYconfigFileName() + etag;
        FileOutputStream os = null;
        try {
            os = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            os.write(expJson.toString().getBytes());
        } catch (IOException e) {
            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                ConfigManagerError error = new ConfigManagerError(
                        ConfigManagerError.Category.IO, e.toString());
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(Analytics.PARAM_DETAIL, "Write to cache failure");
                ConfigManagerImpl.getAnalytics().logBadCacheEvent(error.getCode(), data);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Stores the V2 cache as the V2 Json string.
     * 
     * @param expJson contains the string representation of the parsed data
     */
    public synchronized static boolean storeParsedData(String expJson, String yuid) {
        // An empty string writes nothing and returns false. The file is the parsed-data prefix
        // plus the second argument, so readParsedDataByEtag and deleteV2FileByEtag find it only
        // when given that same value.
        if (Utils.isEmpty(expJson))
            return false;

        boolean succ = true;
        String fileName = getParsedDataFileName() + yuid;
        FileOutputStream os = null;
        try {
            os = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            os.write(expJson.getBytes());
        } catch (IOException e) {
            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                ConfigManagerError error = new ConfigManagerError(
                        ConfigManagerError.Category.IO, e.toString());
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(Analytics.PARAM_DETAIL, "Write to cache parsed data failure");
                ConfigManagerImpl.getAnalytics().logBadCacheEvent(error.getCode(), data);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return succ;
    }

    /**
     * An empty etag returns false without touching storage, which also covers the empty old etag
     * that updateYUIDMapping can pass.
     */
    public synchronized static boolean deleteFileByEtag(String etag) {
        if (Utils.isEmpty(etag)) {
            return false;
        }
        String fileName = getYconfigFileName() + etag;
        return deleteFile(fileName);
    }

    public synchronized static boolean deleteFile(String fileName) {
        // Names are relative to the app's private files directory. The result is true only if a
        // file was removed.
        return mAppContext.deleteFile(fileName);
    }

    /**
     * The mapping file's existence is the marker. reset deletes that file, so the next call
     * reports a first install again.
     */
    public static boolean isFirstInstall() {
        return !doesYUIDMappingFileExist();
    }

    /**
     * Uses the passed context, not the stored one, so it works before init. Returns true when the
     * named package is installed and false when the package manager throws NameNotFoundException.
     */
    public static boolean isInternalUser(Context context) {
        try {
            context.getPackageManager().getPackageInfo(
                    "com.yahoo.data.debugger", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Check whether there is an existing YConfig cache.
     */
    public synchronized static boolean doesYUIDMappingFileExist() {
        String fileName = getYconfigFileName() + SUFFIX_YUID_MAPPING;
        // getFileStreamPath resolves the name inside the private files directory without opening
        // the file.
        File file = mAppContext.getFileStreamPath(fileName);
        return file.exists();
    }

    public synchronized static boolean doesBucketSlectionFileExist() {
        String fileName = getYconfigFileName() + SUFFIX_BUCKET_SELECT;
        File file = mAppContext.getFileStreamPath(fileName);
        return file.exists();
    }

    public synchronized static boolean doesFileExist(String fileName) {
        File file = mAppContext.getFileStreamPath(fileName);
        return file.exists();
    }

    /**
     * Checks the same name that storeParsedData writes for this argument.
     */
    public synchronized static boolean doesV2CachedFileExist(String yuid) {
        String fileName = getParsedDataFileName() + yuid;
        File file = mAppContext.getFileStreamPath(fileName);
        return file.exists();
    }

    /**
     * False for a null command or fetcher. Otherwise true, unless the request is a mail force
     * refresh whose id does not match the cookie user; this is the same condition
     * updateYUIDMapping uses before moving "latest".
     */
    public static boolean isNotifyFetchListeners(FetchCommand command) {
        return command != null
                && command.fetcher != null
                && (!NetworkRequestType.MAIL_FORCE_REFRESH
                        .equals(command.requestType) || isActiveUser(command.fetcher
                                .getYUID()));
    }

    /**
     * Removes only the parsed-data file for the etag; deleteFileByEtag removes the response file.
     * Empty etags are ignored.
     */
    public synchronized static void deleteV2FileByEtag(String etag) {
        if (!Utils.isEmpty(etag)) {
            String fileName = IOUtils.getParsedDataFileName() + etag;
            IOUtils.deleteFile(fileName);
        }
    }
}
