package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * Follows or unfollows a booth for the older Java booth screen, which works with Rx: the result map
 * of ApiClient.followBooth/unfollowBooth (the keys UpdateLikeBoothManagerConsumer reads).
 */
object ECBoothLikeRequest {

    @JvmStatic
    fun updateBoothLike(ecid: String, like: Boolean): Single<HashMap<String, Any>> = rxSingle {
        if (like) ApiClient.followBooth(ecid) else ApiClient.unfollowBooth(ecid)
    }
}
