/*
 * Backs an order-shipping dialog: it takes the order and a start page from a Bundle and, when
 * built, picks a ShipOrderAction and list row type from the order's kind and starts loading
 * listing details. The UI fills itemsToShip, shippingComment and carrier, then calls
 * executeEmsShipment or executeNonEmsShipment, and results or failures come back as Event values
 * on two LiveData streams. refreshOrder fetches the order again, passes it through validateOrder
 * inside a flow so that a failed check throws and triggers a retry, and posts the checked order to
 * orderLiveData. Construction throws if the bundle lacks an order or a start page.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.flow.ExponentialBackoff
import com.yahoo.mobile.client.android.ecauction.fragments.AucOrderActionMainDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucCarrier
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentRequest
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.UserShippingCommentsRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.worker.OrderToShipType
import com.yahoo.mobile.client.android.ecauction.worker.ShipOrderAction
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * The repositories default to new instances, so only the bundle has to be supplied.
 */
@SuppressLint("NullSafeMutableLiveData")
class AucOrderActionViewModel(
    bundle: Bundle,
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private val productRepository: ProductRepository = ProductRepository(),
    private val userShippingCommentsRepository: UserShippingCommentsRepository = UserShippingCommentsRepository()
) : ViewModel() {
    /**
     * Holds null if the bundle has no order under ARG_ORDER; the order getter then throws, and
     * since init reads order, construction fails.
     */
    private val _orderLiveData: MutableLiveData<AucOrder> =
        MutableLiveData(BundleCompat.getParcelable(bundle, ARG_ORDER, AucOrder::class.java))
    val orderLiveData: LiveData<AucOrder> get() = _orderLiveData

    private val _postResponseEvent: MutableLiveData<Event<List<AucExecuteShipmentResult>>> =
        MutableLiveData()
    val postResponseEvent: LiveData<Event<List<AucExecuteShipmentResult>>> get() = _postResponseEvent

    private val _postExceptionEvent: MutableLiveData<Event<Throwable>> = MutableLiveData()
    val postExceptionEvent: LiveData<Event<Throwable>> get() = _postExceptionEvent

    /**
     * On API 33 and above the typed getSerializable is used; older versions use the untyped call
     * with a safe cast, so a missing or wrongly typed value reaches the throw in both cases.
     */
    @Suppress("DEPRECATION")
    var currentPage: AucOrderActionMainDialogFragment.Page =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> bundle.getSerializable(
                ARG_START_PAGE,
                AucOrderActionMainDialogFragment.Page::class.java
            )
            else -> bundle.getSerializable(ARG_START_PAGE) as?
                AucOrderActionMainDialogFragment.Page
        }
            ?: throw IllegalStateException("can not get page")

    private val _multipleItemInformation: MutableLiveData<List<AucListingItem>> = MutableLiveData()
    val multipleItemInformation: LiveData<List<AucListingItem>> get() = _multipleItemInformation

    /**
     * Items picked for shipping; used to build the shipment requests.
     */
    val itemsToShip: MutableList<AucOrder.Item> = mutableListOf()
    /**
     * Sent as the note of every EMS request and stored by insertUserPreference.
     */
    var shippingComment: String = ""
    /**
     * A null carrier is passed through as a null shippingMethod.
     */
    var carrier: AucCarrier? = null

    /**
     * Recomputed on each read from the current order; null and empty ids are dropped, so items
     * with ids "a", null and "" give ["a"].
     */
    private val listingIds: List<String>
        get() = order.items.asSequence().map { it.platformItemId.orEmpty() }.filter { it.isNotEmpty() }.toList()

    /**
     * Assigned exactly once in init, together with listItemViewType.
     */
    val shipOrderAction: ShipOrderAction

    val listItemViewType: AucOrderListingListAdapter.ListItemViewType

    /**
     * Reads the current LiveData value, so after refreshOrder posts a newer order this returns it.
     */
    val order: AucOrder
        get() = _orderLiveData.value ?: throw IllegalStateException("can not get order")

    internal val orderId: String
        get() = order.orderId

    /**
     * The order checks run top to bottom and the first match wins; normal orders map to the NORMAL
     * row type and every other supported kind to the COD row type.
     */
    init {
        refreshDetailOfListings()

        when {
            ECOrderHelper.isNormalOrder(order) -> {
                shipOrderAction = ShipOrderAction.NormalShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_NORMAL
            }
            ECOrderHelper.isFamiOrder(order) -> {
                shipOrderAction = ShipOrderAction.FamiShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD
            }
            ECOrderHelper.isVipFamiOrder(order) -> {
                shipOrderAction = ShipOrderAction.FamiVipShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD
            }
            ECOrderHelper.isHilifeOrder(order) -> {
                shipOrderAction = ShipOrderAction.HiLifeShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD
            }
            ECOrderHelper.isVipHilifeOrder(order) -> {
                shipOrderAction = ShipOrderAction.HiLifeVipShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD
            }
            ECOrderHelper.isSevenOrder(order) -> {
                shipOrderAction = ShipOrderAction.SevenShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD
            }
            ECOrderHelper.isPostCodOrder(order) -> {
                shipOrderAction = ShipOrderAction.PostCodShipOrderAction
                listItemViewType = AucOrderListingListAdapter.ListItemViewType.ORDER_ACTION_COD
            }
            else -> {
                // An unsupported payment type makes construction fail.
                throw IllegalStateException(
                    "unsupported order payment type: " + order.payment.type
                )
            }
        }
    }

    /**
     * Fetches details for all listings once; with no listing ids no request is made, and a failed
     * request is ignored, leaving multipleItemInformation without a value.
     */
    private fun refreshDetailOfListings() {
        if (listingIds.isEmpty()) {
            return
        }
        viewModelScope.launch {
            runCatching {
                productRepository.getMultipleItemInformation(listingIds)
            }.onSuccess {
                _multipleItemInformation.value = it
            }
        }
    }

    /**
     * Only items with markToShip set are sent; if none are marked an ApiRequestException event is
     * posted and no request is made.
     */
    fun executeEmsShipment() {
        viewModelScope.launch {
            val ordersToShip = itemsToShip.filter { it.markToShip }
            if (ordersToShip.isEmpty()) {
                val exception = ApiRequestException().apply {
                    type = 2
                    description =
                        string(R.string.auc_order_action_error_choose_no_listings)
                }
                _postExceptionEvent.value = Event(exception)
                return@launch
            }
            runCatching {
                // Marked items are grouped by the shipping id the user entered, one request per
                // group. Items with no id share the "" key and are sent with a null
                // shippingId. For example, A and B with "X" and C with none give two requests:
                // (X, [A, B]) and (null, [C]). Every request carries the same comment and carrier.
                ordersToShip
                    .groupBy { it.inputShippingId ?: "" }
                    .map { (userShippingId, items) ->
                        AucExecuteShipmentRequest(
                            id = orderId,
                            note = shippingComment,
                            shippingMethod = carrier,
                            shippingId = userShippingId.ifEmpty { null },
                            itemIds = items.map { it.sku }
                        )
                    }.let {
                        ApiClient.executeShipment(it)
                    }
            }.onSuccess {
                _postResponseEvent.value = Event(it)
            }.onFailure {
                _postExceptionEvent.value = Event(it)
            }
        }
    }

    /**
     * Sends a single request carrying just the order id, with no items, comment, carrier or
     * shipping id.
     */
    fun executeNonEmsShipment() {
        viewModelScope.launch {
            runCatching {
                val request = AucExecuteShipmentRequest(id = orderId)
                ApiClient.executeShipment(listOf(request))
            }.onSuccess {
                _postResponseEvent.value = Event(it)
            }.onFailure {
                _postExceptionEvent.value = Event(it)
            }
        }
    }

    /**
     * Emits the order only when the check for its ship type passes; a throw here is what makes
     * refreshOrder retry. Ship types other than NORMAL and POSTCOD are emitted without checks.
     */
    internal suspend fun validateOrder(
        order: AucOrder,
        collector: FlowCollector<AucOrder>
    ) {
        when (shipOrderAction.orderToShipType) {
            OrderToShipType.NORMAL -> {
                validateNormalOrder(collector, order)
            }
            OrderToShipType.POSTCOD -> {
                validatePostCodOrder(collector, order)
            }
            else -> {
                collector.emit(order)
            }
        }
    }

    /**
     * Needs sender details with both print URLs non-empty; a missing sender or URL throws, so
     * refreshOrder fetches again until the server returns both.
     */
    private suspend fun validatePostCodOrder(
        collector: FlowCollector<AucOrder>,
        order: AucOrder
    ) {
        val sender = order.shipping.detail?.sender
            ?: throw IllegalStateException("Can't get sender info")

        val printPostageUrl = sender.printPostageUrl
        val printDeliveryUrl = sender.printDeliveryUrl

        val missingUrl =
            printPostageUrl.isNullOrEmpty() || printDeliveryUrl.isNullOrEmpty()

        if (missingUrl) {
            throw IllegalStateException(
                "either printPostageUrl or printDeliveryUrl " +
                    "is null or empty"
            )
        }
        collector.emit(order)
    }

    /**
     * Checks that shipping ids the user typed now appear on the fetched order. For example, sku 1
     * marked with "X": a fetched item sku 1 with shippingId "X" emits, while null or "Y" throws.
     */
    private suspend fun validateNormalOrder(
        collector: FlowCollector<AucOrder>,
        order: AucOrder
    ) {
        val shippingIdMap = itemsToShip.asSequence().filter {
            it.markToShip
        }.filterNot {
            it.inputShippingId.isNullOrEmpty()
        }.associate {
            it.sku to it.inputShippingId
        }
        // No marked item has a typed id, so there is nothing to compare.
        if (shippingIdMap.isEmpty()) {
            collector.emit(order)
            return
        }
        order.items.filter {
            shippingIdMap.containsKey(it.sku)
        }.let { updatedItems ->
            if (updatedItems.isEmpty()) {
                // Leaves only the let block, so an order with none of the typed skus is still
                // emitted below.
                return@let
            }
            val synchronized = updatedItems.all {
                val shippingId = it.shipping.shippingId
                shippingId != null && shippingIdMap[it.sku] == shippingId
            }
            if (!synchronized) {
                throw IllegalStateException("not all items are synchronized")
            }
        }
        collector.emit(order)
    }

    /**
     * Runs on the IO dispatcher; failures are not posted to either event stream.
     */
    fun insertUserPreference() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                userShippingCommentsRepository.insertUserShippingComment(shippingComment)
            }.onSuccess {
            }.onFailure {
                if (it is HttpException) {
                    val errorMessage =
                        it.response()?.let { response ->
                            with(ApiClient) { response.getAucError() }?.message
                        }
                }
            }
        }
    }

    /**
     * Logs the same screen view to both Flurry and Firebase.
     */
    fun onLogScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_DELIVERY)
        AucFirebaseTracker.logScreenMyAccountOrderDelivery()
    }

    /**
     * Waits initialDelayMillis, then fetches and validates inside a cold flow; isCriticalRead is
     * passed to the repository unchanged. Each call launches its own coroutine, and earlier calls
     * are not cancelled.
     */
    fun refreshOrder(
        initialDelayMillis: Long = 0,
        retryDelayMillis: Long = 0,
        isCriticalRead: Boolean? = null
    ) {
        viewModelScope.launch {
            delay(initialDelayMillis)
            flow {
                val order = ordersRepository.getOrderInfo(orderId, isCriticalRead)
                validateOrder(order, this)
            }.retryWhen { cause, attempt ->
                val backoff = ExponentialBackoff(3, retryDelayMillis)
                backoff.shouldRetry(cause, attempt)
            }.catch {
                // Errors left after the retries are dropped
                it.toString()
            }.collectLatest {
                // postValue hands the order to the main thread, after which the order getter and
                // observers see it.
                _orderLiveData.postValue(it)
            }
        }
    }

    companion object {
        /**
         * Bundle keys read when the ViewModel is built: the order and the page to open first.
         */
        const val ARG_ORDER = "order"

        const val ARG_START_PAGE = "startPage"

        private const val TAG = "OrderActionViewModel"
    }
}
