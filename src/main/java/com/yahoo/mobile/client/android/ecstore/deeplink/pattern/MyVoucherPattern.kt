/*
 * Maps app-scheme links on host app whose path starts with /myvoucher to the MyVoucher action. The
 * voucher tab is chosen from the last path segment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class MyVoucherPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // app scheme: host app, path /myvoucher/<tab>
        if (uri.isAppScheme() && uri.isHost("app") && uri.isPathStartsWith("/myvoucher")) {
            // For a bare /myvoucher the last segment is "myvoucher", so this test still passes; it
            // fails only when there is no segment at all.
            val lastPath = uri.lastPathSegment
            if (!lastPath.isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // /myvoucher/used gives USED and /myvoucher/invalid gives INVALID; any other segment,
        // including "myvoucher" itself, gives UNUSED.
        val voucherTab = when (uri.lastPathSegment) {
            "used" -> ECConstants.ECMyVoucherTab.USED
            "invalid" -> ECConstants.ECMyVoucherTab.INVALID
            else -> ECConstants.ECMyVoucherTab.UNUSED
        }
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.MyVoucher)
            .setMyVoucherTab(voucherTab)
    }
}
