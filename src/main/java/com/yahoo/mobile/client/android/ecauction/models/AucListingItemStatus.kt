/*
 * Listing lifecycle states that Gson reads from lowercase JSON strings through SerializedName,
 * each exposing the same string as value; Gson leaves the field null for an unrecognised string.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class AucListingItemStatus(val value: String) : Parcelable {

    @SerializedName("draft")
    DRAFT("draft"),

    @SerializedName("new")
    NEW("new"),

    @SerializedName("shelve")
    SHELVE("shelve"),

    @SerializedName("close")
    CLOSE("close"),

    @SerializedName("cancel")
    CANCEL("cancel"),

    @SerializedName("delete")
    DELETE("delete"),

    @SerializedName("end")
    END("end");
}
