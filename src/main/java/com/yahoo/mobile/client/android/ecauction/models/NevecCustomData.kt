/*
 * Holds an optional string-to-string map of custom fields and exposes "BlockSubmit" as the
 * constant FIELD_BLOCK_SUBMIT.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NevecCustomData(val data: Map<String, String>? = null) : Parcelable {
    companion object {
        const val FIELD_BLOCK_SUBMIT = "BlockSubmit"
    }
}
