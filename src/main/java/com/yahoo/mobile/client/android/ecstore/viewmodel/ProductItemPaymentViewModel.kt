/*
 * Fetches co-branded card promotion data once, when the ViewModel is created, and publishes it to
 * cardPromoData. The init block collects the flow from loadCardPromo in viewModelScope. Any
 * failure is printed and logged, and cardPromoData is then left without a value.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * A ViewModel to manage product item's payment info
 */
class ProductItemPaymentViewModel : ViewModel() {

    private val _cardPromoData = MutableLiveData<CoBrandedCardPromotionsData>()
    val cardPromoData: LiveData<CoBrandedCardPromotionsData>
        get() = _cardPromoData

    init {
        viewModelScope.launch {
            runCatching {
                loadCardPromo().collect {
                    // The flow's type allows null, so observers may receive a null value.
                    _cardPromoData.value = it
                }
            }.onFailure {
                it.printStackTrace()
                YCrashManager.logHandledException(it)
            }
        }
    }

    /**
     * Emits exactly one value, the repository result, and the fetch runs only when the flow is
     * collected.
     */
    private fun loadCardPromo() = flow<CoBrandedCardPromotionsData?> {
        val cardPromoData = GraphQLRepository.getCardPromoData()
        emit(cardPromoData)
    }
}
