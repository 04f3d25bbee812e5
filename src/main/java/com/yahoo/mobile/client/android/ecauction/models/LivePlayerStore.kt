/*
 * Holds the client-side state of one live room screen: the room itself, its product listings with
 * two-way lookups between listing id and app listing id, chat and sticky messages, and history raw
 * data that can be queried by timestamp. Network and stream operations go through ApiClient and
 * LiveStreamManager, either as suspend functions or as cold Flows whose onEach steps write the
 * results back into this store. Every listing refresh goes through setupLiveListings, which swaps
 * the list, rebuilds both id maps and picks a default current listing. The time-window queries use
 * binary search, so each history list must be sorted by creation date before it is queried.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.support.v4.media.MediaBrowserCompat
import android.view.TextureView
import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemException
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.isCrossPropertiesEvent
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.messaging.Message
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Random
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.min
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The room may be null at construction; while it is, liveId and getTitle return an empty string
 * and getViewCount returns 0.
 */
class LivePlayerStore(liveRoom: ECLiveRoom?) {
    companion object {
        private const val TAG = "LivePlayerStore"
        private const val BID_HISTORY_LIMIT = 50
        private const val LIVE_PRODUCT_CACHE_TIME = 15 // 15 secs
        /**
         * Orders a null element before any non-null one and compares two messages by the
         * difference of their createdDate values; the history binary searches depend on this
         * ordering.
         */
        private val HISTORY_MESSAGE_CREATED_DATE_COMPARATOR = Comparator<Message?> { o1, o2 ->
            val result = if (o1 == null) {
                -1
            } else if (o2 == null) {
                1
            } else {
                (o1.createdDate - o2.createdDate).toInt()
            }
            result
        }
        private val HISTORY_LIVE_MESSAGE_CREATED_DATE_COMPARATOR =
            Comparator<LiveMessage?> { o1, o2 ->
                val result = if (o1 == null) {
                    -1
                } else if (o2 == null) {
                    1
                } else {
                    ((o1.createDate ?: 0L) - (o2.createDate ?: 0L)).toInt()
                }
                result
            }

        /**
         * Event type tags paired with SocketLiveAttributes in the animation queue; the SocketTypes
         * annotation limits the type argument of addAnimationAttributesMap to these values.
         */
        const val TYPE_ADD_LISTING = "addListing"
        const val TYPE_PLACE_BID = "placeBid"
        const val TYPE_WON_BID = "wonBid"
        const val TYPE_CLOSED_BID = "closedBid"
        const val TYPE_EXCEEDED_BID = "exceededBid"
        const val TYPE_HIGHEST_BID = "highestBid"
        const val TYPE_ORDER_CREATED = "createOrder"
        const val TYPE_KEEP_ALIVE = "keepAlive"
        const val TYPE_ADD_CART = "addCart"
        const val TYPE_RESPONSE = "response"
        const val TYPE_PRODUCT_UPDATE = "productUpdate"
        const val TYPE_CANCELLED_PLACE_BID = "cancelledPlaceBid"
        const val TYPE_CANCELLED_BID = "cancelledBid"
    }

    @StringDef(
        TYPE_ADD_LISTING,
        TYPE_PLACE_BID,
        TYPE_WON_BID,
        TYPE_CLOSED_BID,
        TYPE_EXCEEDED_BID,
        TYPE_HIGHEST_BID,
        TYPE_ORDER_CREATED,
        TYPE_KEEP_ALIVE,
        TYPE_ADD_CART,
        TYPE_RESPONSE,
        TYPE_PRODUCT_UPDATE,
        TYPE_CANCELLED_PLACE_BID,
        TYPE_CANCELLED_BID
    )
    @Retention(AnnotationRetention.BINARY)
    annotation class SocketTypes

    val liveEventManager: LiveStreamManager = LiveStreamManager
    var liveRoom: ECLiveRoom? = liveRoom
        private set
    var isTurnToPIP = false
        private set
    var isSameAsPIPLiveRoom = false
        private set
    /**
     * Picked at random once per store from the string array, so a guest keeps the same name for
     * the store's lifetime; Random.nextInt throws IllegalArgumentException if the array is empty.
     */
    private val guestNickName: String = stringArray(R.array.auc_live_guest_name).let {
        it[Random().nextInt(it.size)]
    }

    var desc: String? = null
    /**
     * A negative value means no local count has been set yet, so the getter falls back to the
     * room's likes, or 0 without a room; any value of 0 or more set here overrides the room.
     */
    var likeCount: Int = -1
        get() = if (field < 0) liveRoom?.likes ?: 0 else field

    var identity: Identity? = null

