/*
 * A function object that starts the Embrace SDK for this application when invoked.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import io.embrace.android.embracesdk.Embrace

class EmbraceStarter(private val application: Application) : () -> Unit {
    override fun invoke() {
        Embrace.getInstance().start(application)
    }
}
