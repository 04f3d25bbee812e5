/*
 * Holds three tracking values read from a URI's "_co", "_co2" and "act" query parameters, with a
 * missing parameter stored as an empty field; @Parcelize makes it Parcelable.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import android.net.Uri
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class CoServerName(
    val co: String = "",
    val co2: String = "",
    val act: String = ""
) : Parcelable {
    companion object {
        fun of(uri: Uri) = CoServerName(
            uri.getQueryParameter("_co") ?: "",
            uri.getQueryParameter("_co2") ?: "",
            uri.getQueryParameter("act") ?: ""
        )
    }

    /**
     * Values are inserted unescaped, e.g. "co=a,co2=,act=b".
     */
    fun getStr() = "co=${co},co2=${co2},act=${act}"

    val isEmpty: Boolean
        get() = co.isEmpty() && co2.isEmpty() && act.isEmpty()
}
