/*
 * Turns a raw listing property string into an enum entry; a null or unmatched string becomes
 * Unknown.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

enum class LiveListingPropertyUiModel(val value: String) {
    Auction("auction"),
    Store("mall"),
    Shopping("shopping"),
    Unknown("");

    companion object {
        fun of(value: String?): LiveListingPropertyUiModel {
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
