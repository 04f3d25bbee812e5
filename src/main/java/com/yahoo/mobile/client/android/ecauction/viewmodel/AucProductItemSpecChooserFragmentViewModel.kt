/*
 * Backs a spec chooser that adds a chosen model and quantity of a direct-buy listing to the cart.
 * The nested Factory builds the view model from a Bundle, and a missing UI model or action type
 * fails creation. addDirectBuyListingToCart starts a coroutine that renews the account wssid, then
 * calls the cart API with the live-stream room ids stored for the listing. The outcome reaches
 * observers as an Event on postSuccessfulEvent or postErrorEvent.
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
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageSpecChooserFragment
import com.yahoo.mobile.client.android.ecauction.models.LiveListingTracking
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucItemPageSpecChooserUiModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AucProductItemSpecChooserFragmentViewModel(
    val uiModel: AucItemPageSpecChooserUiModel,
    val actionType: AucItemPageSpecChooserFragment.ActionType
) : ViewModel() {

    class Factory(private val bundle: Bundle): ViewModelProvider.Factory {

        companion object {
            const val ARG_SPEC_CHOOSER_UI_MODE = "arg_spec_chooser_ui_mode"
            const val ARG_ACTION_TYPE = "arg_action_type"
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any class this view model is not assignable to falls through to the error below.
            if (modelClass.isAssignableFrom(AucProductItemSpecChooserFragmentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AucProductItemSpecChooserFragmentViewModel(
                    uiModel = BundleCompat.getParcelable(bundle, ARG_SPEC_CHOOSER_UI_MODE, AucItemPageSpecChooserUiModel::class.java) ?: error("missing ui model"),
                    actionType = bundle.getSerializable(ARG_ACTION_TYPE) as? AucItemPageSpecChooserFragment.ActionType ?: error("missing action type")
                ) as T
            }
            error("Unknown ViewModel class")
        }

    }

    /**
     * Holds the latest request so that a new call can cancel the earlier one before starting its
     * own.
     */
    private var addToCartJob: Job? = null

    private val _postSuccessfulEvent = MutableLiveData<Event<Unit>>()
    val postSuccessfulEvent: LiveData<Event<Unit>> = _postSuccessfulEvent

    private val _postError = MutableLiveData<Event<Throwable>>()
    val postErrorEvent: LiveData<Event<Throwable>> = _postError

    private suspend fun addListingToCart(
        listingId: String,
        productId: String,
        modelId: String,
        quantity: Int,
        trackingData: LiveListingTracking?
    ) {
        // The renewal is awaited first, so the cart call only goes out after it returns or throws.
        ApiClient.renewAccountWssid()
        ApiClient.addDirectBuyListingToCart(
            listingId,
            productId,
            modelId, quantity,
            trackingData?.roomListingId, trackingData?.roomId
        )
    }

    fun addDirectBuyListingToCart(modelId: String, quantity: Int) {
        addToCartJob?.cancel()
        addToCartJob = viewModelScope.launch {
            try {
                // Only listings that are on the shelf can be added to the cart
                if (!uiModel.isShelve) return@launch

                // Reading listingId here throws when the UI model has none, and the catch below
                // turns that into an error event.
                val liveSalesPerformanceTracking = ECLiveStorage.instance.getLiveSalesPerformanceTracking(listingId)
                // A failed post throws and is posted as an error below.
                addListingToCart(listingId, productId, modelId, quantity, liveSalesPerformanceTracking)
                _postSuccessfulEvent.postValue(Event(Unit))
            } catch (e: Throwable) {
                // Every throwable from the steps above ends here, including a missing product id.
                _postError.postValue(Event(e))
            }
        }
    }

    /**
     * Read only inside the launched coroutine, so a null id surfaces as an error event rather than
     * a crash.
     */
    private val productId: String
        get() = uiModel.productId ?: error("missing product id")

    val listingId: String
        get() = uiModel.listingId ?: error("missing listing id")
}
