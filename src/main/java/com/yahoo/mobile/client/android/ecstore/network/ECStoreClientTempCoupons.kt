/*
 * Claims the locally stored temporary coupons for a logged-in user, returning each coupon paired
 * with its receiveCoupon result. Afterwards it refreshes the coupon collection and clears the
 * stored coupons.
 */
package com.yahoo.mobile.client.android.ecstore.network

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun ECStoreClient.receiveTempCouponsBody(): List<Pair<TempCoupon, Boolean>> = coroutineScope {
    // When logged out, the database is neither read nor cleared.
    if (StoAccountManager.instance.isNotLogin()) return@coroutineScope listOf()
    val dao = ECStoreApplication.tempDatabase.couponDao()
    val list = withContext(Dispatchers.IO) { dao.getCoupons() }
    // Coupons without a link or an "s" parameter are dropped from the result but still deleted.
    // Claims run concurrently, and if one throws, the scope fails before the refresh or deletion.
    val work = list
        .mapNotNull { coupon ->
            coupon.link
                ?.let { Uri.parse(it) }
                ?.getQueryParameter("s")
                ?.let { secretKey ->
                    async { coupon to receiveCoupon(secretKey) }
                }
        }
        .awaitAll()
    // Refresh coupon collection after receiving coupons.
    StoCollectionManager.couponCollection
        .refresh()
    // Remove all temporary coupons from database
    kotlin.runCatching { dao.removeAllCoupons() }
    return@coroutineScope work
}
