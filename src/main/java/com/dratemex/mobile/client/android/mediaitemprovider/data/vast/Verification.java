/*
 * Gson model for a single verification: a JavaScript resource string and its parameters string,
 * each null if its key is absent.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Verification {
    @SerializedName("JavaScriptResource")
    @Expose
    public String javaScriptResource;
    @SerializedName("VerificationParameters")
    @Expose
    public String verificationParameters;
}
