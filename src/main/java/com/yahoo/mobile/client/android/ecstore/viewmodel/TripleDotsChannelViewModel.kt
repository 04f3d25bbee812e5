/*
 * Backs a chat channel screen. It builds the channel header's last-active status line and an
 * auto-Q&A permanent menu for a peer user id. It also turns menu clicks, add-to-cart taps and
 * send-product taps into values posted on LiveData for the view to observe. loadPermanentMenuItems
 * stores autoQnaList and hasWelcomeMessage, and onInputPanelPermanentMenuItemClicked reads them
 * later, so a click maps to a question only after createPermanentMenuConfig has loaded the menu.
 * Network calls run in viewModelScope or on Dispatchers.IO, and results are posted with postValue
 * so observers receive them on the main thread.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getTimeAgoString
import android.text.SpannableString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.repository.TripleDotsChannelRepository
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItemStyle
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuStyle
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuType
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

class TripleDotsChannelViewModel : ViewModel() {

    internal val channelRepository = TripleDotsChannelRepository()

    private val _onAutoQnaClickedLiveData = MutableLiveData<TDSMessage>()
    val onAutoQnaClickedLiveData: LiveData<TDSMessage> = _onAutoQnaClickedLiveData

    /**
     * Set only when the Q&A fetch returns a non-null list, and kept in fetch order so that a menu
     * position, minus the header offset, indexes it. It stays null until then, and a failed later
     * fetch leaves the previous list in place.
     */
    private var autoQnaList: List<TDSAutoQna>? = null

    private var hasWelcomeMessage = false

    internal val _onProductAddToCartClickedLiveData = MutableLiveData<Event<ECProductDetails?>>()
    val onProductAddToCartClickedLiveData: LiveData<Event<ECProductDetails?>> =
        _onProductAddToCartClickedLiveData

    internal val _onSendProductsClickedLiveData = MutableLiveData<Event<List<ECProduct>?>>()
    val onSendProductsClickedLiveData: LiveData<Event<List<ECProduct>?>> =
        _onSendProductsClickedLiveData

    private val _addToCartResultLiveData = MutableLiveData<Event<Boolean>>()
    val addToCartResultLiveData: LiveData<Event<Boolean>> =
        _addToCartResultLiveData

    /**
     * Holds the last add-to-cart launch so that a second tap while it is still running is dropped.
     */
    private var addToCartJob: Job? = null

    fun addToCart(productDetails: ECProductDetails, specId: Int) {
        // The comparison is true only for a job that has not completed, so no earlier call (null)
        // or a finished job lets the request proceed.
        if (addToCartJob?.isCompleted == false) {
            return
        }
        // A missing store id or product id skips the request, and nothing is posted.
        val storeId = productDetails.storeId ?: return
        val productId = productDetails.productId ?: return

        addToCartJob = viewModelScope.launch {
            // The spec id is sent as a string, and the Boolean result is posted wrapped in an
            // Event.
            val addToCartResult = ECStoreClient.insertItemIntoCart(
                storeId,
                "0",
                productId,
                specId.toString(),
                null
            )
            _addToCartResultLiveData.postValue(Event(addToCartResult))
        }
    }

    /**
     * A cold flow: the store lookup runs each time it is collected and emits exactly one config.
     */
    fun getChannelHeaderConfig(
        peerUserId: String
    ) = flow {
        val store = withContext(Dispatchers.IO) {
            // Only the first store returned for the user id is used.
            GraphQLRepository.getStoresByIMUUID(peerUserId)?.firstOrNull()
        }

        // With no store, no imLastAccessTs, or a null or blank time-ago text, the status falls
        // back to an empty SpannableString.
        val lastActiveTimeText = store?.imLastAccessTs?.let {
            val timeText = it.getTimeAgoString()
            if (!timeText.isNullOrBlank()) {
                string(
                    R.string.sto_chat_room_last_access_time,
                    timeText
                )
            } else {
                ""
            }
        } ?: ""

        val config = TDSChannelHeaderDelegateConfig(
            supportingStatus = SpannableString(lastActiveTimeText)
        )

        emit(config)
    }

    /**
     * autoExpand is true only when the channel already has an id, and the item list is empty when
     * the Q&A list failed or came back empty.
     */
    suspend fun createPermanentMenuConfig(
        channel: TDSChannel,
        peerUserId: String
    ): TDSPermanentMenuConfig {
        val items = loadPermanentMenuItems(peerUserId)

        return TDSPermanentMenuConfig(
            menuStyle = TDSPermanentMenuStyle(
                selectedToggleIconId = R.drawable.sto_vt_ic_autoqna_selected,
                unSelectedToggleIconId = R.drawable.sto_vt_ic_autoqna
            ),
            menuItemList = items,
            autoExpand = channel.id != null
        )
    }

    private suspend fun loadPermanentMenuItems(
        peerUserId: String
    ): List<TDSPermanentMenuItem> {
        // Each await is wrapped in runCatching inside supervisorScope. A failure in one fetch
        // therefore becomes null for that value, without cancelling the other fetch or escaping
        // this function.
        val (welcome, qnaList) = supervisorScope {
            val welcomeJob = async(Dispatchers.IO) {
                channelRepository.getAutoQnaWelcome(userId = peerUserId)
            }
            val qnaListJob = async(Dispatchers.IO) {
                channelRepository.getAutoQnaList(userId = peerUserId)?.also {
                    autoQnaList = it
                }
            }

            val welcome = welcomeJob.runCatching { await() }.getOrNull()
            val qnaList = qnaListJob.runCatching { await() }.getOrNull()
            Pair(welcome, qnaList)
        }

        // With no questions there is no menu at all, even if a welcome text arrived.
        if (qnaList.isNullOrEmpty()) {
            return emptyList()
        }

        val items = mutableListOf<TDSPermanentMenuItem>()
        // Reset on every load so that a header from an earlier load does not shift clicks after a
        // reload that has none.
        hasWelcomeMessage = false

        if (!welcome.isNullOrBlank()) {
            items.add(
                TDSPermanentMenuItem(
                    text = welcome,
                    style = TDSPermanentMenuItemStyle(
                        textColor = color(R.color.sto_chat_text_secondary),
                    ),
                    type = TDSPermanentMenuType.Header
                )
            )
            // This flag is true only when the header is shown. It moves every later click position down by one.
            hasWelcomeMessage = true
        }

        // Each non-null question becomes a Content item, in list order after the optional header.
        qnaList.forEach { item ->
            item.question?.let { question ->
                items.add(
                    TDSPermanentMenuItem(
                        text = question,
                        style = TDSPermanentMenuItemStyle(
                            textColor = color(R.color.sto_chat_text_link),
                        ),
                        type = TDSPermanentMenuType.Content
                    )
                )
            }
        }

        return items
    }

    fun onInputPanelPermanentMenuItemClicked(
        position: Int,
        peerUserId: String
    ) {
        // The welcome header, when shown, takes the first menu slot
        val position2 = position - if (hasWelcomeMessage) 1 else 0
        // With a header shown, a click at position 2 gives index 1, the second Q&A entry. A click
        // on the header itself gives -1, getOrNull returns null, and nothing is posted.
        autoQnaList?.getOrNull(position2)?.let { item ->
            val message = TDSMessage(
                content = TDSMessageContentAutoQna(
                    qnaType = TDSMessageContentAutoQna.Type.QUESTION.value,
                    qnaId = item.qnaId,
                    qnaOwner = peerUserId,
                    content = item.question
                )
            )
            _onAutoQnaClickedLiveData.postValue(message)
        }
    }

    fun onProductMessageAddToCartClicked(productId: String) {
        // Fetches details for a single product with fixed extra arguments. The result, which may
        // be null, is posted wrapped in an Event.
        viewModelScope.launch {
            val productDetails = withContext(Dispatchers.IO) {
                GraphQLRepository.getProductDetails(
                    productId,
                    "mall",
                    0,
                    1
                )
            }
            _onProductAddToCartClickedLiveData.postValue(Event(productDetails))
        }
    }

    /**
     * The ids go to one request as a single comma-joined string, and the returned list, which may
     * be null, is posted wrapped in an Event.
     */
    fun onSendProductsClicked(productIds: List<String>) {
        viewModelScope.launch {
            val products = withContext(Dispatchers.IO) {
                GraphQLRepository.getProducts(productIds.join(","))
            }
            _onSendProductsClickedLiveData.postValue(Event(products))
        }
    }
}
