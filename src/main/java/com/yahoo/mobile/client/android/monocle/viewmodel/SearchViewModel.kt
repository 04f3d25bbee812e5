/*
 * Refreshes one seller by asking the API for that seller's id. It publishes the returned seller
 * only if that seller is in the response and has a non-empty promotion title. A missing seller, an
 * empty title or an error publishes nothing, so observers keep whatever value they had before.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.launch

/**
 * Loads a seller's promotion info and publishes the seller when it has a promotion title.
 */
class SearchViewModel : ViewModel() {
    /**
     * Writes go to this holder, and readers get it as read-only LiveData through getUpdatedSeller.
     */
    internal val _updatedSeller = MutableLiveData<MNCSeller>()
    private val updatedSeller: LiveData<MNCSeller> = _updatedSeller

    fun getMerchantPromotion(seller: MNCSeller, conditionData: MNCSearchConditionData) {
        val id = seller.id
        viewModelScope.launch {
            try {
                // The request carries a one-item id list, and a null spaceId is sent as an empty
                // string.
                val updatedSellerList = MonocleApiClient.getMerchantListByIds(
                    listOf(id),
                    MonocleEnvironment.appProperty,
                    conditionData.spaceId ?: ""
                )

                // A null list, or a list without this id, gives null, and then the check below
                // posts nothing.
                val updatedSeller = updatedSellerList?.find { it.id == id }
                if (updatedSeller?.promotionTitle != null && updatedSeller.promotionTitle.isNotEmpty()) {
                    _updatedSeller.value = updatedSeller
                }
            } catch (e: Throwable) {
                // The error is only printed; no value is posted and the coroutine ends.
                e.printStackTrace()
            }
        }
    }

    fun getUpdatedSeller(): LiveData<MNCSeller> {
        return updatedSeller
    }
}
