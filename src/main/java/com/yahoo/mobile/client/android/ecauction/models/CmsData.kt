/*
 * Wraps a payload of type T with an optional enabled flag, publish and modified times, extras and
 * request id.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Bundle
import androidx.annotation.Keep

@Keep
data class CmsData<T>(
    var data: T? = null,
    var isEnabled: Boolean? = null,
    var publishTime: Long? = null,
    var modifiedTime: Long? = null,
    var extras: Bundle? = null,
    var requestId: String? = null
)
