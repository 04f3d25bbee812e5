package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.net.Uri

/**
 * A null path counts as empty, so only an empty prefix matches it.
 */
fun Uri.isPathStartsWith(prefix: String): Boolean = (path ?: "").startsWith(prefix)

fun Uri.isShortenedUrl(): Boolean {
    return host?.let { // only valid when the host has 2 parts
        it.split(".").size == 2 && pathSegments.size == 1 // host is like a.cn, pathSegments size is 1
    } ?: false // invalid Uri
}
