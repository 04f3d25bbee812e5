/*
 * A singleton function object that calls MessageManager.init when invoked.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager

object InitShadowfax : () -> Unit {

    override fun invoke() {
        MessageManager.init()
    }
}
