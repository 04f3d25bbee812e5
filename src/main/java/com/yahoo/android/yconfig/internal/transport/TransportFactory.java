/*
 * Picks the transport for an endpoint. A null endpoint reads the default asset file, an http or
 * https URL goes to HttpTransport, and any other string is taken as an asset file name.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;

import com.yahoo.android.yconfig.internal.transport.cookie.SharedPreferencesCookieJar;

public class TransportFactory {

    private final Context context;

    public TransportFactory(Context context) {
        this.context = context;
    }

    public Transport createTransport(String endpoint, ParameterProvider parameterProvider) {
        Transport transport;

        if (endpoint == null) {
            transport = new LocalAssetsTransport(context);
        } else if (endpoint.startsWith("http://") || endpoint.startsWith("https://")) {
            new SharedPreferencesCookieJar(context);
            transport = new HttpTransport(endpoint, parameterProvider, context);
        } else {
            transport = new LocalAssetsTransport(context, endpoint);
        }

        return transport;
    }
}
