/*
 * Function object forwarding each ECError event unchanged to the booth fragment's
 * onReceiveErrorEvent handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

internal class OnReceiveErrorEventFunction(private val fragment: AucBoothFragment) :
    (Event<ECError>) -> Unit {

    override fun invoke(p1: Event<ECError>) {
        fragment.onReceiveErrorEvent(p1)
    }
}
