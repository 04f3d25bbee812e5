/*
 * Backs a chat screen with a store peer. UI actions call its methods, which fetch data through
 * ECStoreClient or GraphQLRepository inside viewModelScope and post the results to LiveData
 * streams that the view observes. Add-to-cart requests go through a single job field, so a tap
 * while one is still running is dropped. Quick-question menu clicks turn a menu position into an
 * index in autoQnaList, shifted by hasWelcomeMessage. The header config comes back as a cold Flow,
 * which runs its store query each time it is collected.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.text.SpannableString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StoChatChannelViewModel : ViewModel() {

    private val _onAutoQnaClickedLiveData = MutableLiveData<TDSMessage>()
    val onAutoQnaClickedLiveData: LiveData<TDSMessage> = _onAutoQnaClickedLiveData

    private val _onProductAddToCartClickedLiveData = MutableLiveData<Event<ECProductDetails?>>()
    val onProductAddToCartClickedLiveData: LiveData<Event<ECProductDetails?>> = _onProductAddToCartClickedLiveData

    private val _onSendProductsClickedLiveData = MutableLiveData<Event<List<ECProduct>?>>()
    val onSendProductsClickedLiveData: LiveData<Event<List<ECProduct>?>> = _onSendProductsClickedLiveData

    /**
     * While this is null, permanent-menu clicks are ignored.
     */
    private var autoQnaList: List<TDSAutoQna>? = null
    /**
     * When true, menu positions are shifted down by one before indexing autoQnaList.
     */
    private var hasWelcomeMessage: Boolean = false
    /**
     * Holds the latest add-to-cart coroutine, so addToCart can tell whether a request is still
     * running.
     */
    private var addToCartJob: Job? = null

    internal val _addToCartResultLiveData = MutableLiveData<Event<Boolean>>()
    val addToCartResultLiveData: LiveData<Event<Boolean>> = _addToCartResultLiveData

    /**
     * Returns without doing anything if the previous request has not completed, or if storeId or
     * productId is null. Otherwise it posts the client's result once the insert finishes. specId
     * is sent as the item id string, so 12 becomes "12".
     */
    fun addToCart(productDetails: ECProductDetails, specId: Int) {
        if (addToCartJob != null && addToCartJob?.isCompleted == false) {
            return
        }
        val storeId = productDetails.storeId ?: return
        val productId = productDetails.productId ?: return

        addToCartJob = viewModelScope.launch {
            val result = ECStoreClient.insertItemIntoCart(
                storeId = storeId,
                cartNumber = "0",
                productId = productId,
                itemId = specId.toString(),
                addonProductIds = null
            )
            _addToCartResultLiveData.postValue(Event(result))
        }
    }

    /**
     * The position must map into autoQnaList's range. With a welcome message, position 3 reads
     * autoQnaList[2]; without one, it reads autoQnaList[3].
     */
    fun onInputPanelPermanentMenuItemClicked(position: Int, peerUserId: String) {
        // The welcome message occupies the first menu slot when present
        val targetPos = position - if (hasWelcomeMessage) 1 else 0
        autoQnaList?.let {
            val autoQna = it[targetPos]
            // Built as a QUESTION whose owner is the peer, so the chosen question is attributed to
            // peerUserId.
            val receivedAutoQna = TDSMessageContentAutoQna(
                qnaType = TDSMessageContentAutoQna.Type.QUESTION.value,
                qnaId = autoQna.qnaId,
                qnaOwner = peerUserId,
                content = autoQna.question
            )
            val message = TDSMessage(
                content = receivedAutoQna
            )
            _onAutoQnaClickedLiveData.postValue(message)
        }
    }

    /**
     * Emits exactly one config. lastSeenTimeString stays null when no store comes back, when the
     * list is empty, or when imLastAccessTs is not a numeric string.
     */
    fun getChannelHeaderConfig(peerUserId: String): Flow<TDSChannelHeaderDelegateConfig> =
        flow {
            // Only the first returned store is used for the online status.
            val storesList = withContext(Dispatchers.IO) { GraphQLRepository.getStoresByIMUUID(peerUserId) }
            var lastSeenTimeString: SpannableString? = null
            storesList?.firstOrNull()?.imLastAccessTs?.toLongOrNull()?.let { lastAccessTs ->
                val onlineStatus = ECSuperTimeUtils.getOnlineTimeString(ECSuperEnvironment.context, lastAccessTs)
                lastSeenTimeString = SpannableString(onlineStatus)
            }
            emit(TDSChannelHeaderDelegateConfig(lastSeenTimeString))
        }

    fun onProductMessageAddToCartClicked(productId: String) {
        viewModelScope.launch {
            // The details may be null, and they are posted anyway so the observer still receives a
            // result.
            val productDetails = withContext(Dispatchers.IO) { GraphQLRepository.getProductDetails(productId, "mall", 0, 1) }
            _onProductAddToCartClickedLiveData.postValue(Event(productDetails))
        }
    }

    fun onSendProductsClicked(productIds: List<String>) {
        viewModelScope.launch {
            // All ids go in one request as a comma-separated string, so ["1", "2"] is sent as
            // "1,2".
            val products = withContext(Dispatchers.IO) { GraphQLRepository.getProducts(productIds.join(",")) }
            _onSendProductsClickedLiveData.postValue(Event(products))
        }
    }
}
