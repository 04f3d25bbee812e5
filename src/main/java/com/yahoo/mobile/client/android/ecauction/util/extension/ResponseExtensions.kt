/*
 * Reads the whole body as UTF-8 from a clone of its buffer, so the body stays readable afterwards.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import okhttp3.ResponseBody
import java.nio.charset.StandardCharsets

fun ResponseBody.copyString() : String {
    this.source().request(Long.MAX_VALUE)
    return this.source().buffer.clone().readString(StandardCharsets.UTF_8)
}
