/*
 * Turns app-scheme links on host `app` under /myvoucher into a voucher list action that requires
 * login, with the tab chosen from the last path segment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoMyVoucherPattern : StoDeepLinkPattern {

    /**
     * A bare /myvoucher path also passes the non-blank last-segment check, because its last
     * segment is "myvoucher"; such a link matches and opens UNUSED.
     */
    override fun isMatched(uri: Uri): Boolean =
        uri.isAppScheme() &&
            uri.isHost("app") &&
            uri.isPathStartsWith("/myvoucher") &&
            !uri.lastPathSegment.isNullOrBlank()

    /**
     * Matching is exact: "used" and "invalid" pick their own tabs, and any other segment,
     * including "Used", selects UNUSED.
     */
    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.MyVoucher)
        .setIsRequiredLogin(true)
        .setMyVoucherTab(
            // E.g. app/myvoucher/{tabName}
            // - tabName: `used` or `invalid`; anything else selects unused.
            when (uri.lastPathSegment) {
                "used" -> ECConstants.ECMyVoucherTab.USED
                "invalid" -> ECConstants.ECMyVoucherTab.INVALID
                else -> ECConstants.ECMyVoucherTab.UNUSED
            }
        )
}
