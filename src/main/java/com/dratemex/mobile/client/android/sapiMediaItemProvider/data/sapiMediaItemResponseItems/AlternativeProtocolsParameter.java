package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one key and value of an alternative protocol.
 */
public class AlternativeProtocolsParameter {
    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public String value;
}
