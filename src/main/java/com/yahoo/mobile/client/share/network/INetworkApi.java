package com.yahoo.mobile.client.share.network;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpParams;

/**
 * Network access used by {@link HttpConnector}: runs requests and reports the connection state.
 */
public interface INetworkApi {

    HttpResponse executeRequest(HttpRequestBase httpRequest) throws ClientProtocolException, IOException;

    HttpResponse executeRequestWithParams(HttpParams httpParams, HttpRequestBase httpRequest)
            throws ClientProtocolException, IOException;

    /**
     * @return the type of the active connection, or -1 when there is no usable connection
     */
    int getConnectionType(Context context, boolean enforceConnectivity);

    boolean isAirplaneModeOn(Context context);

    /**
     * @return true if the app holds the permission to read the network state
     */
    boolean hasNetworkPermission(Context context);
}
