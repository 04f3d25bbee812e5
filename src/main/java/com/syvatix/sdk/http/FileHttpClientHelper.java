/*
 * Builds the HTTP client used for file transfers against the credentials' base endpoint. It also
 * keeps two per-URL maps, content types and progress listeners, which callers fill before a
 * transfer and subclasses read while a request runs. Its DNS hook can narrow lookups for hosts
 * containing "googleapis" to a single IPv4 address when the setting is on; other hosts resolve
 * normally. Requests pass through this class's interceptor unchanged.
 */
package com.syvatix.sdk.http;

import com.syvatix.sdk.http.service.FileService;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.setting.LTSetting;
import com.syvatix.sdk.storage.ProgressListener;
import com.syvatix.sdk.utils.LTLog;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class FileHttpClientHelper extends BaseHttpClient {

    /**
     * Keyed by the URL string that the upload interceptor looks up; ConcurrentHashMap rejects null
     * keys and values, so both must be non-null when registering.
     */
    private Map<String, String> contentTypeMap = new ConcurrentHashMap<>();
    private Map<String, ProgressListener> progressListenerMap = new ConcurrentHashMap<>();


    public FileHttpClientHelper() {
        init();
    }

    @Override
    protected String getBaseUrl() {
        return LTCredentialManager.INSTANCE.getCredentials().getBaseEndpoint();
    }

    public FileService getFileService() {
        return getRetrofit().create(FileService.class);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setCustomClient(OkHttpClient.Builder client) {
        // Installs FileDns on the builder, so connections opened by this client resolve host names
        // through it.
        client.dns(new FileDns());
    }

    @Override
    protected Response setInterceptorAction(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

    class FileDns implements Dns {

        @NotNull
        @Override
        public List<InetAddress> lookup(@NotNull String hostname) throws UnknownHostException {
            List<InetAddress> inetAddressList = Dns.SYSTEM.lookup(hostname);
            // The system resolver runs first, so an unknown host throws before any filtering. With
            // the setting on, a googleapis host resolving to [IPv6 a, IPv4 b, IPv4 c] returns only
            // [b], while a list with no IPv4 entry is returned whole.
            if (hostname.contains("googleapis")) {
                for (InetAddress inetAddress : inetAddressList) {
                    LTLog.i(LTSetting.Log_TAG_HTTP_CLIENT, "inetAddress ip = " + inetAddress.getHostAddress());
                    if(LTSetting.OPEN_GOOGLEAPI_ONLY_IPV4){
                        if( inetAddress instanceof Inet4Address) {
                            LTLog.i(LTSetting.Log_TAG_HTTP_CLIENT, "set ipv4 address = " + inetAddress.getHostAddress());
                            return Arrays.asList(inetAddress);
                        }
                    }
                }
            }
            return inetAddressList;
        }
    }

    /**
     * Removal is by key alone: whatever listener is stored under filePath is dropped.
     */
    public void removeProgressListener(String filePath, ProgressListener progressListener) {
        progressListenerMap.remove(filePath);
    }


    public FileHttpClientHelper setContentType(String url, String contentType) {
        contentTypeMap.put(url, contentType);
        return this;
    }

    /**
     * Returns this so registrations can be chained, e.g. setContentType(url,
     * type).setProgressListenerMap(url, listener).
     */
    public FileHttpClientHelper setProgressListenerMap(String url, ProgressListener progressListener) {
        progressListenerMap.put(url, progressListener);
        return this;
    }

    public Map<String, String> getContentTypeMap() {
        return contentTypeMap;
    }

    public Map<String, ProgressListener> getProgressListenerMap() {
        return progressListenerMap;
    }
}
