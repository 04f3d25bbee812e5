/*
 * Exposes one Handler that callers post work to.
 */
package com.yahoo.mobile.client.android.libs.ecmix.handler

import android.os.Handler

interface HandlerController {
    val handler: Handler
}
