/*
 * Loads card promotion data once, when the view model is created, and exposes it as LiveData. The
 * request runs in viewModelScope, so clearing the view model cancels it, and any failure is logged
 * rather than shown to observers.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class StoItemPagePaymentViewModel : ViewModel() {
    private val _cardPromoData = MutableLiveData<CoBrandedCardPromotionsData>()
    fun getCardPromoData(): LiveData<CoBrandedCardPromotionsData> = _cardPromoData

    init {
        viewModelScope.launch {
            try {
                loadCardPromo().collect {
                    _cardPromoData.value = it
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                ECSuperFlurryTracker.logHandledException(throwable)
            }
        }
    }

    /**
     * Emits at most once: a null repository result ends the flow without emitting, so the LiveData
     * is left with no value.
     */
    private fun loadCardPromo(): Flow<CoBrandedCardPromotionsData> = flow { GraphQLRepository.getCardPromoData()?.let { emit(it) } }
}
