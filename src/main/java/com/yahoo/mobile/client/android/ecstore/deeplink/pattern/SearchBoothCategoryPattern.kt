/*
 * Recognises booth search links that also name a seller category and converts them into
 * SearchBoothCategory arguments. parseArgs lets MNCDeepLinkParser build the search conditions from
 * the whole URI, then replaces their category with one built from ccatid.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * For search booth category on store.
 */
internal class SearchBoothCategoryPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val desktopSearchBoothLink = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathStartsWith("/search")
        val dlSearchBoothLink = uri.isAppScheme() && uri.isHost("search")
        // Both sid and ccatid are required. Any URI accepted here also passes
        // SearchBoothPattern.isMatched, which needs only sid, so the two patterns overlap.
        return (desktopSearchBoothLink || dlSearchBoothLink) && !uri.getQueryParameter("sid").isNullOrBlank()
                && !uri.getQueryParameter("ccatid").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val deepLink = MNCDeepLinkParser().parse(uri.toString(), MNCAppProperty.Store)
        val categoryId = uri.getQueryParameter("ccatid").orEmpty()
        // The parsed condition data is changed in place. For ccatid=55 the category becomes id 55,
        // level 1 and seller-defined, whatever category the parser produced.
        deepLink.conditionData.category = MNCCategory.buildCategory { setId(categoryId); setLevel(1); setIsSellerDefined(true) }
        return DeepLinkArgs().setActionType(StoDeepLinkActionType.SearchBoothCategory)
            .setSearchConditionData(deepLink.conditionData)
    }
}
