/*
 * Gson model for one vendor's verification entry: the vendor name and its list of Verification
 * items under "Verification", which stays null when the key is absent.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdVerification_ {
    @SerializedName("vendor")
    @Expose
    public String vendor;
    @SerializedName("Verification")
    @Expose
    public List<Verification> verification = null;

    @Override
    public String toString() {
        return "AdVerification_{" +
                "vendor='" + vendor + '\'' +
                ", verification=" + verification +
                '}';
    }
}
