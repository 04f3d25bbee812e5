/*
 * Matches category links: an https store-domain URI whose path contains "-category.html", or an
 * app URI whose host contains it. It pulls the numeric category id out of the link into Category
 * args.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHostContains
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

class CategoryPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        val isWebUri = uri.isHttpsScheme() && uri.isStoreDomain() && uri.isPathContains("-category.html")
        // For app links the id sits in the host itself, so the host is checked instead of the
        // path.
        val isAppUri = uri.isAppScheme() && uri.isHostContains("-category.html")

        return isWebUri || isAppUri
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // get here from {yecstore://{CATEGORY_ID}-category.html} or {https://{STORE_DOMAIN}/{CATEGORY_ID}-category.html}
        val matchResult = "(\\d+)-category\\.html".toRegex().find(uri.toString())
        // The regex scans the whole URI string and takes the first run of digits just before
        // "-category.html", so ".../123-category.html" gives "123". A matched link with no digits
        // there, such as "abc-category.html", finds nothing and parseArgs throws
        // IllegalStateException.
        val categoryId = (matchResult ?: error("Can't find categoryId")).groupValues[1]

        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.Category)
                .setCategoryId(categoryId)
    }
}
