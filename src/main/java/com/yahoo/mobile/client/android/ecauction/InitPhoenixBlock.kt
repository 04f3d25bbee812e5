/*
 * A deferred function object. Invoking it calls initPhoenix on the given application, passing the
 * Application instance.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

internal class InitPhoenixBlock(private val app: ECAuctionApplication, private val application: Application):
    () -> Unit {

    override fun invoke() {
        app.initPhoenix(application)
    }
}
