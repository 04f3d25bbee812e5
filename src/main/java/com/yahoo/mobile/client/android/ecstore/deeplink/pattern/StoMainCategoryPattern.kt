/*
 * Routes app-scheme links on host `app` whose path begins with /category to the main category
 * screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoMainCategoryPattern : StoDeepLinkPattern {

	override fun isMatched(uri: Uri): Boolean =
        uri.isAppScheme() &&
            uri.isHost("app") &&
            uri.isPathStartsWith("/category")

	/**
	 * Only the action type is set, so any segments after /category, such as a category name, are
	 * not passed on.
	 */
	override fun parseArgs(uri: Uri) = DeepLinkArgs()
		.setActionType(StoDeepLinkActionType.MainCategory)
}
