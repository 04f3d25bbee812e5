/*
 * Sends the configuration request over HTTPS and hands the response stream back to the base class,
 * which reads it in run(). The constructor fixes the endpoint and a shared User-Agent string.
 * openStream() then collects cookie data and identifiers, and may rebuild the ParameterProvider so
 * that it carries device and advertising ids. It builds the cookie, ETag and X-YT headers, POSTs
 * the provider's JSON body, and records the response code, duration, request id and ETag into the
 * inherited fields.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpTransport extends Transport {
    private Context context;
    private ParameterProvider parameterProvider;
    private HttpsURLConnection connection;

    /**
     * Static, so every new HttpTransport built with a non-null context overwrites it for all
     * instances.
     */
    private static String userAgent;

    /**
     * With a null context nothing is set, so the endpoint stays the base class's empty string and
     * no sdk query is appended. A null endpoint with a valid context keeps "" and becomes just
     * "?sdk=6.15.0".
     */
    HttpTransport(String endpoint, ParameterProvider parameterProvider, Context context) {
        this.context = context;
        if (context != null) {
            if (endpoint != null) {
                this.endpoint = endpoint;
            }
            this.parameterProvider = parameterProvider;

            String[] appInfo = Utils.getAppInfo(context);
            userAgent = context.getString(R.string.YCONFIG_SDK_NAME) + "/6.15.0" +
                    " (" + appInfo[0] + "/" + appInfo[1] + ") (Android " + Build.VERSION.RELEASE + "/" + Build.ID + ")";
            // Appended once per construction, so the endpoint passed in is expected to carry no
            // query string of its own.
            this.endpoint += "?sdk=6.15.0";
        }
    }

    @Override
    protected void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected InputStream openStream() throws IOException {
        URL url = new URL(endpoint);
        Uri uri = Uri.parse(endpoint);
        // Taken before the connection is opened, so mDuration covers connecting, writing the body
        // and waiting for the status line.
        long beginTimestamp = System.currentTimeMillis();

        connection = (HttpsURLConnection) url.openConnection();
        // Read timeout is 10 s and connect timeout is 15 s; a timeout surfaces as an IOException
        // that run() records as an IO error.
        connection.setReadTimeout(10 * 1000);
        connection.setConnectTimeout(15 * 1000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("x-request-id", UUID.randomUUID().toString());
        connection.setDoInput(true);
        connection.setDoOutput(true);

        // The mapping keys ETags by SHA-1 of a YUID, plus an optional "default" key; an empty
        // object stands in when nothing is stored, so optString lookups below return "".
        JSONObject jsonYuidMapping = IOUtils.readYUIDMapping();
        if (jsonYuidMapping == null) {
            jsonYuidMapping = new JSONObject();
        }

        BCookieProvider bCookieProvider = BCookieProviderFactory.getDefault(context);

        ParameterProvider.ResponseType responseType = parameterProvider.getResponseType();
        NetworkRequestType requestType = parameterProvider.getNetworkRequestType();

        CookieData cookieData = null;
        // ALL requests use the provider's cached cookie data; other response types call
        // getCookieData().
        if (ParameterProvider.ResponseType.ALL.equals(responseType)) {
            cookieData = bCookieProvider.getCachedCookieData();
        } else {
            cookieData = bCookieProvider.getCookieData();
        }

        String advertiserId = null;
        String androidId = null;
        String lastChangeIndex = null;
        Hashtable<String, String> filterData = null;
        CookieStore cookieStore = null;

        // A cookie store supplied through the provider wins; otherwise the one from the cookie
        // data is used for both the header and the Y/T checks.
        if (parameterProvider.getCookieStore() != null) {
            cookieStore = parameterProvider.getCookieStore();
        } else {
            cookieStore = cookieData.cookieStore;
        }

        mGUID = parameterProvider.getGuid();

        // The GUID from the cookie data is written back into the provider so that getBody() sends
        // it under userIds.
        if (Utils.isEmpty(mGUID)) {
            mGUID = cookieData.guid;
            parameterProvider.setGuid(mGUID);
        }

        // A reason code set on this transport through setReasonCode() takes priority over the
        // provider's, and the choice is stored back in the provider so the body's "reason" field
        // matches mReasonCode.
        String reasonCode = getReasonCode();
        mReasonCode = Utils.isEmpty(reasonCode) ? parameterProvider.getReasonCode() : reasonCode;
        new StringBuilder().append("reasonCode:").append(mReasonCode);
        parameterProvider.setReasonCode(mReasonCode);

        // Runs only when the provider has no di yet. It replaces the provider with one whose di is
        // the cookie data's device id, so a later call on the same instance skips this block.
        // requestType was read beforehand and keeps its value even for the ALL branch, whose
        // constructor takes no request type, store or GUID.
        if (Utils.isEmpty(parameterProvider.getDI())) {
            // Retrieve and set the matching di
            List<SdkInfo> sdkInfoList = parameterProvider.getSdkInfo();
            lastChangeIndex = parameterProvider.getLatestChangeIndex();
            filterData = parameterProvider.getFilterData();
            // Prefers the advertiser id, then the Amazon one, skipping values that are empty or
            // all zeros; if neither qualifies "" is passed, which getBody() then leaves out.
            if (!Utils.isEmpty(cookieData.advertiserId) && !"00000000-0000-0000-0000-000000000000".equals(cookieData.advertiserId)) {
                advertiserId = cookieData.advertiserId;
            } else if (!Utils.isEmpty(cookieData.amazonAdvertiserId) && !"00000000-0000-0000-0000-000000000000".equals(cookieData.amazonAdvertiserId)) {
                advertiserId = cookieData.amazonAdvertiserId;
            } else {
                advertiserId = "";
            }
            androidId = cookieData.androidId;
            if (ParameterProvider.ResponseType.ALL.equals(responseType)) {
                parameterProvider = new ParameterProvider(context, sdkInfoList, responseType, cookieData.deviceId, lastChangeIndex, filterData, advertiserId, androidId, mReasonCode);
            } else {
                parameterProvider = new ParameterProvider(context, sdkInfoList, cookieData.deviceId, lastChangeIndex, filterData, advertiserId, androidId, cookieStore, mGUID, requestType, mReasonCode);
            }
        }

        // Copies every cookie into a fresh store. Y and T (any case) pass unchanged, BX is renamed
        // to B on .yahoo.com, and cookies already on yahoo.com or a subdomain pass unchanged. Any
        // other cookie is recreated on .yahoo.com with its value, secure flag and max age. The old
        // store is then emptied, which also clears whichever store was passed in.
        if (NetworkRequestType.MAIL_FORCE_REFRESH.equals(requestType)) {
            CookieManager cookieManager = new CookieManager();
            CookieStore oldCookieStore = cookieStore;
            cookieStore = cookieManager.getCookieStore();

            for (HttpCookie httpCookie : oldCookieStore.getCookies()) {
                String tmpCookieName = httpCookie.getName();
                String finalDomain = httpCookie.getDomain() == null ? "" : httpCookie.getDomain();
                if ("Y".equalsIgnoreCase(tmpCookieName) || "T".equalsIgnoreCase(tmpCookieName)) {
                    cookieStore.add(null, httpCookie);
                } else if ("BX".equals(tmpCookieName)) {
                    HttpCookie bcookie = Utils.generateHTTPCookieObject("B", httpCookie.getValue(), ".yahoo.com", httpCookie.getSecure(), httpCookie.getMaxAge());
                    cookieStore.add(null, bcookie);
                } else if ("yahoo.com".equalsIgnoreCase(finalDomain) || finalDomain.endsWith(".yahoo.com")) {
                    cookieStore.add(null, httpCookie);
                } else {
                    HttpCookie bcookie = Utils.generateHTTPCookieObject(tmpCookieName, httpCookie.getValue(), ".yahoo.com", httpCookie.getSecure(), httpCookie.getMaxAge());
                    cookieStore.add(null, bcookie);
                }
            }
            oldCookieStore.removeAll();

        }
        mCookieHeader = Utils.generateSortedCookieHeader(cookieStore, uri);
        // Only non-force-refresh requests record a SHA-1 of the cookie header.
        if (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(requestType)) {
            Utils.recordCookieHeader(Utils.toSHA1(mCookieHeader), context);
        }

        List<HttpCookie> cookies = cookieStore.getCookies();

        String etag = "";
        String xytHeader = "0";
        boolean hasYCookie = false;
        boolean hasTCookie = false;
        // If several Y cookies exist, the last one decides mYUID and the ETag.
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                hasYCookie = true;
                String cookieValue = cookie.getValue();
                mYUID = Utils.getYUID(cookieValue);
                String hashedYUID = Utils.toSHA1(mYUID);
                etag = jsonYuidMapping.optString(hashedYUID);

            }
            if (cookie.getName().equalsIgnoreCase("T")) {
                hasTCookie = true;
            }

        }
        // Encodes which session cookies are present: Y only gives "1", T only "2", both "3",
        // neither "0".
        if (hasYCookie && !hasTCookie) {
            xytHeader = "1";
        } else if (!hasYCookie && hasTCookie) {
            xytHeader = "2";
        } else if (hasYCookie && hasTCookie) {
            xytHeader = "3";
        } else {
            xytHeader = "0";
        }

        // The "default" ETag is used only when no Y cookie produced a YUID; a YUID with no mapped
        // ETag sends no If-None-Match at all.
        if (Utils.isEmpty(etag) && Utils.isEmpty(mYUID)) {
            etag = jsonYuidMapping.optString("default");
        }

        if (!Utils.isEmpty(etag)) {
            connection.setRequestProperty("If-None-Match", etag);
        }

        connection.setRequestProperty("X-YT", xytHeader);
        connection.setRequestProperty("Cookie", mCookieHeader);
        // The body must be written before getResponseCode(), because reading the status completes
        // the request.
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(parameterProvider.getBody());
        writer.close();
        os.close();

        // Response fields are stored before the status check, so they stay readable through the
        // getters even when the exception below is thrown.
        mResponseCode = connection.getResponseCode();
        mDuration = System.currentTimeMillis() - beginTimestamp;
        mRequestId = connection.getHeaderField("x-request-id");
        mEtag = connection.getHeaderField("Etag");

        // Only 200 and 304 pass; for a 304 the returned stream may be empty, and run() then stores
        // an empty payload.
        if (mResponseCode != HttpURLConnection.HTTP_OK && mResponseCode != 304) {
            throw new IOException("Server response code is " + mResponseCode);
        }
        return connection.getInputStream();
    }
}