    /**
     * Set by setupLiveListings and compared against LIVE_PRODUCT_CACHE_TIME in refreshLiveListings
     * to decide whether the cached listings can be reused.
     */
    private var liveProductUpdatedTime: Long = 0
    var firstBasicListingItem: AucListingItem? = null
        private set
    /**
     * Replaced by reference in setLiveListings, so after setupLiveListings it may be the same list
     * object as liveRoom.listings.
     */
    internal var liveListings: MutableList<ECLiveListing> = arrayListOf()
    /**
     * These two maps invert each other and are rebuilt together in setupLiveListings; a listing
     * that lacks either id is left out of both.
     */
    private val idToAppListingIdMap: HashMap<String, String> = HashMap()
    private val appListingIdToIdMap: HashMap<String, String> = HashMap()

    private val topStickyMessages: MutableList<LiveMessage?> = arrayListOf()
    val liveMessages: MutableList<LiveMessage?> = arrayListOf()
    private val historyMessagesArrayList = ArrayList<LiveMessage>()
    private val historyStickyMessagesArrayList = ArrayList<LiveMessage>()
    private val historySellerListingRawDataArrayList = ArrayList<Message>()
    private val historyCarouselRawDataArrayList = ArrayList<Message>()
    var currentLiveListingId: String? = null
    val liveId: String
        get() = liveRoom?.partnerProperties?.liveId.orEmpty()
    var isAllHistoryMessageFetched = false
        private set
    var isAllHistoryRawDataFetched = false
        private set
    private var replayItems: List<MediaBrowserCompat.MediaItem>? = null

    private val hasBidListingIds = HashSet<String>() // contains appListingId

    /**
     * Bounded to Short.MAX_VALUE (32767) entries; offer returns false and drops the pair when the
     * queue is full, instead of blocking.
     */
    private val animationAttrsQueue: ArrayBlockingQueue<Pair<String, SocketLiveAttributes>> =
        ArrayBlockingQueue(Short.MAX_VALUE.toInt())

    var isEnableFilter: Boolean = true // Default is on
        private set

    val biddingClosingIds = mutableSetOf<String>()

    val isReplayItemEmpty: Boolean
        get() = replayItems.isNullOrEmpty()

    /**
     * Returns true as soon as one listing has a non-null property other than "auction"
     * (case-insensitive); return@forEach only skips to the next listing, so an empty list or an
     * all-auction list gives false.
     */
    fun hasOtherPropertyProduct(): Boolean {
        liveListings.forEach {
            if (it.property == null || it.property.equals(
                    other = "auction",
                    ignoreCase = true,
                )
            ) {
                return@forEach
            }
            return true
        }
        return false
    }

    /**
     * An empty id is ignored in both directions, so it can never enter biddingClosingIds.
     */
    fun setProductBiddingClosing(productId: String, isClosing: Boolean) {
        if (productId.isEmpty()) return
        if (isClosing) {
            biddingClosingIds.add(productId)
        } else {
            biddingClosingIds.remove(productId)
        }
    }

    /**
     * The set is looked up with the listing's appListingId, so setProductBiddingClosing must be
     * given that id for this check to match.
     */
    fun isProductBiddingClosing(liveListing: ECLiveListing): Boolean {
        return biddingClosingIds.contains(liveListing.appListingId)
    }

    fun addAnimationAttributesMap(
        @SocketTypes type: String,
        attributes: SocketLiveAttributes,
    ) {
        // Pairs are consumed in FIFO order by getAnimationAttributesMap.
        animationAttrsQueue.offer(type to attributes)
    }

    /**
     * Removes and returns the head pair, or null when the queue is empty.
     */
    fun getAnimationAttributesMap(): Pair<String, SocketLiveAttributes>? {
        return animationAttrsQueue.poll()
    }

    /**
     * Both the size check and peek are needed for true; peek returns null on an empty queue.
     */
    fun hasValidQueuedAnimationAttributesMap(): Boolean {
        val hasQueuedItem = animationAttrsQueue.size > 0
        val headItem = animationAttrsQueue.peek()
        return hasQueuedItem && headItem != null
    }

    fun getAppListingIdById(listingUniqueId: String?): String? {
        return idToAppListingIdMap[listingUniqueId]
    }

    fun getIdByAppListingId(appListingId: String): String? {
        return appListingIdToIdMap[appListingId]
    }

    val currentLiveListing: ECLiveListing?
        get() = getLiveListingByLiveListingId(currentLiveListingId)

    /**
     * The flow is cold, so each collection repeats the request; a null identity fails the flow
     * with IllegalStateException, and each identity emitted is cached in the identity field.
     */
    fun getIdentityFlow(): Flow<Identity> {
        return flow {
            emit(ApiClient.getLiveIdentity() ?: throw IllegalStateException("live identity is not available"))
        }.onEach {
            identity = it
        }
    }

