/*
 * Builds Intents that open ECStoreActivity with a yecstore URI describing a store page, shopping
 * cart or store search. Each public method assembles its URI inside a lambda handed to
 * createIntent, which fills in the rest of the Intent and marks it with the is_from_internal_link
 * extra.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

object StoInternalDeepLinkUtils {

    /**
     * The init lambda runs before the action and the extra are set, so whatever it writes to those
     * two is overwritten and every returned Intent is ACTION_VIEW with is_from_internal_link true.
     */
    private fun createIntent(init: (Intent) -> Unit): Intent {
        val intent = Intent(ContextRegistry.getApplicationContext(), ECStoreActivity::class.java)
        init(intent)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("is_from_internal_link", true)
        return intent
    }

    @JvmStatic
    fun createIntentForStorePage(storeId: String): Intent {
        return createIntent {
            it.data = Uri.parse("yecstore://store/$storeId")
        }
    }

    fun createIntentForShoppingCart(storeId: String?, productId: String?, specId: String?, itemCount: Int): Intent {
        return createIntent {
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("yecstore")
            uriBuilder.authority("app")
            uriBuilder.path("shoppingcart")
            if (!storeId.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("storeId", storeId)
            }
            if (!productId.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("productId", productId)
            }
            if (!specId.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("specId", specId)
            }
            uriBuilder.appendQueryParameter("itemCount", "$itemCount")

            // The current tracker values are read when the Intent is built and are added only when
            // non-empty.
            if (CoServerNameTracker.co.isNotEmpty()) {
                uriBuilder.appendQueryParameter("_co", CoServerNameTracker.co)
            }
            if (CoServerNameTracker.co2.isNotEmpty()) {
                uriBuilder.appendQueryParameter("_co2", CoServerNameTracker.co2)
            }
            if (CoServerNameTracker.act.isNotEmpty()) {
                uriBuilder.appendQueryParameter("act", CoServerNameTracker.act)
            }
            it.data = uriBuilder.build()
        }
    }

    fun createIntentForStoreSearch(storeId: String, categoryId: String?): Intent {
        return createIntent {
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("yecstore")
            uriBuilder.authority("search")
            uriBuilder.appendQueryParameter("sid", storeId)
            // Only null skips ccatid, so an empty categoryId is still sent as an empty parameter.
            if (categoryId != null) {
                uriBuilder.appendQueryParameter("ccatid", categoryId)
            }
            it.data = uriBuilder.build()
        }
    }
}
