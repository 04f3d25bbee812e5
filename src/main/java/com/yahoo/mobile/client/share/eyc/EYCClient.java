package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;

import java.util.Map;

/**
 * Main entry point class for developers. Developer can control HOF-meta data and logo operation using this class.
 * EYCClient.create(context) can be called to instantiate a new instance of EYCClient.
 */
public class EYCClient {

    /**
     * Client variant created with the icon callback turned off and a getIconUrl that always uses
     * the default icon, ignoring any custom icon.
     */
    private static class SidebarYMCClient extends YMCClient {

        private SidebarYMCClient(Context context, String baseUrl, String envConfig, long ttl,
                String appStore) {
            super(context, baseUrl, envConfig, ttl, appStore, false);
        }

        @Override
        protected final String getIconUrl(Application application) {
            return application.getDefaultIconUrl();
        }
    }

    public final YMCClient ymcClient;

    public EYCClient(Context context, String baseUrl, String envConfig, long ttl, String appStore) {
        this.ymcClient = new SidebarYMCClient(context, baseUrl, envConfig, ttl, appStore);
    }

    /**
     * Creates a new instance of EYCClient
     * 
     * @param context the current android application context.
     * @return a new instance of EYCClient
     */
    public static EYCClient create(Context context) {
        String baseUrl = context.getString(R.string.EYC_BASEURL);
        String envConfig = context.getString(R.string.EYC_ENV_CONFIG);

        long ttlInMs = (long) context.getResources().getInteger(R.integer.EYC_TTL);
        // A negative EYC_TTL resource value falls back to the default TTL.
        if (ttlInMs < 0) {
            // two hours
            ttlInMs = 7200000L;
        }

        return new EYCClient(context, baseUrl, envConfig, ttlInMs, YMCClient.getAppStore(context));
    }

    /**
     * Returns in the callback the application meta data for all partner Applications
     * 
     * @param callback the EYCListener callback to get the meta data
     * @param queryParams additional query params to append to the EYC url
     * @param partner the partner parameter to be added to EYC url to fetch the HOF for this partner
     */
    public final void getApplications(EYCListener<Applications> callback, Map<String, String> queryParams,
            String partner) {

        // Final so the anonymous icon downloader below can capture it.
        final YMCClient client = this.ymcClient;
        Applications applicationCacheInMem = client.cache.applicationsCache.get(partner);
        boolean returnedFromCache;
        if (applicationCacheInMem != null) {
            new StringBuilder("Applications (").append(applicationCacheInMem.applicationList.size())
                    .append(") for the partner ").append(partner)
                    .append(" found in the in-memory cache. Return immediately the Applications.");
            // A cached value is returned at once, but the code still falls through to the TTL
            // check, so a stale entry is both returned and refreshed.
            callback.onSuccess(applicationCacheInMem);
            returnedFromCache = true;
        } else {
            returnedFromCache = false;
        }

        // Only hit the backend when the cached data is missing or expired
        Long lastFetch = client.cache.applicationsTimestamps.get(partner);
        // The expiry check reads the timestamp only, not the presence of cached data. An expired
        // entry that is still in memory triggers a refetch, and a fresh timestamp with no cached
        // data triggers nothing.
        if (lastFetch == null || System.currentTimeMillis() - lastFetch >= client.ttl) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) client.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                String uri = client.uriBuilder.buildUri("eycapps", partner, queryParams).toString();
                DownloadApplicationsTask.ApplicationIconDownloader iconDownloader = client.iconCallbackEnabled
                        ? new DownloadApplicationsTask.ApplicationIconDownloader() {
                            @Override
                            public final void onApplicationLoaded(Application application) {
                                Long lastIconFetch = client.cache.iconTimestamps.get(application.id);
                                new DownloadIconTask(client.context, null, client.cache)
                                        .execute(new String[]{client.getIconUrl(application), application.id,
                                                lastIconFetch != null ? lastIconFetch.toString() : null});
                            }
                        }
                        : null;
                // When the cache already answered, the task gets a null listener so the callback
                // does not fire a second time. The refresh then only updates the cache.
                new DownloadApplicationsTask(client.context, returnedFromCache ? null : callback, partner,
                        client.cache, iconDownloader)
                        .execute(new String[]{uri, lastFetch != null ? lastFetch.toString() : null});
            } else if (!returnedFromCache) {
                new EYCException("There is no connectivity");
                callback.onError();
            }
        }
    }

    /**
     * Returns in the callback the logo bitmap of the application.
     * 
     * @param applicationId the application id of which logo is to be downloaded
     * @param url the url of the logo
     * @param callback the EYCLogoListener callback to get the logo bmp
     */
    public final void loadIcon(String applicationId, String url, EYCLogoListener callback) {

        YMCClient client = this.ymcClient;
        Bitmap bitmap = client.cache.iconCache.get(applicationId);
        boolean returnedFromCache;
        if (bitmap != null) {
            new StringBuilder("Icon for the application ").append(applicationId)
                    .append(" found in the in-memory cache. Return immediately the bitmap.");
            callback.onSuccess(bitmap);
            returnedFromCache = true;
        } else {
            returnedFromCache = false;
        }

        Map<String, Long> iconTimestamps = client.cache.iconTimestamps;
        Long lastFetch = iconTimestamps.get(applicationId);
        // Same cache-then-refresh rule as getApplications, applied per application id.
        if (lastFetch == null || System.currentTimeMillis() - lastFetch >= client.ttl) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) client.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // With no url, the error is raised only when the cache did not already answer, so
                // the caller never gets onError after an earlier onSuccess.
                if (url == null) {
                    if (!returnedFromCache) {
                        new StringBuilder("Notify the listener that the url of the icon for the application ")
                                .append(applicationId).append(" is unknown");
                        new EYCException("Unknown url for the icon of the application " + applicationId);
                        callback.onError();
                    }
                } else {
                    new DownloadIconTask(client.context, returnedFromCache ? null : callback, client.cache)
                            .execute(new String[]{url, applicationId,
                                    iconTimestamps.containsKey(applicationId)
                                            ? iconTimestamps.get(applicationId).toString() : null});
                }
            } else if (!returnedFromCache) {
                new EYCException("There is no connectivity");
                callback.onError();
            }
        }
    }

}
