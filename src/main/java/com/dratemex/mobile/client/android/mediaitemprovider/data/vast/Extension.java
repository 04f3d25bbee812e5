/*
 * Gson model for a VAST extension, holding the AdVerification wrappers found under its
 * "AdVerifications" key; the list is null when that key is missing.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Extension {
    @SerializedName("AdVerifications")
    @Expose
    public List<AdVerification> adVerifications = null;

    @Override
    public String toString() {
        return "Extension{" +
                "adVerifications=" + adVerifications +
                '}';
    }
}
