/*
 * Backs a live-room end screen: when it is created, unless the viewer is the room's host, it
 * fetches listings related to the room's listings on the IO dispatcher and posts them to LiveData.
 * isHost gates that load, and shareDescText builds share text from the host name and room URL. The
 * Factory reads the room and the helper flag from a Bundle, so the caller must put both under its
 * keys before the ViewModel is created.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class AucLiveEndFragmentViewModel(
    val liveRoom: ECLiveRoom,
    private val isHostHelper: Boolean
) : ViewModel() {

    private val _viewAlsoViewProducts = MutableLiveData<List<AucListingItem>>()
    val viewAlsoViewProducts: LiveData<List<AucListingItem>> = _viewAlsoViewProducts

    init {
        // postValue is used because this runs off the main thread; any exception inside
        // runCatching is swallowed, so the LiveData simply never receives a value.
        viewModelScope.launch(Dispatchers.IO) {
            if (isHost()) {
                return@launch
            }

            runCatching {
                val invalidListingIds = this@AucLiveEndFragmentViewModel.liveRoom.listings
                    .toList()
                    .ifEmpty { return@launch }
                    .mapNotNull { it.appListingId }
                // Shuffling only changes which source listing's results come first, because the
                // result order follows the input order.
                getViewAlsoViewProducts(invalidListingIds.shuffled())
            }.onSuccess {
                _viewAlsoViewProducts.postValue(it)
            }
        }
    }

    fun isHost(): Boolean {
        val userId = liveRoom.host?.id
        // A host helper, or a room without a host id, is never treated as the host, so those
        // viewers still get the related listings.
        return if (isHostHelper || userId == null) {
            false
        } else {
            val accountManager = AucAccountManager.instance
            if (accountManager.isNotLogin()) false else accountManager.isCurrentUser(userId)
        }
    }

    val shareDescText: String get() {
        // With no host the share text is an empty string, not a partial sentence.
        val host = liveRoom.host ?: return ""
        return string(
            R.string.auc_live_share,
            host.name.orEmpty(),
            liveRoom.roomUrl.orEmpty()
        )
    }

    private suspend fun getViewAlsoViewProducts(listingId: List<String>):
            List<AucListingItem> = coroutineScope {
        listingId.map {
            async {
                // The fewer source listings there are, the more related ids each one contributes
                ApiClient.getPrismRelatedListings(it).products.map { it.id }.run {
                    // The size counts only ids that survived mapNotNull; for example, 5 ids take 2
                    // each, giving at most 10 ids across all calls.
                    when (listingId.size) {
                        1 -> this.take(6)
                        2 -> this.take(3)
                        else -> this.take(2)
                    }
                }
            }
        }.flatMap { deferred ->
            ApiClient.getItems(deferred.await(), false).mapNotNull { it.result }
        }
    }

    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucLiveEndFragmentViewModel::class.java)) {
                val liveRoom = BundleCompat.getParcelable(
                    bundle,
                    ARG_LIVE_ROOM,
                    ECLiveRoom::class.java
                )
                    ?: error("can not get ECLiveRoom instance")
                val isHostHelper = bundle.getBoolean(ARG_IS_HOST_HELPER, false)
                return AucLiveEndFragmentViewModel(
                    liveRoom,
                    isHostHelper
                ) as T
            }

            // Any class not assignable from this ViewModel is rejected.
            throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}")
        }

        companion object {
            const val ARG_LIVE_ROOM = "arg_live_room"
            const val ARG_IS_HOST_HELPER = "arg_is_host_helper"
        }
    }
}
