package com.yahoo.mobile.client.android.monocle.model

/**
 * Sale status of a product; [value] is the upper-case status string stored in MNCProduct.status.
 */
enum class MNCProductStatus(val value: String) {
    Online("ONLINE"),
    OnlineNoStock("ONLINE_NO_STOCK"),
    OnlineNoSell("ONLINE_NO_SELL"),
    Discontinued("DISCONTINUED"),
    ;
}
