/*
 * Prepares the post-action screen from the order held by the parent AucOrderActionViewModel. It
 * starts a background load of the user's shipping comments for the order's seller and refreshes
 * the items' status descriptions. It then marks every undelivered item to ship and adds it to the
 * parent's itemsToShip. Loaded comments reach observers through LiveData, and the nested Factory
 * supplies the parent view model.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.models.AucComment
import com.yahoo.mobile.client.android.ecauction.models.repositories.UserShippingCommentsRepository
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AucPostActionFragmentViewModel(
    parentViewModel: AucOrderActionViewModel,
    private val userShippingCommentsRepository: UserShippingCommentsRepository =
        UserShippingCommentsRepository()
) : ViewModel() {

    private val _userShippingCommentsLiveData = MutableLiveData<List<AucComment>>()
    val userShippingCommentsLiveData: LiveData<List<AucComment>>
        get() = _userShippingCommentsLiveData

    init {
        val order = parentViewModel.order

        getUserPreference(order.seller.ecid)
        ECOrderHelper.updateStatusDescOfItems(order)
        // Delivered items are skipped. For example, an order with three items, one of them
        // delivered, marks two items and adds them to the parent.
        order.items.asSequence()
            .filterNot {
                it.shipping.isDelivered
            }
            .forEach {
                it.markToShip = true
                parentViewModel.itemsToShip.add(it)
            }
    }

    private fun getUserPreference(sellerEcid: String) {
        // The load runs on Dispatchers.IO, so the result is delivered with postValue. runCatching
        // drops any failure, which leaves the LiveData without a value.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                userShippingCommentsRepository.getUserShippingComments(sellerEcid)
            }.onSuccess {
                _userShippingCommentsLiveData.postValue(it)
            }
        }
    }

    class Factory(private val parentViewModel: AucOrderActionViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucPostActionFragmentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AucPostActionFragmentViewModel(parentViewModel) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
