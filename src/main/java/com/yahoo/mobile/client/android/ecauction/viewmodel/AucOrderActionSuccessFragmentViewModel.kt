/*
 * Derives a child view model that shares its order data with a parent AucOrderActionViewModel,
 * using the nested Factory to pass that parent in. Creating it asks the parent to refresh the
 * order. The ship action is then chosen from whatever order the shared LiveData currently holds.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.worker.ShipOrderAction

class AucOrderActionSuccessFragmentViewModel(parentViewModel: AucOrderActionViewModel) :
    ViewModel() {

    class Factory(private val parentViewModel: AucOrderActionViewModel) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucOrderActionSuccessFragmentViewModel::class.java)) {
                return AucOrderActionSuccessFragmentViewModel(parentViewModel) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Same LiveData instance as the parent's, so orders the parent loads after the refresh show up
     * here without copying.
     */
    val orderInfoLiveData: LiveData<AucOrder> = parentViewModel.orderLiveData

    init {
        parentViewModel.refreshOrder(
            1000L,
            1000L,
            true
        )
    }

    /**
     * Checks run top to bottom and the first match wins, so an order passing two checks gets the
     * earlier action; returns null when no order is loaded yet or no check matches.
     */
    fun getShipOrderAction(): ShipOrderAction? {
        return orderInfoLiveData.value?.let {
            when {
                ECOrderHelper.isNormalOrder(it) -> ShipOrderAction.NormalShipOrderAction
                ECOrderHelper.isNormalFamiOrder(it) -> ShipOrderAction.FamiShipOrderAction
                ECOrderHelper.isVipFamiOrder(it) -> ShipOrderAction.FamiVipShipOrderAction
                ECOrderHelper.isNormalHilifeOrder(it) -> ShipOrderAction.HiLifeShipOrderAction
                ECOrderHelper.isVipHilifeOrder(it) -> ShipOrderAction.HiLifeVipShipOrderAction
                ECOrderHelper.isSevenOrder(it) -> ShipOrderAction.SevenShipOrderAction
                ECOrderHelper.isPostCodOrder(it) -> ShipOrderAction.PostCodShipOrderAction
                else -> null
            }
        }
    }
}
