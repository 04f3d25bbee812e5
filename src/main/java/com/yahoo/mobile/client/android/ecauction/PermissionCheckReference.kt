/*
 * Adapts an ECAuctionActivity into a function that passes a nullable Bundle to
 * startPermissionCheck.
 */
package com.yahoo.mobile.client.android.ecauction

import android.os.Bundle

class PermissionCheckReference(private val receiver: ECAuctionActivity) :
    Function1<Bundle?, Unit> {
    override operator fun invoke(bundle: Bundle?) = receiver.startPermissionCheck(bundle)
}
