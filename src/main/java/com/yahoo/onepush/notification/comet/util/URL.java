/*
 * Wraps a java.net.URL for the comet server. openConnection casts its result to HttpURLConnection,
 * so a non-HTTP spec passes the constructor but fails on opening.
 */
package com.yahoo.onepush.notification.comet.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * The comet server's URL; its connections are HTTP connections.
 */
public class URL {
    private final java.net.URL url;

    public URL(String spec) throws MalformedURLException {
        this.url = new java.net.URL(spec);
    }

    public HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
