/*
 * Lists product types by name for Gson. BOOK also accepts "BOOKSTORE" and E_TICKET also accepts
 * "E_GIFT_CERT", so those inputs become the same constant and are written back under the primary
 * name.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum ProductType {
    @SerializedName("NORMAL")
    NORMAL,

    @SerializedName("PCDIY")
    PCDIY,

    @SerializedName("NSM")
    NSM,

    @SerializedName(value="BOOK", alternate = "BOOKSTORE")
    BOOK,

    @SerializedName(value="E_TICKET", alternate = "E_GIFT_CERT")
    E_TICKET,

    @SerializedName("QTA")
    QTA,

    @SerializedName("QTA_ADDON")
    QTA_ADDON,

    @SerializedName("COMBO_PACK")
    COMBO_PACK
}
