/*
 * Singleton function object that builds a fresh controller on every invocation instead of handing
 * out a shared instance.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.controller.impl.AucMonkeyTestControllerImpl

internal object MonkeyTestControllerProvider : () -> AucMonkeyTestControllerImpl {
    override fun invoke(): AucMonkeyTestControllerImpl = AucMonkeyTestControllerImpl()
}
