/*
 * Holds the data an account screen shows: profile info, reviewable cart order items, a trophy
 * profile and a co-branded card promotion entrance, each as read-only LiveData. Reviewable items
 * and the card promotion start loading at construction, while the trophy and profile loads start
 * only when their public methods are called. Each load runs in its own viewModelScope coroutine
 * and writes only its own LiveData.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import kotlinx.coroutines.launch

class StoMyAccountViewModel: ViewModel() {
    private val _profileInfo = MutableLiveData<ProfileInfo>()
    val profileInfo: LiveData<ProfileInfo> by ::_profileInfo

    private val _reviewableCartItems = MutableLiveData<List<CartOrderItem>>()
    val reviewableCartItems: LiveData<List<CartOrderItem>> by ::_reviewableCartItems

    private val _trophyProfile = MutableLiveData<ECTrophyProfile>()
    val trophyProfile: LiveData<ECTrophyProfile> by ::_trophyProfile

    private val _cardPromoDetailData =  MutableLiveData<CoBrandedCardPromotionDetail>()
    val cardPromoDetailData: LiveData<CoBrandedCardPromotionDetail> by ::_cardPromoDetailData

    init {
        loadReviewableCartItems()
        loadCoBrandedCardPromoEntrance()
    }

    private fun loadCoBrandedCardPromoEntrance() {
        viewModelScope.launch {
            // A failed request, or a null at any level of the nested result, sets the value to
            // null instead of throwing.
            _cardPromoDetailData.value = runCatching {
                GraphQLRepository.getCardPromoData()
            }.getOrNull()?.coBrandedCardPromotions?.shpMyaccountEntrance
        }
    }

    private fun loadReviewableCartItems() {
        viewModelScope.launch {
            // Unlike the card promotion load, this call is not wrapped in runCatching.
            _reviewableCartItems.value = ECStoreClient.getReviewableCartOrderItems()
        }
    }

    fun loadMyTrophyProfile() {
        viewModelScope.launch {
            // Every call launches a new coroutine, so overlapping calls each write their result
            // and the last to finish wins.
            _trophyProfile.value = ECStoreClient.getTrophyProfile(true)
        }
    }

    fun loadUserProfile() {
        viewModelScope.launch {
            // Also loads on demand only, with the same overlap behaviour as the trophy load.
            _profileInfo.value = ECStoreClient.getProfileInfo()
        }
    }
}