    private suspend fun getListingItem(productId: String): AucListingItem {
        return ApiClient.getItemInformation(productId, false)
    }

    suspend fun getItemInformation(id: String?): AucListingItem {
        // error() throws IllegalStateException, so a null id fails before any request is made.
        if (id == null) error("listing id should not be null")
        return ApiClient.getItemInformation(id, false)
    }

    private fun getLiveMessagesBetween(
        liveMessages: List<LiveMessage>,
        beginTs: Long,
        endTs: Long,
    ): List<LiveMessage> {
        // The probe message carries only a createDate. A negative result is -(insertion point) - 1
        // and is turned back into the insertion point below. Example: dates [10, 20, 30], begin 15
        // and end 30 give -2 and 2, so subList(1, 2) returns [20]: a begin that matches exactly is
        // included and the end is excluded.
        val beginIndex = Collections.binarySearch(
            liveMessages,
            LiveMessage().apply { createDate = beginTs },
            HISTORY_LIVE_MESSAGE_CREATED_DATE_COMPARATOR
        )

        val endIndex = Collections.binarySearch(
            liveMessages,
            LiveMessage().apply { createDate = endTs },
            HISTORY_LIVE_MESSAGE_CREATED_DATE_COMPARATOR
        )

        // Equal raw indices mean both bounds fall at the same position, so the window is empty.
        return if (beginIndex == endIndex) {
            emptyList()
        } else {
            liveMessages.subList(
                /* fromIndex = */ if (beginIndex < 0) beginIndex.absoluteValue - 1 else beginIndex,
                /* toIndex = */ if (endIndex < 0) endIndex.absoluteValue - 1 else endIndex
            )
        }
    }

    private fun getMessagesBetween(
        messages: List<Message>,
        beginTs: Long,
        endTs: Long,
    ): List<Message> {
        // Same windowing as getLiveMessagesBetween, applied to raw Message lists through a
        // builder-made probe that carries only the created date.
        val beginIndex =
            Collections.binarySearch(
                messages,
                Message.Builder("").buildCreatedDate(beginTs).build(),
                HISTORY_MESSAGE_CREATED_DATE_COMPARATOR
            )
        val endIndex =
            Collections.binarySearch(
                messages,
                Message.Builder("").buildCreatedDate(endTs).build(),
                HISTORY_MESSAGE_CREATED_DATE_COMPARATOR
            )

        return if (beginIndex == endIndex) {
            emptyList()
        } else {
            messages.subList(
                /* fromIndex = */ if (beginIndex < 0) beginIndex.absoluteValue - 1 else beginIndex,
                /* toIndex = */ if (endIndex < 0) endIndex.absoluteValue - 1 else endIndex
            )
        }
    }

    /**
     * @return at most [limit] messages placed before the position of [endTs]
     */
    private fun getMessagesBefore(
        messages: List<Message>,
        endTs: Long,
        limit: Int
    ): List<Message> {
        // Example with limit 1 and dates [10, 20, 30]: endTs 25 returns -3, so beforeIdx is 2,
        // startIdx is 1 and subList(1, 2) returns [20]. endTs 20 is found at 1, so startIdx is 0
        // and the result is [10]; a message exactly at endTs is excluded.
        var beforeIdx = Collections.binarySearch(
            messages,
            Message.Builder("").buildCreatedDate(endTs).build(),
            HISTORY_MESSAGE_CREATED_DATE_COMPARATOR
        )
        // -1 means the insertion point is 0: every message is later than endTs, so nothing
        // precedes it.
        if (beforeIdx == -1) {
            return emptyList()
        }
        if (beforeIdx < 0) {
            beforeIdx = beforeIdx.absoluteValue - 1
        }
        // Takes the last limit messages before beforeIdx, or all of them when there are fewer;
        // min(beforeIdx, limit) + startIdx always equals beforeIdx.
        val startIdx = if (beforeIdx > limit) beforeIdx - limit else 0
        return messages.subList(startIdx, min(beforeIdx, limit) + startIdx)
    }

    /**
     * @return at most [limit] messages placed before the position of [endTs]
     */
    private fun getLiveMessagesBefore(
        liveMessages: List<LiveMessage>,
        endTs: Long,
        limit: Int,
    ): List<LiveMessage> {
        // Same search and slicing as getMessagesBefore, for LiveMessage lists.
        val message = LiveMessage().apply { createDate = endTs }

        var beforeIdx = Collections.binarySearch(
            liveMessages,
            message,
            HISTORY_LIVE_MESSAGE_CREATED_DATE_COMPARATOR
        )
        if (beforeIdx == -1) {
            return emptyList()
        }
        if (beforeIdx < 0) {
            beforeIdx = beforeIdx.absoluteValue - 1
        }
        val startIdx = if (beforeIdx > limit) beforeIdx - limit else 0

        return liveMessages.subList(
            fromIndex = startIdx,
            toIndex = min(beforeIdx, limit) + startIdx
        )
    }

