/*
 * Builds a paged stream of new-arrival products for one space id and wraps each product with its
 * seller's avatar from a shared cache. The paging source reports each loaded page to
 * updateAvatars. That method fetches avatars on the IO dispatcher only for sellers not yet cached,
 * fills the cache, and posts a data-changed event so the UI can refresh items mapped before their
 * avatar arrived. Like results come in through the listener callbacks. On success a like update is
 * broadcast; on failure the product's local like count is stepped and the adapter position is
 * posted for rebinding.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NewArrivalUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.NewArrivalsPagingSource
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AucNewArrivalsFragmentViewModel(
    private val spaceId: String
) : ViewModel(), AbstractLikeEventDelegate.OnLikeEventListener<NewArrivalUiModel> {
    private val _dataChangedEvent = MutableLiveData<Event<Unit>>()
    val onDataChangedEvent: LiveData<Event<Unit>> = _dataChangedEvent

    private val _likesChangedEvent = MutableLiveData<Event<Int>>()
    val onLikesChangedEvent: LiveData<Event<Int>> = _likesChangedEvent

    /**
     * Keyed by seller id; written from IO coroutines and read while pages are mapped, so it must
     * tolerate concurrent access.
     */
    val avatars = ConcurrentHashMap<String, String>()

    val pageFlow: Flow<PagingData<NewArrivalUiModel>> = Pager(
        PagingConfig(pageSize = 10, enablePlaceholders = false, initialLoadSize = 10)
    ) {
        NewArrivalsPagingSource(spaceId, onLoadedCallback = ::updateAvatars)
    }.flow
        .map { pagingData ->
            pagingData.map { product ->
                NewArrivalUiModel(product, avatars[product.extra?.seller?.id.orEmpty()])
            }
        }
        .cachedIn(viewModelScope)

    private fun updateAvatars(products: List<MNCProduct>) {
        // only sellers whose avatar is not cached yet
        val requestSellerIds = products.asSequence()
            .mapNotNull { it.extra?.seller?.id }
            .filter { it.isNotEmpty() && !avatars.containsKey(it) }
            .toList()

        // Nothing new to fetch, so no request is made and no data-changed event is posted.
        if (requestSellerIds.isEmpty()) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Any failure of the badge request is swallowed, and then no data-changed event is
            // posted either.
            kotlin.runCatching {
                ApiClient.getMultipleUsersBadge(requestSellerIds).forEach { badge ->
                    val ecid = badge.ecid ?: return@forEach
                    val avatar = badge.avatar ?: return@forEach
                    avatars[ecid] = avatar
                }
                // postValue is used because this runs off the main thread.
                _dataChangedEvent.postValue(Event(Unit))
            }
        }
    }

    override fun onClicked(
        view: ScaleAnimSelectorImageView,
        isLike: Boolean,
        data: NewArrivalUiModel
    ) {
        // no op
    }

    override fun onLikeStatusChanged(
        view: ScaleAnimSelectorImageView,
        isLike: Boolean,
        requestApiSuccess: Boolean,
        data: NewArrivalUiModel
    ) {
        // The adapter position must be stored as a view tag; without it the whole callback does
        // nothing.
        val position = view.getTag(R.id.auc_adapter_position) as? Int ?: return
        if (requestApiSuccess) {
            kotlin.runCatching {
                // On success the product's current likeCount is broadcast as it is, without
                // changing it here.
                val newCount = data.mncProduct.likeCount
                AucEventManager.post(
                    AucEvent.LikeUpdate(
                        LikeEventPayload(
                            data.mncProduct.id,
                            newCount,
                            isLike
                        )
                    )
                )
            }
        } else {
            kotlin.runCatching {
                val oldCount = data.mncProduct.likeCount
                // Steps the local count and never goes below zero: 4 with isLike true becomes 5,
                // and 0 with isLike false stays 0.
                val newCount = when (isLike) {
                    true -> oldCount + 1
                    false -> max(0, oldCount - 1)
                }
                data.mncProduct = data.mncProduct.copy(
                    likeCount = newCount
                )
            }.onFailure { return }
            kotlin.runCatching {
                _likesChangedEvent.postValue(Event(position))
            }
        }
    }
}
