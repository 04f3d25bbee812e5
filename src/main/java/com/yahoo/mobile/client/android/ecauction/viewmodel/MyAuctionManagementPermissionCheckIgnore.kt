/*
 * Callback for a non-null error string; invoking it does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

private object MyAuctionManagementPermissionCheckIgnore : (String) -> Unit {
    override fun invoke(error: String) {}
}
