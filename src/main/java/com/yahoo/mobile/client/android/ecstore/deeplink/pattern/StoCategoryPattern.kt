/*
 * Recognises category links and extracts the numeric category id for Category arguments. Web links
 * are https store-domain URLs whose path contains -category.html. App links are app-scheme URIs
 * whose host ends with that suffix, so there the id sits in the host.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHostEndsWith
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

/**
 * Category
 */
internal class StoCategoryPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isWeb = uri.isHttpsScheme() && uri.isStoreDomain() && uri.isPathContains("-category.html")
        val isDeepLink = uri.isAppScheme() && uri.isHostEndsWith("-category.html")
        return isWeb || isDeepLink
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val regex = "(\\d+)-category\\.html".toRegex()
        val categoryId = regex.find(uri.toString())?.groupValues?.get(1) ?: error("Can't find categoryId")
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.Category)
            .setCategoryId(categoryId)
    }
}
