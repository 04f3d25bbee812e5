/*
 * Holds licensing data for one media object, filled by Gson from the JSON keys in its annotations.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class License {
    @SerializedName("account_id")
    String accountId;
    @SerializedName("originating_property")
    String originatingProperty;
    @SerializedName("salesforce_id")
    String salesforceId;
    @SerializedName("account_name")
    String accountName;
    /**
     * Both booleans are primitive, so a missing key reads as false.
     */
    @SerializedName("is_drm")
    boolean isDrm;
    @SerializedName("allow_liveseek")
    boolean liveScrubbingAllowed;
    @SerializedName("title")
    String title;
}
