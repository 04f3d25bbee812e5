/*
 * Static entry point that forwards a custom user ID and its type to the shared YSNSnoopy instance.
 */
package com.quatador.mobile.analytics

import kotlin.jvm.JvmStatic

object YSNSnoopyUtil {

    @JvmStatic
    fun setCustomUserId(userID: String?, userIDType: String?) {
        YSNSnoopy.instance.setCustomUserId(userID, userIDType)
    }
}
