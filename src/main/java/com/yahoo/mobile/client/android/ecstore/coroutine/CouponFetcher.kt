/*
 * Parses each saved coupon link for its "s" query parameter and drops links that lack it. Each
 * remaining value gets its own child coroutine that calls the client. The shared received flag
 * lets coroutines that start after a success skip their request. After all requests are joined,
 * any success triggers one user-coupon sync.
 */
package com.yahoo.mobile.client.android.ecstore.coroutine

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempCouponDao
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Reads the stored coupon links, receives each coupon through [ECStoreClient.receiveCoupon]
 * and syncs the user coupons when one was received. The stored coupons are cleared afterwards.
 */
suspend fun receiveCoupon(): Unit = coroutineScope {
    val dao: TempCouponDao = ECStoreApplication.tempDatabase.couponDao()
    val secrets = dao.getCouponLinks()
        ?.filterNotNull()
        ?.map { Uri.parse(it).getQueryParameter("s") }
    var received = false
    // With secrets a and b, two jobs start; if a succeeds before b's job begins, b returns without
    // calling the client.
    secrets?.filterNotNull()?.map { secret ->
        launch {
            if (received) return@launch
            if (ECStoreClient.receiveCoupon(secret)) received = true
        }
    }?.forEach {
        // The joins wait for every request to finish before the flag is read below.
        it.join()
    }

    if (received) {
        UserCouponManager.syncUserCoupons()
    }
    // A failed delete is logged as handled instead of thrown, so it does not fail this function.
    runCatching {
        ECStoreApplication.tempDatabase.couponDao().removeAllCoupons()
    }.onFailure {
        YCrashManager.logHandledException(it)
    }
}
