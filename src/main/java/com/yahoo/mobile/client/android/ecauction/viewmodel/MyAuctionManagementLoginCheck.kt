/*
 * Callback taking an optional error string; invoking it does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

private object MyAuctionManagementLoginCheck : (String?) -> Unit {
    override fun invoke(error: String?) {}
}
