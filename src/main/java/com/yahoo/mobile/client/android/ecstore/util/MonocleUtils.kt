/*
 * Holds one lazily created prism result parser, shared by all callers and static to Java.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser

object MonocleUtils {
    @JvmStatic
    val prismResultParser: MNCPrismResultParser by lazy {
        MNCPrismResultParser()
    }
}
