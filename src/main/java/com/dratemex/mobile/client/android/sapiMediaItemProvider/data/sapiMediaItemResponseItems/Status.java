package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the status of a result: code "100" means the item is ready, any other code
 * names an error described by msg. Both stay null when absent.
 */
public class Status {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
}
