package com.yahoo.mobile.client.share.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Default implementation of {@link INetworkApi}
 */
public class DefaultNetworkApi implements INetworkApi {

    private String logTag = "DefaultNetworkApi";
    private AbstractHttpClient httpClient = null;
    private IHttpClientProvider clientProvider = null;

    /**
     * @deprecated use the {@link DefaultNetworkApi#DefaultNetworkApi(Context)}
     * constructor instead
     */
    @Deprecated
    public DefaultNetworkApi() {
    }

    /**
     * The method creates an instance of a client that can be used to make http
     * requests.
     *
     * @param context An {@link Context} instance
     */
    public DefaultNetworkApi(Context context) {
        this(new HttpClientProvider(context));
    }

    /**
     * The method creates an instance of a client that can be used to make http
     * requests.
     *
     * @param clientProvider the desired {@link IHttpClientProvider} instance
     */
    public DefaultNetworkApi(IHttpClientProvider clientProvider) {
        this.clientProvider = clientProvider;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.yahoo.mobile.client.share.network.INetworkApi#executeRequest(org.
     * apache.http.client.methods.HttpRequestBase)
     */
    @Override
    public final
    HttpResponse executeRequest(HttpRequestBase httpRequest) throws ClientProtocolException, IOException {
        // A null params argument selects the default client when no provider is set.
        return this.executeRequestWithParams(null, httpRequest);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.yahoo.mobile.client.share.network.INetworkApi#executeRequestWithParams
     * (org.apache.http.params.HttpParams,
     * org.apache.http.client.methods.HttpRequestBase)
     */
    @Override
    public final
    HttpResponse executeRequestWithParams(HttpParams httpParams,
            HttpRequestBase httpRequest) throws ClientProtocolException, IOException {
        HttpResponse httpResponse = null;
        long timeStart = 0;

        // The catch blocks only rethrow, so failures reach the caller unchanged while the finally
        // block still runs.
        try {
            // Only measure the request time at debug log level.
            if (Log.logLevel <= 3) {
                timeStart = System.currentTimeMillis();
            }

            // The client is built once on the first call and reused; httpParams passed on later
            // calls are ignored, and when a provider is set its params win over httpParams.
            if (httpClient == null) {
                // Handle client creation based on whether or not we recieved parameters.
                if (httpParams == null) {
                    httpClient = (clientProvider == null) ?
                            NetworkUtilities.createHttpClient() :
                            clientProvider.getHttpClient();
                } else {
                    httpClient = (clientProvider == null) ?
                            NetworkUtilities.createHttpClient(httpParams) :
                            clientProvider.getHttpClient();
                }
            }

            // Execute the request.
            httpResponse = httpClient.execute(httpRequest);
        } catch (ClientProtocolException clientProtocolException) {
            throw clientProtocolException;
        } catch (IOException ioException) {
            throw ioException;
        } finally {

            // The timing message is built but never logged, and timeStart stays 0 when the level
            // changed between the two checks, so the elapsed value would be the raw clock time.
            if (Log.logLevel <= 3) {
                try {
                    // Any exception here is swallowed so that timing never replaces the request's
                    // own result or exception.
                    if ((httpRequest != null) && (httpRequest.getURI() != null)) {
                        if ((httpResponse != null) && (httpResponse.getEntity() != null)) {

                            long timeDone = System.currentTimeMillis();
                            StringBuilder message = new StringBuilder(
                                    "The HTTP request took [").append(timeDone - timeStart)
                                    .append("] milliseconds for scheme [")
                                    .append(httpRequest.getURI().getScheme()).append("].");

                        }
                    }
                } catch (Exception ex) {
                    // Swallow the caught exception because it is not significant to the
                    // application.
                }
            }
        }

        return httpResponse;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.yahoo.mobile.client.share.network.INetworkApi#getConnectionType(
     * android.content.Context ,boolean)
     */
    @Override
    public final
    int getConnectionType(Context context, boolean enforceConnectivity) {
        // Returns the active network type when connected, -1 when there is no usable connection or
        // lookup fails, and 0 only when no connectivity manager is available.
        int result = 0;

        // A null context ends up here as -1 rather than throwing.
        try {
            // Get a connectivity manager for the device.
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                result = 0;
            } else {

                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                String conditionalMessage;
                if (info == null) {
                    conditionalMessage = "info == null";
                } else if (info.isConnected()) {
                    // Both branches return the same type; roaming does not change the result.
                    if (info.isRoaming()) {
                        return info.getType();
                    } else {
                        return info.getType();
                    }
                } else {
                    conditionalMessage = "info not connected";
                }

                // Info log level.
                if (Log.logLevel <= 4) {
                    StringBuilder message = new StringBuilder().append(Thread.currentThread()
                            .getName()).append(" Connection not possible: ")
                            .append(conditionalMessage);
                }

                // No usable connection.
                result = -1;
            }
        } catch (Exception ex) {
            // Swallow the caught exception because it is not significant to the
            // application.
            result = -1;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.yahoo.mobile.client.share.network.INetworkApi#isAirplaneModeOn
     * (android.content.Context)
     */
    @Override
    public final
    boolean isAirplaneModeOn(Context context) {
        // Treats only the value 1 as on; a missing setting reads as 0, meaning off.
        int airplaneMode = Settings.System.getInt(context.getContentResolver(),
                "airplane_mode_on", 0);
        return airplaneMode == 1;
    }

    @Override
    public final
    boolean hasNetworkPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

}
