/*
 * Gson model for one level of the verification JSON: a list under the key "AdVerifications", left
 * null when the key is absent; toString prints the list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdVerification {
    @SerializedName("AdVerifications")
    @Expose
    public List<AdVerification_> adVerifications = null;

    @Override
    public String toString() {
        return "AdVerification{" +
                "adVerifications=" + adVerifications +
                '}';
    }
}
