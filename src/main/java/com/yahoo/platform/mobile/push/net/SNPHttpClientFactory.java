/*
 * Builds an Apache HttpClient matched to the URL's scheme. For https it registers a socket factory
 * with strict hostname checking under a ThreadSafeClientConnManager and wraps the result in
 * SSLHttpClient, so each HTTPS request takes the shared SSLLock.class monitor. http gets an
 * unwrapped DefaultHttpClient, and any other scheme throws IOException.
 */
package com.yahoo.platform.mobile.push.net;

import java.io.IOException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Creates an HttpClient for the given URL: a locked SSL client for https, a default client for http.
 */
public class SNPHttpClientFactory {
    public static HttpClient getHttpClient(String urlString) throws Exception {
        URL url = new URL(urlString);
        String protocal = url.getProtocol();
        int port = url.getPort();
        
        HttpClient client = null;
        
        if (protocal.equals("https")) {
            SSLSocketFactory socketFactory = null;

            try {
                socketFactory  = SSLSocketFactory.getSocketFactory();
                socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

                // https params
                DefaultHttpClient dummyDefaultClient = new DefaultHttpClient();
                // The parameters are taken from a throwaway DefaultHttpClient, so the SSL client
                // starts with the library's default settings.
                HttpParams params = dummyDefaultClient.getParams();

                // scheme bind
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Registering http as well lets the same connection manager route plain http
                // requests on port 80.
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", socketFactory, port > 0 ? port : 443));

                // client params
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
                client = new SSLHttpClient(ccm, params);

            } catch (Exception e) {
                throw e;
            }
        } else if (protocal.equals("http")) {
            client = new DefaultHttpClient();
        } else {
            throw new IOException("invalid url : " + urlString);
        }

        return client;
    }
}
