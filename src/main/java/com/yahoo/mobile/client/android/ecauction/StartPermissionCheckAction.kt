/*
 * Function object that starts the activity's permission check on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction

internal class StartPermissionCheckAction(private val activity: ECAuctionActivity) : () -> Unit {
    override fun invoke() {
        activity.startPermissionCheck()
    }
}