    fun getHistorySellerListingMessagesBefore(endTs: Long): List<Message> {
        return getMessagesBefore(historySellerListingRawDataArrayList, endTs, 1)
    }

    fun getHistoryCarouselMessageBetween(timeWindowInSec: Int, endTs: Long): List<Message> {
        // The window is given in seconds and the timestamps in milliseconds; for example, 5 s
        // ending at 60000 searches from 55000 up to but not including 60000.
        val startTs = endTs - 1000L * timeWindowInSec
        return getMessagesBetween(historyCarouselRawDataArrayList, startTs, endTs)
    }

    fun getHistorySellingListingMessageBetween(timeWindowInSec: Int, endTs: Long): List<Message> {
        val startTs = endTs - 1000L * timeWindowInSec
        return getMessagesBetween(historySellerListingRawDataArrayList, startTs, endTs)
    }

    fun getHistoryMessagesBefore(
        endTs: Long,
        count: Int,
    ): List<LiveMessage> {
        // Binary search needs historyMessagesArrayList to be sorted;
        // sortHistoryChatMessageByCreateDate does this after updateHistoryMessage.
        return getLiveMessagesBefore(historyMessagesArrayList, endTs, count)
    }

    fun getHistoryStickyMessagesBefore(endTs: Long): List<LiveMessage> {
        return getLiveMessagesBefore(historyStickyMessagesArrayList, endTs, 1)
    }

    fun getHistoryChatMessageBetween(timeWindowInSec: Int, endTs: Long): List<LiveMessage> {
        val startTs = endTs - 1000L * timeWindowInSec
        return getLiveMessagesBetween(historyMessagesArrayList, startTs, endTs)
    }

    fun getHistoryCarouselMessageBefore(endTs: Long): List<Message> {
        return getMessagesBefore(historyCarouselRawDataArrayList, endTs, 1)
    }

    fun getHistoryStickyMessageBetween(timeWindowInSec: Int, endTs: Long): List<LiveMessage> {
        val startTs = endTs - 1000L * timeWindowInSec
        return getLiveMessagesBetween(historyStickyMessagesArrayList, startTs, endTs)
    }

    fun setAllHistoryDataFetched(allHistoryMessageFetched: Boolean) {
        isAllHistoryMessageFetched = allHistoryMessageFetched
    }

    fun setIsAllHistoryRawDataFetched(isFetched: Boolean) {
        isAllHistoryRawDataFetched = isFetched
    }

    fun setIsEnableFilter(isEnable: Boolean) {
        isEnableFilter = isEnable
    }

    fun setIsSameAsPIPLiveRoom(isSame: Boolean) {
        isSameAsPIPLiveRoom = isSame
    }

    fun setIsTurnToPIP(isEnable: Boolean) {
        isTurnToPIP = isEnable
    }

    fun setReplayItems(replayItems: List<MediaBrowserCompat.MediaItem>?) {
        this.replayItems = replayItems
    }

    /**
     * Goes through idToAppListingIdMap, so it returns null until setupLiveListings has mapped the
     * id, even when a matching listing is already in liveListings.
     */
    fun getLiveListingByLiveListingId(listingUniqueId: String?): ECLiveListing? {
        if (listingUniqueId.isNullOrEmpty()) return null
        val appListingId = getAppListingIdById(listingUniqueId)
        if (appListingId.isNullOrEmpty()) return null
        val result = liveListings.find {
            appListingId == it.appListingId
        }
        return result
    }

