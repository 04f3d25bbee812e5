/*
 * Shared logic of the live player presenters: it turns chat transport messages and socket events
 * into store updates and view calls, queues banner animations and closes bids. Calls must follow
 * an order. init creates playerStore before anything reads it, and prepareLiveMessageManager sets
 * the manager, without which the chat methods do nothing. Socket events enter through
 * processSocketMsg and chat messages through processMsg and processLiveMsg; each writes into
 * LivePlayerStore first and then informs the view, which may be null after detachView. Banner
 * animations go through publishAnimationEvent, which runs one at a time and takes the next queued
 * one from the store when it finishes.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerView
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.messaging.Message
import io.privobex.android.sdk.messaging.MessagingException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Base of the live player presenters: owns the player store, the chat (live message) manager
 * link, socket event handling, the live banner animation queue and closing of bids. Jobs run in
 * [viewModelScope] and are kept in [compositeJob], which the subclasses clear in stopPresenting.
 */
abstract class AucLivePlayerPresenter<V : LivePlayerView>(
    protected val viewModelScope: CoroutineScope
) : Presenter<V>, DrawerLayout.DrawerListener {

    companion object {
        /**
         * Cue kinds passed to showBidFeatureCue; this class itself only sends
         * FEATURE_CUE_TYPE_BID.
         */
        const val FEATURE_CUE_TYPE_ENTRY = 0
        const val FEATURE_CUE_TYPE_BID = 1

        /**
         * Milliseconds before an auto-hide CMS banner is hidden: 10 seconds.
         */
        private const val CMS_LIVE_BANNER_END_TIMER_DURATION = 10_000L
        /**
         * Milliseconds each banner animation waits before it is emitted, which spaces events at
         * least 2.3 seconds apart.
         */
        private const val DELAY_BETWEEN_ANIMATION_EVENT = 2300L
        private const val TAG = "LivePlayerPresenter"
    }

    /**
     * With no replay, an emission made while no collector is subscribed is lost; the 16-slot
     * buffer only keeps slow collectors from suspending the emitter.
     */
    private val animationAttributesFlow = MutableSharedFlow<Pair<String, SocketLiveAttributes>>(
        extraBufferCapacity = 16
    )

    /**
     * Banner animation events (socket type and attributes), at most one per
     * DELAY_BETWEEN_ANIMATION_EVENT.
     */
    val animationFlow: SharedFlow<Pair<String, SocketLiveAttributes>>
        get() = animationAttributesFlow

    /**
     * Null before attachView and after detachView; every view call here is null-safe, so late
     * results are dropped.
     */
    var view: V? = null
        protected set

    /**
     * Set by init; must run before any method that uses the store.
     */
    lateinit var playerStore: LivePlayerStore
        protected set

    /**
     * Each launched job is added here with +=, so clearing it cancels every pending job, including
     * animation and banner timers.
     */
    protected val compositeJob = CompositeJob()

    /**
     * Stays null until prepareLiveMessageManager, so every chat call is a no-op until then.
     */
    internal var liveMsgManager: LiveMessageManager? = null

    /**
     * REPLAY makes isReplay true, which changes chat setup, host rights and banner filtering.
     */
    var playerType: LiveMediaBrowserManager.PlayerType = LiveMediaBrowserManager.PlayerType.UNSPECIFIED
        protected set

    /**
     * True from the moment an animation is published until onAnimationFinished, which keeps a
     * second animation from starting.
     */
    private var isLiveBannerAnimationStarted = false

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    fun init(liveRoom: ECLiveRoom?) {
        // Calling init again replaces the store, and everything the earlier store held is lost.
        playerStore = LivePlayerStore(liveRoom)
    }

    fun sendLike() {
        // Sends "like" through the manager's aggregated channel rather than as a chat message.
        liveMsgManager?.sendAggregatedData("like")
    }

    abstract fun initializeLivePlayer()

    abstract fun terminateLivePlayer()

    abstract val viewerRole: LiveStreamManager.ViewerRole

    internal fun prepareLiveMessageManager() {
        // Points the field at the LiveMessageManager object itself, so every presenter that calls
        // this reaches the same instance.
        liveMsgManager = LiveMessageManager
    }

    /**
     * Does nothing until prepareLiveMessageManager has set the manager, or without an identity.
     */
    internal fun initializeLiveMessageManager(chatRoomName: String) {
        // Returns before the manager is touched when the store has no identity, so no partial
        // initialisation happens.
        val identity = playerStore.identity ?: return
        liveMsgManager?.initialize(
            chatRoomName,
            identity,
            playerStore.liveRoom?.chatRoomId,
            isReplay()
        )
    }

    fun terminateLiveMessageManager() {
        liveMsgManager?.terminate()
    }

    fun isLiveMessageConnected(): Boolean {
        // Only the connected state counts; any other state, or no manager, means not connected.
        return liveMsgManager?.managerState == LiveMessageManager.STATE_CONNECTED
    }

    internal fun switchMessageUser(identity: Identity) {
        liveMsgManager?.switchUser(identity)
    }

    fun sendLiveRawMessage(eventName: String) {
        liveMsgManager?.sendRawData(eventName)
    }

    internal fun setLiveMessageManagerListener(listener: LiveMessageManager.LiveMessageManagerListener) {
        liveMsgManager?.setEventListener(listener)
    }

    internal fun processMsg(message: Message) {
        // A message that cannot be parsed becomes null here, and processLiveMsg then drops it.
        processLiveMsg(transformMessageToLiveMessage(message))
    }

    internal fun isReplay(): Boolean = playerType == LiveMediaBrowserManager.PlayerType.REPLAY

    fun isHostAuthorized(): Boolean {
        // A host or host helper loses the rights in replay; for example, the host watching their
        // own replay gets false.
        return (isHostHelper() || viewerRole == LiveStreamManager.ViewerRole.HOST) && !isReplay()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // Nothing to do
    }

    override fun onDrawerOpened(drawerView: View) {
        // Opening the drawer is the trigger for reloading the product listings.
        updateProductListings()
    }

    override fun onDrawerClosed(drawerView: View) {
        // Nothing to do
    }

    override fun onDrawerStateChanged(newState: Int) {
        // Nothing to do
    }

    /**
     * Returns null for empty or unparsable text; processLiveMsg ignores null messages. The
     * creation date and creator come from the transport message, not from the parsed JSON text.
     */
    internal fun transformMessageToLiveMessage(msg: Message): LiveMessage? {
        val text = msg.text
        if (text.isNullOrEmpty()) {
            return null
        }
        val liveMessage = runCatching {
            // runCatching turns a Gson parse failure into null; the anonymous TypeToken supplies
            // the full LiveMessage type.
            GsonUtils.fromJson(text, object : TypeToken<LiveMessage>() {}, ECSuperGsonRegistry.gson)
        }.getOrNull() ?: return null
        // These values overwrite whatever the JSON text held for the same fields.
        liveMessage.createDate = msg.createdDate
        liveMessage.creator = msg.creator
        return liveMessage
    }

    protected abstract fun addWonBidMsg(wonBidLiveListing: ECLiveListing?)

    internal fun processSocketMsg(socketLiveMessage: SocketLiveMessage) {
        // A socket event without attributes is dropped for every type, including the ones that
        // only use the content. Unknown types are ignored.
        val attributes = socketLiveMessage.attribute ?: return
        val store = playerStore
        // A missing listing id becomes "" so the store checks below never receive null.
        val listingId = attributes.listingId ?: ""
        when (socketLiveMessage.type) {
            LivePlayerStore.TYPE_PRODUCT_UPDATE -> {
                // updateProduct skips the view when the store finds no listing for the id.
                updateProduct(store.updateLiveProductByListingId(attributes), store.isCurrentEntryListingId(listingId))
            }
            LivePlayerStore.TYPE_ADD_CART -> {
                // The event is stored first; if an animation is already running, publishing
                // returns at once and the stored event waits for onAnimationFinished.
                store.addAnimationAttributesMap(LivePlayerStore.TYPE_ADD_CART, attributes)
                publishAnimationEvent(store.getAnimationAttributesMap())
            }
            LivePlayerStore.TYPE_CLOSED_BID, LivePlayerStore.TYPE_CANCELLED_BID -> {
                // The attributes object itself is changed, so the store update below records zero
                // stock.
                attributes.stock = "0"
                updateProduct(store.updateLiveProductByListingId(attributes), store.isCurrentEntryListingId(listingId))
            }
            LivePlayerStore.TYPE_WON_BID -> {
                // A won bid is also treated as sold out: stock becomes "0" before the store update.
                attributes.stock = "0"
                val wonBidListing = store.updateLiveProductByListingId(attributes)
                // The animation starts before the product row is refreshed and before any chat
                // message is added.
                showWonBidAnimation(attributes, wonBidListing)
                updateProduct(wonBidListing, store.isCurrentEntryListingId(listingId))
                // The won-bid chat message is added only when the winner is the signed-in user.
                if (AucAccountManager.getInstance().isCurrentUser(attributes.ecid)) {
                    addWonBidMsg(wonBidListing)
                }
                // update top sticky message
                if (store.isCurrentEntryListingId(listingId)) {
                    val stickyMessage = LiveMessage()
                    stickyMessage.type = LivePlayerStore.TYPE_WON_BID
                    stickyMessage.nickname = ""
                    // An empty wonCount gives the single-winner text with the price; otherwise the
                    // text shows the nickname and wonCount, for example "3".
                    stickyMessage.content = if (attributes.wonCount.isNullOrEmpty()) {
                        string(
                            R.string.auc_live_bid_won_bid_sticky_bar_single,
                            attributes.nickname ?: "",
                            attributes.price.getPrice() ?: ""
                        )
                    } else {
                        string(
                            R.string.auc_live_bid_won_bid_sticky_bar_multiple,
                            attributes.nickname ?: "",
                            attributes.wonCount
                        )
                    }
                    updateTopStickyMessage(stickyMessage)
                }
            }
            // Fetched and shown asynchronously by addProductListing.
            LivePlayerStore.TYPE_ADD_LISTING -> addProductListing(attributes.listingId)
            LivePlayerStore.TYPE_ORDER_CREATED -> {
                store.addAnimationAttributesMap(LivePlayerStore.TYPE_ORDER_CREATED, attributes)
                publishAnimationEvent(store.getAnimationAttributesMap())
            }
            LivePlayerStore.TYPE_HIGHEST_BID -> {
                if (store.isCurrentEntryListingId(listingId)) {
                    val stickyMessage = LiveMessage()
                    stickyMessage.type = LivePlayerStore.TYPE_HIGHEST_BID
                    // Without a bidder nickname, the sticky bar shows the no-highest-bid text
                    // instead of a price.
                    if (!attributes.nickname.isNullOrEmpty()) {
                        stickyMessage.nickname = attributes.nickname
                        stickyMessage.content = string(
                            R.string.auc_live_bid_highest_bid,
                            attributes.price.getPrice() ?: ""
                        )
                    } else {
                        stickyMessage.content = string(R.string.auc_live_bid_no_highest_bid)
                    }
                    updateTopStickyMessage(stickyMessage)
                }

                // WATCHOUT: Make sure updateLiveProductByListingId is executed after updateTopStickyMessage.
                val listing = store.updateLiveProductByListingId(attributes)
                // Records that this listing has received a bid before the view is refreshed.
                store.addHasBidListing(listingId)
                updateProduct(listing, store.isCurrentEntryListingId(listingId))
            }
            LivePlayerStore.TYPE_PLACE_BID -> {
                val contentString = socketLiveMessage.content
                if (contentString.isNotEmpty() && store.isCurrentEntryListingId(listingId)) {
                    // The content holds the nickname followed by the localized bid action word,
                    // and it is split at the first place that word appears.
                    val split = contentString.indexOf(string(R.string.auc_bid_notify_action_bid)).coerceAtLeast(0)
                    val placeBidMessage = LiveMessage()
                    placeBidMessage.type = LivePlayerStore.TYPE_PLACE_BID
                    // For a content "user1 bid 100" with the action word "bid", split is 6, so
                    // nickname is "user1 " with its trailing space and content is "bid 100". When
                    // the word is absent, the -1 from indexOf becomes 0, so nickname is empty and
                    // content is the whole text.
                    placeBidMessage.nickname = contentString.substring(0, split)
                    placeBidMessage.content = contentString.substring(split)
                    addLiveMessage(placeBidMessage)
                }
            }
            LivePlayerStore.TYPE_EXCEEDED_BID -> {
                if (store.isCurrentEntryListingId(listingId)) {
                    // Only the current entry listing shows the cue, and the socket content is
                    // passed as its price text.
                    showBidFeatureCue(FEATURE_CUE_TYPE_BID, socketLiveMessage.content)
                }
            }
            LivePlayerStore.TYPE_CANCELLED_PLACE_BID -> {
                // Unlike the other bid events, this one is added to the chat whatever listing it
                // concerns.
                val message = LiveMessage()
                message.type = LivePlayerStore.TYPE_CANCELLED_PLACE_BID
                message.content = socketLiveMessage.content
                addLiveMessage(message)
            }
        }
    }

    internal fun processLiveMsg(message: LiveMessage?) {
        // With no view the message is dropped entirely and is not stored either; unknown types are
        // ignored.
        if (view == null || message == null) {
            return
        }

        when (message.type) {
            "userMessage" -> {
                // A message with a null creator passes only when isBlocked is true, which
                // onSendMessageError sets so that the sender still sees their own blocked message.
                if (message.creator?.isGuest == false || message.isBlocked == true) {
                    addLiveMessage(message)
                }
            }
            "hostMessage" -> {
                if (message.creator?.isGuest == false) {
                    addLiveMessage(message)
                }
            }
            "enterRoom" -> {
                // A remote feature flag decides whether room entries reach the sticky bar at all.
                if (FeatureControlUtils.isEnableLiveEnterRoomTopStickyMsg) {
                    updateTopStickyMessage(message)
                }
            }
            "addCart", "grabListing" -> {
                // Shown unless the room is on air while the current listing is a bidding one; for
                // example, a cart add during a live auction is hidden.
                if (playerStore.liveRoom?.isOnAir != true || !playerStore.isCurrentLiveListingTypeOfBidding()) {
                    updateTopStickyMessage(message)
                }
            }
            "shareLive" -> {
                // The incoming content is replaced by the local share text.
                message.content = string(R.string.auc_live_message_share)
                addLiveMessage(message)
            }
            "favoriteHost" -> updateTopStickyMessage(message)
            "placeBid", "cancelledPlaceBid" -> addLiveMessage(message)
        }
    }

    /**
     * Stores the message before showing it.
     */
    private fun addLiveMessage(liveMessage: LiveMessage) {
        playerStore.addLiveMessage(liveMessage)
        view?.addMsg(liveMessage)
    }

    /**
     * Ignores an empty id or a missing view. Empty results are skipped; errors are dropped.
     */
    private fun addProductListing(appListingId: String?) {
        // Returns before any request is launched.
        if (view == null || appListingId.isNullOrEmpty()) {
            return
        }
        compositeJob += viewModelScope.launch {
            // Each emission of the flow is applied as it arrives.
            playerStore.addLiveListingsByListingId(appListingId, isHostAuthorized())
                .catch { }
                .collect { applyProductModuleUpdate(it) }
        }
    }

    fun sendLiveMessage(msg: LiveMessage) {
        // Without a manager the message is dropped and no error is reported.
        val manager = liveMsgManager ?: return
        compositeJob += viewModelScope.launch {
            runCatching {
                // The message is sent as Gson JSON, the same form transformMessageToLiveMessage
                // parses back.
                manager.sendMessage(ECSuperGsonRegistry.gson.toJson(msg))
            }.onFailure {
                onSendMessageError(msg, it)
            }
        }
    }

    fun showShareDialog() {
        val v = view ?: return
        if (playerStore.getLiveHost() == null || playerStore.liveRoom == null) {
            return
        }
        // The share chat message is sent before the chooser opens, whatever the user picks in it.
        sendLiveMessage(LiveMessage.createShareLive(playerStore.nickName))
        v.showShareLiveChooser(shareMsg)
    }

    /**
     * An empty string rather than a partial message when the host or room has not loaded.
     */
    val shareMsg: String
        get() {
            val host = playerStore.getLiveHost() ?: return ""
            val room = playerStore.liveRoom ?: return ""
            return string(R.string.auc_live_share, host.name ?: "", room.roomUrl ?: "")
        }

    /**
     * Fills in the seller info of the room's listings from one batched item request; a failure of
     * that request fails the whole room stream. Items are matched back by app listing id, and
     * items with no matching listing are skipped.
     */
    internal suspend fun getUpdateSellerInfoFunc(room: ECLiveRoom): ECLiveRoom {
        val listings = room.listings
        if (listings.isNullOrEmpty()) {
            return room
        }
        // If two listings share an app listing id, the map keeps only the last one.
        val listingMap = HashMap<String, ECLiveListing>(listings.size)
        for (listing in listings) {
            listing.appListingId?.let { listingMap[it] = listing }
        }
        // Suspends on one request for all collected ids; its exception reaches the caller.
        val items = ApiClient.getMultipleItemInformation(listingMap.keys.toList(), true, null)
        for (item in items) {
            listingMap[item.id]?.let { ECLiveUtils.updateLiveListingSellerInfo(it, item) }
        }
        // The same room object is returned, with its listings changed in place.
        return room
    }

    protected fun sendLikeHostMsg() {
        sendLiveMessage(LiveMessage.createFavoriteHostMsg(playerStore.nickName))
    }

    protected abstract fun showWonBidAnimation(attributes: SocketLiveAttributes?, liveListing: ECLiveListing?)

    protected abstract fun showBidFeatureCue(type: Int, holderPriceMsg: String?)

    fun onClickChatRetryButton() {
        // Each missing piece returns silently, and the reconnect toast appears only when
        // initialize was actually called.
        val manager = liveMsgManager ?: return
        val room = playerStore.liveRoom ?: return
        val chatRoomName = room.partnerProperties?.chatRoomName ?: return
        val identity = playerStore.identity ?: return
        // The room name comes from partnerProperties here, while initializeLiveMessageManager
        // takes it as a parameter.
        manager.initialize(chatRoomName, identity, room.chatRoomId, isReplay())
        view?.showToast(R.string.auc_live_chat_start_reconnect, ToastStyle.Info)
    }

    fun isHostHelper(): Boolean {
        // Returns false instead of throwing when called before init, since isHostAuthorized may
        // reach here early.
        if (!::playerStore.isInitialized) {
            return false
        }
        val hostId = playerStore.getLiveHost()?.id
        return AucAccountManager.getInstance().isLogin() &&
            !hostId.isNullOrEmpty() &&
            AucAccountManager.getInstance().isCurrentUser(hostId)
    }

    protected fun isMessageCreatedByHost(msg: Message?): Boolean {
        // Compares the host's guid with the name of the transport message's creator; an empty guid
        // never matches.
        val guid = playerStore.getLiveHost()?.guid
        return !guid.isNullOrEmpty() && guid == msg?.creator?.name
    }

    protected abstract fun shouldShowWonBidAnimation(listingId: String): Boolean

    /**
     * Runs when the delayed emission ends: it clears the flag first, so the publish below can
     * start the next queued animation.
     */
    private fun onAnimationFinished() {
        isLiveBannerAnimationStarted = false
        // Only a valid queued entry starts the next animation; otherwise the queue stays idle
        // until a new socket event arrives.
        if (playerStore.hasValidQueuedAnimationAttributesMap()) {
            publishAnimationEvent(playerStore.getAnimationAttributesMap())
        }
    }

    private fun publishAnimationEvent(attributesPair: Pair<String, SocketLiveAttributes>?) {
        // For two events 1 second apart, the first sets the flag and the second returns here; the
        // next animation can start only when onAnimationFinished runs 2.3 seconds after the first.
        if (attributesPair == null || isLiveBannerAnimationStarted) {
            return
        }
        isLiveBannerAnimationStarted = true
        compositeJob += viewModelScope.launch {
            delay(DELAY_BETWEEN_ANIMATION_EVENT)
            animationAttributesFlow.emit(attributesPair)
            onAnimationFinished()
        }
    }

    private fun onSendMessageError(msg: LiveMessage, throwable: Throwable) {
        // Only permission failures are handled; any other send error is ignored.
        if (throwable is MessagingException.PermissionException) {
            msg.isBlocked = true
            // Marked as blocked, the message passes the userMessage check in processLiveMsg and is
            // shown locally.
            processLiveMsg(msg)
        }
    }

    private fun hideCmsLiveBanner() {
        compositeJob += viewModelScope.launch {
            delay(CMS_LIVE_BANNER_END_TIMER_DURATION)
            // Null-safe because the view may have detached during the 10-second wait.
            view?.hideLiveBanner()
        }
    }

    /**
     * Loads the CMS live banner and shows it when valid.
     */
    fun getECCmsLiveBanner() {
        compositeJob += viewModelScope.launch {
            // Load errors are swallowed and a null banner is skipped, so the user sees no error.
            runCatching { playerStore.getECCmsLiveBanner() }.getOrNull()?.let {
                showCmsLiveBannerIfValid(it)
            }
        }
    }

    /**
     * Shows the banner only if it has not expired, may be shown in replay, and is either a
     * general banner or a promotional banner of the current host.
     */
    private fun showCmsLiveBannerIfValid(cmsLiveBanner: ECCmsLiveBanner) {
        val v = view ?: return
        // && binds tighter than ||, so the last line is one test: a banner that is neither general
        // nor the current host's promotion is rejected.
        if (isLiveBannerExpired(cmsLiveBanner) ||
            isNotForShowInReplay(cmsLiveBanner) ||
            !isGeneralLiveBanner(cmsLiveBanner) && !isPromotionalLiveBanner(cmsLiveBanner)
        ) {
            return
        }

        v.showCmsLiveBanner(cmsLiveBanner)
        // Auto-hide banners are dismissed after CMS_LIVE_BANNER_END_TIMER_DURATION.
        if (cmsLiveBanner.isAutoHideBanner == true) {
            hideCmsLiveBanner()
        }
    }

    private fun isGeneralLiveBanner(cmsLiveBanner: ECCmsLiveBanner): Boolean =
        cmsLiveBanner.hostId.isNullOrEmpty()

    private fun isLiveBannerExpired(cmsLiveBanner: ECCmsLiveBanner): Boolean {
        // A banner with no end time counts as expired and is never shown.
        val endTime = cmsLiveBanner.endTime ?: return true
        return endTime < TimesUtils.getCurrentTime()
    }

    private fun isNotForShowInReplay(cmsLiveBanner: ECCmsLiveBanner): Boolean =
        isReplay() && cmsLiveBanner.isShowInReplay != true

    private fun isPromotionalLiveBanner(cmsLiveBanner: ECCmsLiveBanner): Boolean {
        // Without a loaded host, no host-specific banner can match.
        val hostId = playerStore.getLiveHost()?.id ?: return false
        return !isGeneralLiveBanner(cmsLiveBanner) && hostId == cmsLiveBanner.hostId
    }

    private fun updateTopStickyMessage(msg: LiveMessage) {
        // The message is stored before the view is told to advance its sticky bar.
        playerStore.addTopStickyMessage(msg)
        view?.progressTopStickyMessage()
    }

    private fun updateProductListings() {
        val v = view ?: return
        // scroll to current product listing
        v.scrollToCurrentProduct()
        compositeJob += viewModelScope.launch {
            playerStore.updateProductListings(isHostAuthorized())
                .catch { }
                .collect { applyProductModuleUpdate(it) }
        }
    }

    private fun applyProductModuleUpdate(liveListings: List<ECLiveListing>) {
        val v = view ?: return
        // An empty result is ignored so the product module keeps what it was already showing.
        if (liveListings.isEmpty()) {
            return
        }
        v.updateProductModule(liveListings)
    }

    // --- Close bid --- //

    private fun closeBidding(liveListing: ECLiveListing) {
        // The closing flag in the store blocks a second request for the same listing while the
        // first is still running.
        if (ECLiveUtils.isCloseBiddingAvailable(liveListing) &&
            !playerStore.isProductBiddingClosing(liveListing)
        ) {
            // The flag is set and the row refreshed before the request starts, so the view can
            // show the closing state at once.
            onBiddingClosingStarted(liveListing)
            compositeJob += viewModelScope.launch {
                runCatching {
                    playerStore.closeBidding(liveListing)
                }.onSuccess {
                    onCloseBiddingSucceeded(liveListing, it)
                }.onFailure {
                    onCloseBiddingFailed(liveListing, it)
                }
            }
        }
    }

    /**
     * Reads straight from the store, so init must have run.
     */
    val biddingClosingIds: Set<String>
        get() = playerStore.biddingClosingIds

    private fun onBiddingClosingStarted(liveListing: ECLiveListing) {
        // A null app listing id becomes "", which is then used as the store key.
        val appListingId = liveListing.appListingId ?: ""
        playerStore.setProductBiddingClosing(appListingId, true)
        view?.updateProductStatus(appListingId)
    }

    private fun updateProduct(listing: ECLiveListing?, isCurrentEntryListingId: Boolean) {
        if (listing != null) {
            view?.updateProduct(listing, isCurrentEntryListingId)
        }
    }

    private fun onCloseBiddingSucceeded(liveListing: ECLiveListing, newListing: ECLiveListing?) {
        val appListingId = liveListing.appListingId ?: ""
        // The flag is cleared before the view check, so the store stays correct even with no view
        // attached.
        playerStore.setProductBiddingClosing(appListingId, false)
        val v = view ?: return
        v.showCloseBiddingSuccess()
        // With no updated listing returned, only the row status is refreshed.
        if (newListing != null) {
            v.updateProduct(newListing, playerStore.isCurrentEntryListingId(appListingId))
        } else {
            v.updateProductStatus(appListingId)
        }
    }

    private fun onCloseBiddingFailed(liveListing: ECLiveListing, throwable: Throwable) {
        val appListingId = liveListing.appListingId ?: ""
        // Clearing the flag lets the seller try again after a failure.
        playerStore.setProductBiddingClosing(appListingId, false)
        val v = view ?: return
        v.showCloseBiddingError(throwable)
        v.updateProductStatus(appListingId)
    }

    /**
     * Open so that subclasses can add steps before closing; the default just starts closeBidding.
     */
    open fun onCloseBidConfirm(liveListing: ECLiveListing) {
        closeBidding(liveListing)
    }
}
