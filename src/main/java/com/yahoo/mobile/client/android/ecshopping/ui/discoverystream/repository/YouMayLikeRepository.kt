/*
 * Forwards the you-may-like and mega stream requests to the remote repository with the same
 * DealsApiParams. It adds no filtering or caching, so callers receive the remote Observable
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository

import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECYouMightLikeProducts
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.YouMayLikeRemoteRepository
import io.reactivex.Observable

class YouMayLikeRepository(private val remoteRepository: YouMayLikeRemoteRepository) {

    fun getYouMayLikeItems(dealsApiParams: DealsApiParams): Observable<ECYouMightLikeProducts> {
        return remoteRepository.getYouMayLikeItems(dealsApiParams)
    }

    fun getMegaStreamItems(dealsApiParams: DealsApiParams): Observable<MegaStream> {
        return remoteRepository.getMegaStreamItems(dealsApiParams)
    }
}
