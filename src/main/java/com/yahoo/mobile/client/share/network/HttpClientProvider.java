package com.yahoo.mobile.client.share.network;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.AbstractHttpParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Default implementation of {@link IHttpClientProvider}.
 */
public class HttpClientProvider implements IHttpClientProvider {

    private Context context = null;
    private AbstractHttpParams params = null;
    private SchemeRegistry schemeRegistry = null;

    /**
     * The constructor for the class.
     *
     * @param context An {@link Context} instance. Must not be {@code null}.
     */
    public HttpClientProvider(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context object can not be null.");
        }

        // Keeps the application context so the provider never holds a shorter-lived context such
        // as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The method sets a set of {@link AbstractHttpParams} instance.
     *
     * @param params An {@link AbstractHttpParams} instance to be set
     */
    public final void setParams(AbstractHttpParams params) {
        // Params set before the first getHttpClient call replace the defaults; setting null makes
        // the next call build defaults again.
        this.params = params;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.yahoo.mobile.client.share.network.IHttpClientProvider#getHttpClient
     * ()
     */
    @Override
    public final
    AbstractHttpClient getHttpClient() {

        // If the HTTP params are not set...
        if (params == null) {
            // Create the params.
            params = new BasicHttpParams();

            // Configure the connection parameters.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // Set connection parameters.
            HttpConnectionParams.setStaleCheckingEnabled(params, true);
            // Connect timeout is 60000 ms (60 s) and read timeout 300000 ms (5 min).
            HttpConnectionParams.setConnectionTimeout(params, 60000);
            HttpConnectionParams.setSoTimeout(params, 300000);
            // Socket buffer of 8192 bytes.
            HttpConnectionParams.setSocketBufferSize(params, 8192 * 1);
        }

        // If the scheme registry is null...
        if (schemeRegistry == null) {
            // Create the scheme registry.
            schemeRegistry = new SchemeRegistry();
            // The registry is built once and shared by every client this provider returns.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", createSslSocketFactory(context), 443));
        }

        // Create the connection manager.
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        // Each call makes a new connection manager and client, so callers should reuse the result
        // rather than call this per request.
        AbstractHttpClient httpClient = new DefaultHttpClient(clientConnectionManager, params);

        return httpClient;
    }

    /**
     * Creates an SSL socket factory with session caching, falling back to the default
     * factory if that fails.
     */
    private static SocketFactory createSslSocketFactory(Context context) {
        SSLSocketFactory factory;
        try {
            // Uses a 60000 ms handshake timeout and caches SSL sessions so reconnects can resume
            // them; any failure falls back to the stock factory without session caching.
            factory = SSLCertificateSocketFactory.getHttpSocketFactory(60000,
                    new SSLSessionCache(context));
        } catch (Exception e) {
            factory = SSLSocketFactory.getSocketFactory();
        }

        return factory;
    }
}