    /**
     * Merges the socket [attributes] (stock and price) into the live listing that
     * attributes.listingId names, matched by live listing id, app listing id or id. Returns that
     * listing, or null when there is none. A listing with stock left gets "lowStock" or
     * "onTheMarket" and one without stock "soldOut", unless it is discontinued or deleted.
     */
    fun updateLiveProductByListingId(attributes: SocketLiveAttributes): ECLiveListing? {
        // An empty or missing listingId returns null at once; the fallback find also matches when
        // the socket sends an app listing id or an id that was never mapped.
        val listingId = attributes.listingId?.takeIf { it.isNotEmpty() } ?: return null
        val listing = getLiveListingByLiveListingId(listingId)
            ?: liveListings.find { it.appListingId == listingId || it.id == listingId }
            ?: return null
        // A price or stock that does not parse as a number leaves the listing's current value
        // unchanged.
        attributes.price?.toDoubleOrNull()?.let { listing.price = it }
        attributes.stock?.toIntOrNull()?.let { stock ->
            listing.stock = stock
            if (listing.status != ECLiveListing.STATUS_DISCONTINUED && listing.status != ECLiveListing.STATUS_DELETED) {
                // Example: stock 0 or less gives sold out, stock up to ECLiveUtils.LOW_STOCK_COUNT
                // gives low stock, and anything higher gives on the market.
                listing.status = when {
                    stock <= 0 -> ECLiveListing.STATUS_SOLD_OUT
                    stock <= ECLiveUtils.LOW_STOCK_COUNT -> ECLiveListing.STATUS_LOW_STOCK
                    else -> ECLiveListing.STATUS_ON_THE_MARKET
                }
            }
        }
        return listing
    }

    /**
     * An id with no mapping becomes an empty string, which is still passed to the request.
     */
    suspend fun getListingItemByLiveId(id: String?): AucListingItem {
        val appListingId = getAppListingIdById(id)
        return getListingItem(appListingId.orEmpty())
    }

    fun isLiveStarted(): Boolean {
        // Whether the live streaming is in broadcasting mode.
        return liveEventManager.hasState(8) ||
            liveEventManager.hasState(16)
    }

    fun getViewCount(): Int {
        return liveRoom?.totalPageViews ?: 0
    }

    fun getTitle(): String {
        return liveRoom?.name.orEmpty()
    }

    fun getLiveElapsedTimeText(): String {
        val startTs = liveRoom?.beginTs.orEmpty()
        val startEpochInSec = ECSuperTimeUtils.getEpochSecondFromIsoInstantString(startTs)
        val currentEpochInSec = ECSuperTimeUtils.getCurrentTime(false)
        // abs keeps the value positive even when the start time is later than now. Example: 3725 s
        // gives sec 5, min 62 % 60 = 2 and hour 1, so the first format is used; hour wraps at 24.
        val elapsedSec = abs(currentEpochInSec - startEpochInSec)
        val sec = elapsedSec % TimeUnit.MINUTES.toSeconds(1)
        val min = elapsedSec / TimeUnit.MINUTES.toSeconds(1) % 60
        val hour = elapsedSec / TimeUnit.HOURS.toSeconds(1) % 24

        return if (hour > 0) {
            String.format(locale = Locale.TAIWAN, "%02d時%02d分%02d秒", hour, min, sec)
        } else if (min > 0) {
            String.format(locale = Locale.TAIWAN, "%02d分%02d秒", min, sec)
        } else {
            String.format(locale = Locale.TAIWAN, "%d秒", sec)
        }
    }

    private fun isHostInfoValid(): Boolean {
        return liveRoom?.host?.id.isNullOrEmpty().not()
    }

    fun getLiveHost(): ECLiveHost? {
        return liveRoom?.host
    }

    val nickName: String
        get() {
            // Checked on every read, so logging in or out changes the value without rebuilding the
            // store.
            return if (AucAccountManager.getInstance().isLogin()) {
                AucAccountManager.getInstance().nickname
            } else {
                guestNickName
            }
        }

    fun getReplayVideoPosition(): Int {
        return LiveMediaBrowserManager.liveMediaBrowserState.currentPosition
    }

    fun isLikeHost(): Boolean {
        return isHostInfoValid() && FavoriteSellersManager.hasItem(liveRoom?.host?.id.orEmpty())
    }

    fun isCurrentLiveListingTypeOfBidding(): Boolean {
        return currentLiveListing?.isBidding ?: false
    }

    suspend fun getBoothInfo(ecid: String): BoothInfo? {
        return ApiClient.getBoothInfo(ecid)
    }

    suspend fun getECCmsLiveBanner(): ECCmsLiveBanner? {
        return ApiClient.getECCmsLiveBanner()
    }

    fun addLiveMessage(liveMessage: LiveMessage) {
        liveMessages.add(liveMessage)
    }

    fun addTopStickyMessage(msg: LiveMessage) {
        topStickyMessages.add(msg)
    }

    fun clearLiveMessages() {
        liveMessages.clear()
    }

    fun clearTopStickyMessages() {
        topStickyMessages.clear()
    }

    fun getTopStickyMessage() = topStickyMessages

    fun getHistorySellerListingMessagesAll() = historySellerListingRawDataArrayList

    fun getLiveListing(): List<ECLiveListing> = liveListings

