package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for the alternative protocol of a stream: the server and its parameters.
 */
public class StreamAlternativeProtocols {
    @SerializedName("server")
    public String server;
    @SerializedName("parameters")
    public List<AlternativeProtocolsParameter> parameters;
}
