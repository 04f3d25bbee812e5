/*
 * Kinds of product that Gson reads from and writes to JSON by name, where two constants also
 * accept a second name when reading.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpProductType {
    @SerializedName("NORMAL")
    NORMAL,

    @SerializedName("PCDIY")
    PCDIY,

    @SerializedName("NSM")
    NSM,

    // 選在bookstore跟book都可以
    @SerializedName(
        value = "BOOK",
        alternate = ["BOOKSTORE"]
    )
    /**
     * Always written as "BOOK"; "BOOKSTORE" is accepted only when reading.
     */
    BOOK,

    // 選在e_gift_cert跟e_ticket都可以
    @SerializedName(
        value = "E_TICKET",
        alternate = ["E_GIFT_CERT"]
    )
    /**
     * Likewise, always written as "E_TICKET".
     */
    E_TICKET,

    @SerializedName("QTA")
    QTA,

    @SerializedName("QTA_ADDON")
    QTA_ADDON,

    @SerializedName("COMBO_PACK")
    COMBO_PACK
}