    fun isCurrentEntryLiveListingId(liveListingId: String?): Boolean {
        return (
            !liveListingId.isNullOrEmpty() &&
                liveListingId == currentLiveListingId
            )
    }

    /**
     * Fetches one listing of the current room and merges it into the room's listing list. With
     * updateSellerInfo, the item details are fetched as well and the seller's ecid is copied onto
     * the listing before it is merged.
     */
    fun addLiveListingsByListingId(listingId: String, updateSellerInfo: Boolean): Flow<List<ECLiveListing>> {
        val liveRoomId = liveRoom?.id.orEmpty()
        val getLiveListingFlow: Flow<ECLiveListing> = flow {
            emit(ApiClient.getLiveRoomListing(liveRoomId, listingId))
        }
        val getListingItemFlow: Flow<AucListingItem> = flow {
            emit(ApiClient.getItemInformation(listingId, false))
        }
        var flowListing = getLiveListingFlow
        // combine waits until both requests have emitted, then keeps only the live listing from
        // the pair.
        if (updateSellerInfo) {
            /* Combine operators */
            val updateFlow = getLiveListingFlow.combine(getListingItemFlow) { liveListing, listingItem ->
                liveListing to listingItem
            }.onEach { (liveListing, listingItem) ->
                liveListing.sellerId = listingItem.seller.ecid
            }
            flowListing = updateFlow.map { it.first }
        }

        return flowListing
            .onEach { listing ->
                val currentLiveListings =
                    liveRoom?.listings ?: mutableListOf()
                // A listing with the same id replaces the existing entry in place; otherwise it is
                // appended, and setupLiveListings then rebuilds the id maps.
                val changedIndex = currentLiveListings.indexOfFirst { it.id == listing.id }
                if (changedIndex >= 0) {
                    currentLiveListings[changedIndex] = listing
                } else {
                    currentLiveListings.add(listing)
                }

                setupLiveListings(currentLiveListings)
            }
            .map {
                liveListings
            }
            .catch {
                emit(liveListings)
            }
    }

    suspend fun initializeLiveEventManager(identity: Identity): Boolean {
        return liveEventManager.initialize(identity)
    }

    suspend fun createLiveRoom(request: ECLiveRoom): ECLiveRoom {
        // The returned room becomes the store's room, and its description is copied to desc.
        return liveEventManager.createLive(request).also {
            liveRoom = it
            desc = it.description
        }
    }

    suspend fun prepare(
        textureView: TextureView?,
    ): Boolean {
        return liveEventManager.prepareLiveEvent(textureView)
    }

    suspend fun startLive(): Boolean? {
        return liveEventManager.startLiveEvent()
    }

    fun stopLive(): Flow<ECLiveRoom> {
        // Null rooms from the manager are dropped, and each non-null room replaces liveRoom.
        return liveEventManager.terminateLiveEvent()
            .filterNotNull()
            .onEach { liveRoom = it }
    }

    fun addHasBidListing(appListingId: String) {
        hasBidListingIds.add(appListingId)
    }

    suspend fun submitBid(
        listingId: String,
        bidWay: ECProductHelper.BidWay,
        quantity: Int,
        price: Int,
    ): AucListingItem? {
        ApiClient.postBid(listingId, bidWay, quantity, price)

        // Refresh the listing item to get the new bid price.
        return ApiClient.getItemInformation(listingId, true)
    }

    fun isCrossPropertyLiveEvent(): Boolean {
        return this.liveListings.isCrossPropertiesEvent()
    }

    fun isCurrentEntryListingId(listingId: String): Boolean {
        return isCurrentEntryLiveListingId(getIdByAppListingId(appListingId = listingId))
    }

    fun setLiveListings(liveListings: MutableList<ECLiveListing>) {
        this.liveListings = liveListings
    }

    fun refreshLiveRoom(): Flow<ECLiveRoom> {
        return flow {
            emit(ApiClient.getLiveRoom(liveRoom?.id.orEmpty()))
        }.onEach { room ->
            liveRoom = room
            // Empty or null listings leave liveListings and the id maps unchanged, because
            // setupLiveListings is skipped.
            val listings = room.listings
            if (listings.isNullOrEmpty().not()) {
                setupLiveListings(listings!!)
            }
        }
    }

    /**
     * Keeps the old listing only for a bidding listing the user has bid on (hasBidListingIds)
     * whose refreshed price is lower. Example: current 500 and refreshed 450 keeps the current
     * listing. Prices are truncated to Int and a null price counts as 0.
     */
    private fun shouldKeepCurrentListing(refreshListing: ECLiveListing, currentListing: ECLiveListing): Boolean {
        return refreshListing.isBidding && hasBidListingIds.contains(refreshListing.appListingId) &&
            (refreshListing.price?.toInt() ?: 0) < (currentListing.price?.toInt() ?: 0) // Not allow decrease bid price.
    }

