/*
 * Holds the three text sections of a product's details.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.text.TextUtils;

public class DetailDescription {
    public String longDescription;

    public String specifics;

    public String warranty;

    /**
     * True if any one section is non-empty; for example, only a warranty text is enough, while
     * three null or empty strings give false.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(longDescription)
                || !TextUtils.isEmpty(specifics)
                || !TextUtils.isEmpty(warranty)
                ;
    }
}
