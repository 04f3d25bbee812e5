/*
 * Uploads stored analytics payload files to an HTTPS endpoint and reports each outcome to
 * registered observers. A TransferManager notification names a file, onReceived schedules
 * uploadFile (5000 ms later if the previous upload failed), and uploadFile reads the file's JSON
 * through vNodeDataProvider, POSTs its body with cookie-derived headers, then broadcasts a
 * FileUploadStatusData. The endpoint URL, user agent and TLS socket factory are built by init,
 * which in this file is only called from forceRefresh. Cookie data is cached in cookieData, loaded
 * lazily from the cookie provider and replaced by onCookieChanged, while lastUploadOk and
 * uploadCount carry state from one upload to the next.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.net.Uri;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.newyi13n.R;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.FileToBeUploadedData;
import com.yahoo.uda.yi13n.internal.FileUploadStatusData;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.Utils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpCookie;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Observes TransferManager for files to send and the cookie provider for cookie updates, and is
 * itself observed by whoever consumes upload results.
 */
public class Uploader extends ProviderBase implements Observer.OnDataChangeObserver,
        BCookieProvider.OnCookieChangeObserver {

    public final static String TAG = "Uploader";
    /**
     * Guards init so the SSL, URL and user-agent setup runs at most once.
     */
    private boolean initialized = false;
    private VNodeDataProvider vNodeDataProvider;
    private BCookieProvider cookieProvider;
    /**
     * Cached cookies for request headers; stays null until the first upload reads it from
     * cookieProvider or onCookieChanged delivers a non-null value.
     */
    private CookieData cookieData;
    private String userAgent;
    /**
     * Base endpoint built by initYqlUrl; each upload appends its own per-request parameters to a
     * copy of it.
     */
    private String yqlUrl;
    /**
     * Starts true so the first upload is not delayed; set by every completed upload attempt and
     * read by onReceived to choose the delay.
     */
    private boolean lastUploadOk = true;
    /**
     * Sequence number sent as the up parameter; the first upload sends up=1, then it grows by one
     * per attempt.
     */
    private int uploadCount = 1;

    /**
     * Only stores collaborators; no network or URL setup happens here, that waits for init.
     */
    public Uploader(QueueBase joinFrom, Properties properties, Context context,
                    VNodeDataProvider vNodeDataProvider, BCookieProvider cookieProvider) {
        super(TAG, joinFrom, properties, context);
        this.vNodeDataProvider = vNodeDataProvider;
        this.cookieProvider = cookieProvider;
    }

    /**
     * Order does not matter between the three steps, but all must finish before uploadFile reads
     * yqlUrl and userAgent.
     */
    private void init() {
        if (initialized) {
            return;
        }
        initSsl();
        initYqlUrl();
        initUserAgent();
        initialized = true;
    }

    /**
     * Installs a default TLS socket factory for HTTPS connections.
     */
    private void initSsl() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            sslcontext.init(null, null, null);
            // This sets the factory for every HttpsURLConnection created afterwards in the
            // process, not only this class's connections.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
                    .getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "Https initialization error", e);
        } catch (KeyManagementException e) {
            Logger.e(TAG, "Https initialization error", e);
        } catch (Exception e) {
            // Any failure is only logged, leaving the previous default socket factory in place.
            Logger.e(TAG, "Https initialization error", e);
        }
    }

    private void initUserAgent() {
        userAgent = Utils.getUserAgent(mProperties, mContext);
    }

    /**
     * Chooses the server from devmode and resources, e.g. devmode MANUAL with an empty override
     * keeps the default server, sends yhlEnv as the MANUAL string and adds debug and diagnostics
     * flags.
     */
    private void initYqlUrl() {
        final String DEFAULT_YQL_SERVER = "analytics.query.example";
        String yqlServer = DEFAULT_YQL_SERVER;
        String devMode = mProperties.getProperty("devmode");
        if (devMode != null) {
            if (devMode.equals(YI13N.DevMode.STAGING.toString()) ||
                    devMode.equals(YI13N.DevMode.DEBUG.toString())) {
                yqlServer = "udc-staging.example";
            } else {
                if (devMode.equals(YI13N.DevMode.MANUAL.toString())) {
                    String overrideServer = mProperties.
                            getProperty("__overridable_yql_server");
                    if (Utils.isEmpty(overrideServer)) {
                        Logger.e(TAG, "Invalid setting for YI13N.OVERRIDABLE_YQL_SERVER.  " +
                                                "Must be non-null and non-empty string.  " +
                                                "Setting YQL destination as production.");
                    } else {
                        yqlServer = overrideServer;
                    }
                } else {
                    // An unrecognised devmode keeps the default server, but its raw string is
                    // still sent as yhlEnv below.
                    yqlServer = DEFAULT_YQL_SERVER;
                }
            }
        } else {
            // A missing devmode is reported to the server as PROD.
            devMode = YI13N.DevMode.PROD.toString();
        }
        // An endpoint host defined by the application resources overrides the server chosen above
        String host = mContext.getString(R.string.ANALYTICS_ENDPOINT_URL);
        if (!Utils.isEmpty(host)) {
            yqlServer = host;
            Logger.d(TAG, "yql host is set to" + host);
        }
        StringBuilder url = new StringBuilder(256);
        url.append("https://").append(yqlServer).append("/v1/public/yql?format=json");
        url.append("&yhlCompressed=true");
        url.append("&yhlClient=app");
        // The timestamp is taken once during init, so every later upload carries the same yhlBTMS
        // value.
        url.append("&yhlBTMS=" + System.currentTimeMillis());
        url.append("&yhlURLEncoded=0");
        url.append("&yhlEnv=" + devMode);
        url.append("&yhlVer=1");
        if (YI13N.DevMode.MANUAL.toString().equals(devMode)) {
            url.append("&debug=true");
            url.append("&diagnostics=true");
        }

        url.append("&yi13nVer=version");

        yqlUrl = url.toString();
        Logger.d(TAG, "YQL URL is " + yqlUrl);
    }

    /**
     * Reads and uploads the specified file
     *
     * @param fileName file to be uploaded
     * @param delay time to wait before attempting upload (in ms)
     */
    private void uploadFile(final String fileName, final long delay, final int retryCounter) {
        // Captured so the nested anonymous classes can pass this uploader as the sender to
        // observers.
        final Uploader self = this;
        // The file read and upload start only after delay ms; zero means no wait.
        runAfter(new Runnable() {
            @Override
            public void run() {
                vNodeDataProvider.getJsonFromFile(fileName, new Callback.FileContentReadCallback() {
                    @Override
                    public void onCompleted(int statusCode, final JSONObject obj) {
                        // The parsed result is handed to runAsync rather than processed inside the
                        // file-read callback.
                        runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // A null object means the file is corrupted.
                                if (obj == null) {
                                    Logger.d(TAG, "File is corrupted");
                                    // Status -1 marks a corrupt file, keeping it apart from HTTP
                                    // codes and from the 0 reported when the request fails before
                                    // a response.
                                    FileUploadStatusData data = new FileUploadStatusData(
                                            fileName, -1, "File has been corrupted");
                                    for (Observer.OnDataChangeObserver observer : mObservers) {
                                        observer.onReceived(self, data);
                                    }
                                    return;
                                }

                                // optString returns an empty string when the key is absent, so a
                                // file without body posts an empty body and one without _di skips
                                // the X-YDI header.
                                String bodyStr = obj.optString("body");
                                Logger.d(TAG, "Post body is " + bodyStr);
                                String _di = obj.optString("_di");

                                // Compute Y and T cookies to send with the request.
                                if (cookieData == null) {
                                    cookieData = cookieProvider.getCookieData();
                                }
                                boolean containsY = false, containsT = false;
                                // Cookie names match case-insensitively, so a cookie named y
                                // counts as Y.
                                for (HttpCookie i : cookieData.cookieStore.getCookies()) {
                                    if (i.getName().equalsIgnoreCase("Y")) {
                                        containsY = true;
                                    }
                                    if (i.getName().equalsIgnoreCase("T")) {
                                        containsT = true;
                                    }
                                }
                                // X-YT encodes which cookies exist: Y only gives 1, T only gives
                                // 2, both give 3, neither gives 0.
                                String yt;
                                if (containsY && !containsT) {
                                    yt = "1";
                                } else if (!containsY && containsT) {
                                    yt = "2";
                                } else if (containsT && containsY) {
                                    yt = "3";
                                } else {
                                    yt = "0";
                                }
                                
                                // Get cookie header from cookie store.
                                String cookieHeader = BCookieProviderFactory.generateCookieHeader(
                                        cookieData.cookieStore, Uri.parse(yqlUrl));

                                HttpsURLConnection urlConnection = null;
                                OutputStream outStream = null;
                                BufferedWriter writer = null;
                                Scanner scanner = null;
                                // Stays 0 if an exception occurs before the server answers.
                                int respCode = 0;
                                String respBody;

                                // time to upload
                                try {
                                    StringBuilder endpointUrl = new StringBuilder();
                                    endpointUrl.append(yqlUrl);
                                    // Post-increment: this request sends the current count and the
                                    // next upload sends one more.
                                    endpointUrl.append("&up=" + uploadCount++);
                                    // The try parameter is added only for retries, so a first
                                    // attempt with retryCounter 0 omits it.
                                    if (retryCounter != 0) { endpointUrl.append("&try=" + retryCounter); }
                                    endpointUrl.append("&pl=5");
                                    URL url = new URL(endpointUrl.toString());
                                    Logger.d(TAG, "Endpoint URL is " + endpointUrl.toString());
                                    urlConnection = (HttpsURLConnection) url.openConnection();
                                    urlConnection.setDoInput(true);
                                    urlConnection.setDoOutput(true);
                                    // Only the read timeout is set; ten seconds of silence while
                                    // reading raises an exception handled by the catch below.
                                    urlConnection.setReadTimeout(10000);
                                    urlConnection.setRequestMethod("POST");
                                    urlConnection.setRequestProperty("Content-Type",
                                                                     "application/x-www-form-urlencoded");
                                    urlConnection.setRequestProperty("User-Agent", userAgent);
                                    urlConnection.setRequestProperty("X-GUC", "1");
                                    if (!Utils.isEmpty(_di)) {
                                        urlConnection.setRequestProperty("X-YDI", _di);
                                        Logger.d(TAG, "X_YDI is set to " + _di);
                                    }
                                    if (!Utils.isEmpty(cookieHeader)) {
                                        urlConnection.setRequestProperty("Cookie", cookieHeader);
                                    }
                                    urlConnection.setRequestProperty("X-YT", yt);
                                    if (cookieData.bCookieSource == 7) {
                                        urlConnection.setRequestProperty("X-BCPEOL", "1");
                                        Logger.d(TAG, "X-BCPEOL header is set to 1");
                                    }
                                    // Opening the output stream starts the request, so every
                                    // header must already be set above this line.
                                    outStream = urlConnection.getOutputStream();
                                    writer = new BufferedWriter(
                                            new OutputStreamWriter(outStream, "UTF-8"));
                                    writer.write(bodyStr);
                                    writer.flush();

                                    respCode = urlConnection.getResponseCode();

                                    StringBuilder responseBuilder = new StringBuilder();
                                    // Only 200 counts as success; any other code, including other
                                    // 2xx, marks the upload failed and reads the error stream
                                    // instead.
                                    if (respCode == HttpsURLConnection.HTTP_OK) {
                                        InputStream inputStream = urlConnection.getInputStream();
                                        scanner = new Scanner(inputStream);
                                        lastUploadOk = true;
                                    } else {
                                        InputStream errorStream = urlConnection.getErrorStream();
                                        scanner = new Scanner(errorStream);
                                        lastUploadOk = false;
                                    }
                                    // Response lines are joined without separators, so a two-line
                                    // body arrives as one string.
                                    while (scanner.hasNextLine()) {
                                        responseBuilder.append(scanner.nextLine());
                                    }
                                    respBody = responseBuilder.toString();
                                } catch (Exception e) {
                                    respBody = "";
                                    lastUploadOk = false;
                                    Logger.e(TAG, "Error happened when uploading to YQL" + e.toString());
                                } finally {
                                    // Close failures are swallowed so that the remaining resources
                                    // are still released and the result is still reported.
                                    if (writer != null) {
                                        try {
                                            writer.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (outStream != null) {
                                        try {
                                            outStream.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (urlConnection != null) {
                                        urlConnection.disconnect();
                                    }
                                    if (scanner != null) {
                                        scanner.close();
                                    }
                                }

                                Logger.d(TAG, "Upload done: " + respBody);
                                // Observers get the HTTP code and body even for failed uploads and
                                // decide themselves what to do with the file.
                                FileUploadStatusData data = new FileUploadStatusData(
                                        fileName, respCode, respBody);
                                for (Observer.OnDataChangeObserver observer : mObservers) {
                                    observer.onReceived(self, data);
                                }
                            }
                        });
                    }
                });
            }
        }, delay);
    }

    @Override
    protected void forceRefresh(final Callback.ForceRefreshCallback refreshCallback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                init();
                if (refreshCallback != null) {
                    refreshCallback.onCompleted(0);
                }
            }
        });
    }

    @Override
    public void onCookieChanged(BCookieProvider provider, final CookieData cookieData) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (cookieData != null) {
                    Uploader.this.cookieData = cookieData;
                }
                Logger.d(TAG, "Cookie data has been refreshed");
            }
        });
    }

    @Override
    public void onReceived(ProviderBase from, DataCapsuleBase data) {
        if (from instanceof TransferManager) {
            Logger.d(TAG, "New mission comes for uploader");
            final FileToBeUploadedData fileData = (FileToBeUploadedData) data;
            Logger.d(TAG, "Begin transferrring file" + fileData.mFileName);
            runAsync(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when this runnable runs, so the delay reflects the most
                    // recent upload finished by then.
                    if (lastUploadOk) {
                        uploadFile(fileData.mFileName, 0, fileData.mRetryCounter);
                    } else {
                        // wait 5 seconds
                        uploadFile(fileData.mFileName, 5000, fileData.mRetryCounter);
                    }
                }
            });
        } else {
            Logger.e(TAG, "Unknown notification received");
        }
    }

}