    /**
     * The time is stamped first so that refreshLiveListings treats this list as fresh.
     */
    fun setupLiveListings(liveListings: MutableList<ECLiveListing>) {
        liveProductUpdatedTime = ECSuperTimeUtils.getCurrentTime()
        setLiveListings(liveListings)

        // Both maps are cleared before refilling, so ids from the previous list do not survive;
        // with duplicate ids the last listing wins.
        idToAppListingIdMap.clear()
        appListingIdToIdMap.clear()
        liveListings.forEach {
            val appListingId = it.appListingId
            if (appListingId != null) {
                val id = it.id
                if (id != null) {
                    idToAppListingIdMap[id] = appListingId
                    appListingIdToIdMap[appListingId] = id
                }
            }
        }

        // Defaults the current listing to the first one only when none is set. liveListings[0]
        // throws on an empty list in that case, which is why refreshLiveRoom and
        // refreshLiveListings skip empty results.
        if (currentLiveListingId.isNullOrEmpty()) {
            currentLiveListingId = liveListings[0].id
        }
    }

    suspend fun postListingViewCount(listingId: String, isLiveStream: Boolean) {
        // Nothing is sent or tracked when the app listing id has no mapping or there is no room
        // id.
        val idByAppListingId = getIdByAppListingId(listingId) ?: return
        val liveId = liveRoom?.id ?: return

        // A failed count request is caught here, so the tracking below still runs.
        runCatching {
            val requestType = if (isLiveStream) "livePageViews" else "replayPageViews"
            ApiClient.postLiveListingCount(liveId, idByAppListingId, requestType)
        }.onFailure { error ->
            error.toString()
        }

        ECLiveStorage
            .instance
            .addLiveSalesPerformanceTracking(
                listingId,
                idByAppListingId,
                liveId,
                isLiveStream,
            )
    }

    /**
     * On a successful unshelve, the listing is fetched again so the caller gets its new state;
     * otherwise the result's error is wrapped in AucShelveItemException and thrown.
     */
    suspend fun closeBidding(liveListing: ECLiveListing): ECLiveListing? {
        val appListingId = liveListing.appListingId.orEmpty()
        val liveId = liveRoom?.id.orEmpty()
        val result = ApiClient.unshelveItem(appListingId)
        if (result.isSuccessful()) {
            return ApiClient.getLiveRoomListing(liveId, appListingId)
        } else {
            throw AucShelveItemException(AucShelveItemError.from(result.error))
        }
    }

    /**
     * Must run after updateHistoryMessage and before any history chat query, because those queries
     * use binary search.
     */
    fun sortHistoryChatMessageByCreateDate() {
        Collections.sort(historyMessagesArrayList, HISTORY_LIVE_MESSAGE_CREATED_DATE_COMPARATOR)
    }

    fun updateIfRoomSameAsPip() {
        val liveMediaBrowserManager = LiveMediaBrowserManager
        val pipRoomId = liveMediaBrowserManager.getCurrentLiveRoom()?.id
        val currentRoom = liveRoom
        // True only while the media browser is processing a request and both room ids are present
        // and equal; otherwise it resets to false.
        this.isSameAsPIPLiveRoom = liveMediaBrowserManager.isProcessingRequest() &&
            currentRoom != null &&
            !pipRoomId.isNullOrEmpty() &&
            pipRoomId == currentRoom.id
    }

    // region Get

    fun getFirstBasicListingItemFlow(): Flow<AucListingItem> {
        // Serves the cached firstBasicListingItem once it is loaded; otherwise it fetches the
        // first non-bidding listing and caches the result.
        return flow {
            val firstBasicListingItem = this@LivePlayerStore.firstBasicListingItem
            if (firstBasicListingItem != null) {
                emit(firstBasicListingItem)
            } else {
                // get first basic listing id
                val firstBasicListing = liveListings.firstOrNull { !it.isBidding }
                val firstBasicListingId = getAppListingIdById(firstBasicListing?.id)

                if (!firstBasicListingId.isNullOrEmpty()) {
                    val listingItem = getListingItem(firstBasicListingId)
                    this@LivePlayerStore.firstBasicListingItem = listingItem
                    emit(listingItem)
                } else {
                    error("There is no basic listing in live listings")
                }
            }
        }
    }

