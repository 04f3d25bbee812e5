/*
 * Passes you-may-like requests through to a remote repository. Both methods forward the same
 * ShpDealsApiParams unchanged and return the remote result, including null, with no caching,
 * filtering or fallback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpYouMightLikeProducts
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpYouMayLikeRemoteRepository

class ShpYouMayLikeRepository(private val remoteRepository: ShpYouMayLikeRemoteRepository) {

    suspend fun getYouMayLikeItems(dealsApiParams: ShpDealsApiParams): ShpYouMightLikeProducts? {
        return remoteRepository.getYouMayLikeItems(dealsApiParams)
    }

    /**
     * Takes the same params type as getYouMayLikeItems but yields a mega-stream result instead.
     */
    suspend fun getMegaStreamItems(dealsApiParams: ShpDealsApiParams): ShpMegaStream? {
        return remoteRepository.getMegaStreamItems(dealsApiParams)
    }
}
