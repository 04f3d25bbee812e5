/*
 * Lists shipping carriers, each carrying an id string and a string resource for its label.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.core.R

enum class AucCarrier(val id: String, val textResId: Int) {
    /**
     * Each SerializedName equals that entry's id, so the JSON string and id agree; change both
     * together.
     */
    @SerializedName("ems")
    EMS(id = "ems", textResId = R.string.auc_carrier_ems),

    @SerializedName("tCat")
    TCat(id = "tCat", textResId = R.string.auc_carrier_tcat),

    @SerializedName("eCan")
    ECan(id = "eCan", textResId = R.string.auc_carrier_ecan),

    @SerializedName("hct")
    HCT(id = "hct", textResId = R.string.auc_carrier_hct),

    @SerializedName("kerry")
    Kerry(id = "kerry", textResId = R.string.auc_carrier_kerry),

    @SerializedName("other")
    Other(id = "other", textResId = R.string.auc_carrier_other);
}