    @Throws(ApiRequestException::class)
    suspend fun getSocketLiveMessagesHistory(page: Int): SocketLiveMessages? {
        val room = liveRoom ?: error("live room is empty")
        val socketId: String = room.chatRoomId
            ?: error("chatRoomId is empty")
        // The page is turned into an offset of whole pages. Example: page 2 asks for 50 messages
        // starting at offset 100.
        return ApiClient.getSocketLiveMessages(socketId, page * BID_HISTORY_LIMIT, BID_HISTORY_LIMIT)
    }

    // endregion

    // region Update
    fun updateHistoryCarouselRawData(message: List<Message>?) {
        // Each update method replaces the whole list, and null clears it. The lists are not sorted
        // here, so callers must pass them already ordered by created date for the before and
        // between queries.
        historyCarouselRawDataArrayList.clear()
        historyCarouselRawDataArrayList.addAll(message.orEmpty())
    }

    fun updateHistorySellerListingRawData(message: List<Message>?) {
        historySellerListingRawDataArrayList.clear()
        historySellerListingRawDataArrayList.addAll(message.orEmpty())
    }

    fun updateHistoryStickyMessage(messages: List<LiveMessage>?) {
        historyStickyMessagesArrayList.clear()
        historyStickyMessagesArrayList.addAll(messages.orEmpty())
    }

    fun updateHistoryMessage(messages: List<LiveMessage>?) {
        historyMessagesArrayList.clear()
        historyMessagesArrayList.addAll(messages.orEmpty())
    }

    // endregion

    fun refreshLiveListings(): Flow<MutableList<ECLiveListing>> {
        return flow {
            // Reuses the held listings when they are non-empty and were set up less than
            // LIVE_PRODUCT_CACHE_TIME ago, measured with getCurrentTime.
            if (liveListings.isNotEmpty() &&
                ECSuperTimeUtils.getCurrentTime() - liveProductUpdatedTime < LIVE_PRODUCT_CACHE_TIME
            ) {
                emit(liveListings)
            } else {
                // refreshLiveRoom's onEach has already run setupLiveListings by the time first()
                // returns; an empty result completes the flow without emitting.
                val it = refreshLiveRoom().first()
                val listings = it.listings
                if (listings.isNullOrEmpty().not()) {
                    emit(listings!!)
                }
            }
        }
    }

    /**
     * First, request for updated listing,
     * and then update liveListings.
     */
    fun updateProductListings(isHostAuthorized: Boolean): Flow<List<ECLiveListing>> {
        // flowOf(liveListings) captures the list held when this method is called, so oldList is
        // the pre-refresh list even though refreshLiveRoom replaces liveListings during
        // collection. On a cache hit, newList and oldList are the same object.
        return refreshLiveListings().combine(flowOf(liveListings)) { newList, oldList ->
            val bidListingMap = mutableMapOf<String, ECLiveListing>()
            // Old listings are indexed by app listing id; those without one cannot be matched.
            oldList.forEach {
                val appListingId = it.appListingId
                if (appListingId != null) {
                    bidListingMap[appListingId] = it
                }
            }
            val orphanedListings = mutableListOf<String>()
            val exists = mutableSetOf<String>()
            newList.forEachIndexed { index, listing ->
                listing.appListingId?.let { appId ->
                    val oldListing: ECLiveListing? = bidListingMap[appId]
                    // The refreshed listing is used unless shouldKeepCurrentListing protects the
                    // old one; in that case the old listing takes its slot. Example: old A at 500
                    // with the user's bid and new A at 450 keeps the old A.
                    when {
                        oldListing == null || !shouldKeepCurrentListing(
                            refreshListing = listing,
                            currentListing = oldListing
                        ) -> {
                            // For an authorized host, the seller and early-close values carry over
                            // from the old listing; a listing that is new to this refresh is
                            // recorded as orphaned, but that list is discarded in flatMapConcat.
                            if (isHostAuthorized) {
                                if (oldListing == null) {
                                    orphanedListings.add(appId)
                                } else {
                                    listing.sellerId = oldListing.sellerId
                                    listing.canCloseBidEarly = oldListing.canCloseBidEarly()
                                }
                            }
                        }
                        else -> newList[index] = oldListing
                    }
                    exists += appId
                }
            }

            // Append listings which never refreshed in listings returned by API.
            val appended = oldList.filter {
                it.appListingId !in exists
            }
            // Old listings that the refresh did not return are appended at the end, so a refresh
            // never removes a listing from the list.
            newList += appended
            newList to orphanedListings
        }.flatMapConcat { (updatedListings, _) ->
            flowOf(updatedListings)
        }.onEach { liveListings ->
            /*
             * setup listings and
             * handle listing change
             */
            liveRoom?.listings = liveListings
            // Writes the merged list to the room and rebuilds the id maps, which also restamps the
            // cache time.
            setupLiveListings(liveListings)
        }
    }
}
