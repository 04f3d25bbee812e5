/*
 * Pairs each posted-item filter with a status string; for example, FILTER_ONSHELF carries shelve.
 */
package com.yahoo.mobile.client.android.ecauction.models

enum class AucPostedItemFilterType(val status: String) {
    FILTER_ALL("all"),
    FILTER_ONSHELF("shelve"),
    FILTER_GOINGTO("appointment"),
    FILTER_OFFSHELF("close"),
    FILTER_ILLEGAL("illegal"),
    FILTER_OUT_OF_STOCK("outOfStock")
}
