/*
 * Holds the edit state for the buy-more promotion tiers of a listing being posted, with the tiers
 * stored in the shared post data model. Each price or quantity edit rewrites the tier at its index
 * and then builds a new screen state from the whole model. That state is paired with the edited
 * index in Compose snapshot state and turned into a debounced StateFlow. The confirm-button
 * validity is pushed at once on every change, and focus-clear requests go out as one-shot events.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucMultiQtyPromotionScreenState
import com.yahoo.mobile.client.android.ecauction.models.uimodel.DefaultMultiQtyPromotionScreenStateFactory
import com.yahoo.mobile.client.android.ecauction.util.format
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AucPostMultiQtyPromotionFragmentViewModel(
    val postDataUiModel: AucPostDataUiModel
) : ViewModel() {

    /**
     * The first value is the index of the tier last edited, where -1 means no tier. The debounce
     * below uses this index to decide whether to delay.
     */
    private var indexedState by mutableStateOf<Pair<Int, AucMultiQtyPromotionScreenState>>(
        -1 to  stateFactory.create()
    )
    /**
     * Only the debounce selector writes this. It records the index of the previous emission, so
     * the selector can tell a repeated edit from a switch to another tier.
     */
    private var opStateIndex by mutableIntStateOf(  -1)

    // Repeated updates on the same index are debounced; a change of index is emitted at once.
    val state: StateFlow<AucMultiQtyPromotionScreenState> = snapshotFlow { indexedState }
        .debounce {
            val index = it.first
            // An example: typing into tier 2 after a reset gives 0 ms for the first keystroke,
            // because the stored index is -1. Later keystrokes in tier 2 each wait 360 ms.
            val delayTime = if (opStateIndex == index) 360L else 0L
            opStateIndex = index
            delayTime
        }
        .mapLatest {
            it.second
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), indexedState.second)

    /**
     * Unlike state, this flow is never debounced, so the button reacts to every keystroke.
     */
    private val _confirmButtonState = MutableStateFlow( stateFactory.create().isPromotionValid())
    val confirmButtonStateFlow = _confirmButtonState.asStateFlow()

    private val _clearFocusEvent = MutableSharedFlow<Unit>()
    val clearFocusRequestFlow = _clearFocusEvent.asSharedFlow()

    /**
     * A new factory is created on each access, so every create() call reads the current
     * buyMorePromotions.
     */
    private val stateFactory: AucMultiQtyPromotionScreenState.Factory
        get() = DefaultMultiQtyPromotionScreenStateFactory(postDataUiModel)

    private fun requestClearFocus() {
        viewModelScope.launch {
            _clearFocusEvent.emit(Unit)
        }
    }

    /**
     * The tier is replaced in place by removing it and inserting the result at the same index. If
     * no tier exists there, the action receives null and the new tier is inserted at configIndex.
     * configIndex must not exceed the list size, or add throws.
     */
    private fun updatePromotion(configIndex: Int, action: (AucListingItem.BuyMorePromotion?) -> AucListingItem.BuyMorePromotion) {
        val buyMorePromotion = postDataUiModel.buyMorePromotions.orEmpty().toMutableList()
        val targetPromotion = buyMorePromotion.getOrNull(configIndex)
        if (targetPromotion != null && buyMorePromotion.remove(targetPromotion)) {
            buyMorePromotion.add(configIndex, action.invoke(targetPromotion))
        } else {
            buyMorePromotion.add(configIndex, action.invoke(null))
        }
        updateState(configIndex, buyMorePromotion)
    }

    private fun updateState(index: Int, promotions: List<AucListingItem.BuyMorePromotion>) {
        // The new list is written back into the post data model before the state is built, because
        // the factory reads its state from there.
        postDataUiModel.buyMorePromotions = promotions.toMutableList()
        val model = stateFactory.create()
        indexedState = index to model
        _confirmButtonState.value = model.isPromotionValid()
    }

    fun changePrice(configIndex: Int, priceText: String) {
        // Text that is not a number yields a null price, which is passed to format.
        val price = priceText.toDoubleOrNull()

        updatePromotion(configIndex) {
            if (it != null) {
                it.copy(price = price.format(false, 2))
            } else {
                AucListingItem.BuyMorePromotion(
                    price = price.format(false, 2)
                )
            }
        }
    }

    fun changeQuantity(configIndex: Int, quantityText: String) {
        // Text that is not a number clears the quantity to null.
        val quantity = quantityText.toIntOrNull()
        updatePromotion(configIndex) {
            if (it != null) {
                it.copy(quantity = quantity)
            } else {
                AucListingItem.BuyMorePromotion(
                    quantity = quantity
                )
            }
        }
    }


    fun onConfirmButtonClicked() {
        // Only tiers with neither a quantity nor a price are dropped, so partly filled tiers are
        // kept. A null list stays null.
        val validPromotions = postDataUiModel.buyMorePromotions?.filterNotTo(ArrayList()) {
            it.quantity == null && it.price.isNullOrEmpty()
        }
        postDataUiModel.buyMorePromotions = validPromotions
    }

    fun resetState() {
        requestClearFocus()
        postDataUiModel.buyMorePromotions = null
        val model = stateFactory.create()
        // Index -1 makes the next edit emit without delay, whatever tier was edited before.
        indexedState = -1 to model
        _confirmButtonState.value = model.isPromotionValid()
    }

    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucPostMultiQtyPromotionFragmentViewModel::class.java)) {
                // The post data model must be stored in the bundle under this key, otherwise
                // creation fails with an exception.
                val model = BundleCompat.getParcelable(bundle, "key_post_data_model", AucPostDataUiModel::class.java)
                if (model == null) {
                    throw IllegalStateException("can not found PostDataModel")
                }
                return AucPostMultiQtyPromotionFragmentViewModel(model) as T
            }
            throw IllegalStateException("${modelClass.canonicalName} is unsupported ViewModel class, please implement the create function for it")
        }

    }
}
