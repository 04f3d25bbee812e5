
/*
 * Builds VIEW intents aimed at ECStoreActivity whose data is a yecstore URI for the cart, a store
 * page or a store search. Each public builder passes a lambda to createIntent, which sets the
 * shared action and extra first and then lets the lambda fill in the data. The isDeepLink and
 * isStartFromThisApp properties in IntentKtx read back that same action and extra.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

object DeepLinkIntentUtils {

/**
 * provideData runs last inside apply, so it could overwrite the action or extra set just before
 * it.
 */
private fun createIntent(provideData: (Intent) -> Unit): Intent {
    return Intent(ContextRegistry.getApplicationContext(), ECStoreActivity::class.java)
        .apply {
            this.action = Intent.ACTION_VIEW
            putExtra("is_start_from_this_app", true)
            provideData(this)
        }
}
fun createIntentForShoppingCart(storeId: String?, productId: String?, specId: String?, itemCount: Int): Intent {
    return createIntent { intent ->
        val builder = Uri.Builder()
                .scheme("yecstore")
                .authority("app")
                .path("shoppingcart")
        if (!storeId.isNullOrEmpty()) {
            builder.appendQueryParameter("storeId", storeId)
        }
        if (!productId.isNullOrEmpty()) {
            builder.appendQueryParameter("productId", productId)
        }
        if (!specId.isNullOrEmpty()) {
            builder.appendQueryParameter("specId", specId)
        }
        builder.appendQueryParameter("itemCount", itemCount.toString())
        // append queries like _co, _co2 to this uri
        if (CoServerNameTracker.co.isNotEmpty()) {
            // Each tracker value is read at the moment the intent is built, so it carries whatever
            // CoServerNameTracker holds then.
            builder.appendQueryParameter("_co", CoServerNameTracker.co)
        }
        if (CoServerNameTracker.co2.isNotEmpty()) {
            builder.appendQueryParameter("_co2", CoServerNameTracker.co2)
        }
        if (CoServerNameTracker.act.isNotEmpty()) {
            builder.appendQueryParameter("act", CoServerNameTracker.act)
        }
        intent.data = builder.build()
    }
}
fun createIntentForStorePage(storeId: String): Intent {
    return createIntent { intent ->
        intent.data = Uri.parse("yecstore://store/%s".format(storeId))
    }
}
/**
 * Both values are always appended, as sid and ccatid, even when they are empty.
 */
fun createIntentForStoreSearch(storeId: String, categoryId: String): Intent {
    return createIntent { intent ->
        intent.data = Uri.Builder().scheme("yecstore").authority("search")
                .appendQueryParameter("sid", storeId)
                .appendQueryParameter("ccatid", categoryId).build()
    }
}
}
