/*
 * Drives the host's side of a live auction broadcast: it prepares the camera stream, creates the
 * live room, starts and stops broadcasting, and relays chat, product, carousel and bidding events
 * between the player store and the host view. The startPresenting method builds one chain of
 * shared flows: the identity first sets up the live event manager, then preview preparation and
 * room creation fan out from it, and several collectors react to the created room. Sharing with
 * replay 1 lets each downstream collector reuse one upstream run instead of repeating API calls.
 * Broadcasting begins only after a share action's countdown ends, and stopPresenting detaches the
 * observers that startLiveStream attached.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.os.Handler
import android.os.Looper
import androidx.collection.SimpleArrayMap
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveAllProductAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveRawMessageManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveEndFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForHostTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView
import com.yahoo.mobile.client.android.ecauction.ui.LivePreparationView
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHostView
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.privobex.android.sdk.media.LiveEventListener
import io.privobex.android.sdk.messaging.AggregatedData
import io.privobex.android.sdk.messaging.Message
import io.privobex.android.sdk.messaging.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Presenter for the broadcasting host. It extends the shared live player presenter and implements
 * the many view and manager listener interfaces, so most overrides are callbacks from those
 * components.
 */
@Suppress("UNUSED_PARAMETER")
class AucLivePlayerForHostPresenter(
    viewModelScope: CoroutineScope,
    liveRoom: ECLiveRoom
) : AucLivePlayerPresenter<LivePlayerForHostView>(viewModelScope),
    LiveMessageManager.LiveMessageManagerListener,
    AucLiveAllProductAdapter.LiveProductModuleEventListener,
    LiveHostInfoView.LiveHostInfoEventListener,
    LivePreparationView.LivePreparationEventHandler,
    ECLiveMorePopupWindow.LiveMoreOptionClickListener,
    LiveStreamManager.LiveEventManagerListener,
    LiveCarouselTextView.CarouselEventListener,
    LiveMessageActionView.LiveChatActionEventListener,
    LiveMessageOutputView.EventListener {

    /**
     * Counts consecutive stream errors of type 1 that were answered with an automatic resume.
     * startPresenting resets it to 0, and so does the error path once the limit is passed.
     */
    private var autoReConnectWhenLiveStreamExceptionTimes = 0

    /**
     * Tuning values: 1000 ms before incoming chat messages are processed after the stream starts,
     * 2000 ms before each automatic reconnect, and the reconnect limit that onLiveEventError
     * checks.
     */
    companion object {
        private const val TAG = "LivePlayerForHostPresenter"
        private const val SCROLL_TO_TOP_DELAY_DURATION = 1000L
        private const val AUTO_RECONNECT_DELAY_DURATION = 2000L
        private const val AUTO_RECONNECT_MAX_TIMES_WHEN_LIVE_STREAM_EXCEPTION = 3
    }

    /**
     * The player type is set before init(liveRoom) so the shared setup sees the streaming type.
     * Kotlin runs initializers in declaration order, so the properties declared below this block,
     * such as tracker and isFragmentResumeFlow, are not yet assigned while init runs.
     */
    init {
        playerType = LiveMediaBrowserManager.PlayerType.STREAM
        init(liveRoom)
    }

    private val tracker = LivePlayerForHostTracker()

    /**
     * Only switches the filter on the live event manager. Callers must also record the choice with
     * playerStore.setIsEnableFilter so the more-options menu shows the right toggle.
     */
    private fun enableFilter(enable: Boolean) = playerStore.liveEventManager.enableFilter(enable)

    /**
     * Opens the end-of-live screen only when the live had started, a room exists and its status is
     * "finished". In any other case it just closes the view, and with no view attached nothing
     * happens.
     */
    private fun showLiveEndFragment() {
        view?.apply {
            val liveRoom = playerStore.liveRoom
            if (playerStore.isLiveStarted() && liveRoom != null && liveRoom.status == "finished") {
                showFragment(AucLiveEndFragment.newInstance(liveRoom))
            } else {
                close()
            }
        }
    }

    fun onShareButtonClicked() {
        showShareDialog()
    }

    /**
     * A quick post is refused with a toast while the store holds a product of another property.
     * Otherwise it waits for the first basic listing item and takes a screenshot. If getting it
     * fails, for example because first() finds an empty flow, a failure toast is shown instead.
     */
    fun onFastPostClicked() {
        if (playerStore.hasOtherPropertyProduct()) {
            view?.showToast(
                R.string.auc_fast_post_screen_disable_with_other_property_product,
                ToastStyle.Attention
            )
            return
        }
        compositeJob += viewModelScope.launch {
            runCatching {
                playerStore.getFirstBasicListingItemFlow().first()
            }.onSuccess {
                view?.takeScreenshot()
            }.onFailure {
                view?.showToast(
                    R.string.auc_fast_post_screen_start_failed,
                    ToastStyle.Attention
                )
            }
        }
    }

    /**
     * Builds the menu with numeric option ids that onMoreOptionClicked must match: 1 disables and
     * 0 enables the beauty filter (only one of the two is offered, based on the current filter
     * state), 2 selects clean mode, and 6 opens socket debug. The debug entry is added only in
     * non-release builds.
     */
    fun onMoreButtonClicked() {
        view?.apply {
            val menuOptions = ArrayList<ECLiveMorePopupWindow.LiveMoreOption>()

            if (playerStore.isEnableFilter) {
                menuOptions.add(
                    ECLiveMorePopupWindow.LiveMoreOption(
                        string(R.string.auc_live_more_option_disable_beauty),
                        1
                    )
                )
            } else {
                menuOptions.add(
                    ECLiveMorePopupWindow.LiveMoreOption(
                        string(R.string.auc_live_more_option_enable_beauty),
                        0
                    )
                )
            }

            menuOptions.add(
                ECLiveMorePopupWindow.LiveMoreOption(
                    string(R.string.auc_live_more_option_clean_mode),
                    2
                )
            )

            if (ECSuperEnvironment.buildType.isNotRelease())
                menuOptions.add(
                    ECLiveMorePopupWindow.LiveMoreOption(
                        string(R.string.auc_live_more_option_debug),
                        6
                    )
                )

            showMoreOptions(menuOptions)
        }
    }

    fun getCurrentLiveListing(): String? = playerStore.currentLiveListingId

    /**
     * Drops null entries so the view gets only real sticky messages.
     */
    fun getTopStickyMessages() = playerStore.getTopStickyMessage().filterNotNull()

    fun getLiveMessages() = playerStore.liveMessages.filterNotNull()

    fun onProductEntryClicked() {
        view?.toggleProductModuleView(true)
    }

    /**
     * Returns an empty string when no room has been set yet.
     */
    fun getLiveRoomId() = playerStore.liveRoom?.id.orEmpty()

    /**
     * Once the live has started, the host must confirm before the player is torn down; before that
     * it terminates at once.
     */
    fun onBackPressedOrCloseClicked() {
        view?.apply {
            if (playerStore.isLiveStarted()) showCloseConfirmDialog() else terminateLivePlayer()
        }
    }

    fun backToPostFragment() {
        // Passes the view whether the live event manager reports state 8.
        view?.dismissPlayerWithPostFragment(playerStore.liveEventManager.hasState(8))
    }

    /**
     * Fills the pager from the store: the product entry, the host card with its like state
     * (skipped when there is no host), and the view count. It is also called each time the created
     * room arrives in startPresenting.
     */
    fun onInitializePager() {
        view?.apply {
            initializeProductEntry(playerStore.getLiveListing())
            playerStore.getLiveHost()?.let {
                showLiveHost(it, playerStore.isLikeHost())
            }
            updateViewCount(playerStore.getViewCount())
        } ?: return
    }

    fun onBackNormalButtonClicked() {
        // Mode 1 is the counterpart of the 0 that the clean-mode option passes to switchViewMode.
        view?.switchViewMode(1)
    }

    /**
     * Asks the live event manager to continue the last live event. Any failure is swallowed, and
     * this job is not added to compositeJob.
     */
    fun resumeLivePlayer() {
        viewModelScope.launch {
            runCatching {
                playerStore.liveEventManager.recoverWithContinueLastLiveEvent()
            }
        }
    }

    /**
     * Sends the text as a host message, with an empty name when the store has no host.
     */
    fun onConfirmSendMessage(msg: String?) {
        val hostName = playerStore.getLiveHost()?.name.orEmpty()
        sendLiveMessage(
            LiveMessage.createHostMsg(
                hostName,
                msg
            )
        )
    }

    /**
     * Blocks the creator of the long-pressed message. Errors are ignored, and the job is tracked
     * in compositeJob.
     */
    fun onConfirmBlockUser(liveMessage: LiveMessage) {
        compositeJob += viewModelScope.launch {
            runCatching {
                LiveMessageManager.blockUser(liveMessage.creator)
            }
        }
    }

    /**
     * The raw carousel message is sent only when the manager built a non-empty one.
     */
    fun onConfirmChangeCarousel(carousel: String?) {
        val carouselMsg = LiveRawMessageManager.createCarouselMsg(carousel)
        if (carouselMsg.isNotEmpty()) sendLiveRawMessage(carouselMsg)
    }

    fun onChatButtonClicked() {
        view?.showMessageInput(true)
    }

    val fastPostBasicListingItem: AucListingItem?
        get() = playerStore.firstBasicListingItem

    fun onClickLikeButton() = sendLike()

    /**
     * isFragmentResumeFlow has no replay or buffer, so a value emitted before the combine in
     * startPresenting is collecting is dropped rather than stored.
     */
    fun setFragmentIsResume(isResume: Boolean) {
        viewModelScope.launch {
            isFragmentResumeFlow.emit(isResume)
        }
    }

    override fun initializeLivePlayer() {}

    /**
     * The reconnect counter starts fresh each time presenting starts. Each stage below is shared
     * with replay 1, so one identity request, one prepare and one room creation serve every
     * collector that follows.
     */
    override fun startPresenting() {
        autoReConnectWhenLiveStreamExceptionTimes = 0

        val identityFlow = playerStore.getIdentityFlow()

        // Turns each identity into an initialized live event manager. A failure shows a retry
        // toast, and the stage then completes without emitting, so no later stage runs.
        val withRequestIdentityFlow = identityFlow
            .map { identity -> playerStore.initializeLiveEventManager(identity) }
            .catch {
                it.toString()
                view?.showToast(
                    R.string.auc_error_live_try_again,
                    ToastStyle.Attention
                )
            }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

        // This collector keeps the identity stage subscribed even if nothing else is.
        compositeJob += viewModelScope.launch {
            withRequestIdentityFlow.collect()
        }

        // Preparation uses the view's preview surface. A failure is swallowed, which also stops
        // onLivePrepared and the resume combine from ever receiving a value.
        val preparedFlow = withRequestIdentityFlow
            .map { playerStore.prepare(view?.getPreview()) }
            .catch { it.toString() }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

        compositeJob += viewModelScope.launch {
            preparedFlow.collect { onLivePrepared() }
        }


        // The room is created on the IO dispatcher from a request built out of the current store
        // room, which must not be null here. Errors are handled on Main because they show dialogs.
        val roomFlow = withRequestIdentityFlow
            .map { playerStore.createLiveRoom(ECLiveRoom.newCreateLiveRoomRequestModel(playerStore.liveRoom!!)) }
            .flowOn(Dispatchers.IO)
            .catch {
                it.toString()
                // API errors listed as room-creation errors get a dialog with a user-facing
                // message. Other API errors go to the generic handler, and non-API failures get
                // the common error handling.
                if (it is ApiRequestException) {
                    val errors = it.errors
                    if (ErrorHandleUtils.isErrorTarget(
                            errors,
                            ErrorHandleUtils.liveRoomCreationErrors
                        )
                    ) {
                        view?.showBackSubmitErrorDialog(
                            ErrorHandleUtils.getErrorMsgToUser(
                                errors,
                                TAG
                            )
                        )
                    } else {
                        ErrorHandleUtils.errorHandling(
                            it.errors,
                            null,
                            TAG
                        )
                    }
                } else {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                }
            }
            .flowOn(Dispatchers.Main)
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

        // Three separate collectors react to the same created room: the creation callback, pager
        // setup, and re-initializing the presenter with the server's room. Thanks to replay 1, a
        // collector that subscribes late still gets the room.
        compositeJob += viewModelScope.launch {
            roomFlow.collect { onLiveCreated(it) }
        }

        compositeJob += viewModelScope.launch {
            roomFlow.collect { onInitializePager() }
        }

        compositeJob += viewModelScope.launch {
            roomFlow.collect { liveRoom -> init(liveRoom) }
        }

        // Waits until preparation and room creation have each produced a value. After that, every
        // resume signal restarts the stream, but only if the live has already started.
        compositeJob += viewModelScope.launch {
            combine(preparedFlow, roomFlow, isFragmentResumeFlow) { _, _, isResume -> isResume }
                .collect { isResume ->
                    if (isResume && playerStore.isLiveStarted()) resumeLivePlayer()
                }
        }

        // The listener is registered after the flows are wired, so stream errors and callbacks
        // come back into this presenter.
        playerStore.liveEventManager.setLiveEventManagerListener(this)

    }

    /**
     * Cancels the tracked jobs and detaches both observers registered with observeForever in
     * startLiveStream before stopping the event listener. Nothing is done to the listener if
     * startLiveStream never got one.
     */
    override fun stopPresenting() {
        compositeJob.clear()
        liveEventListener?.apply {
            getCCU().removeObserver(ccuObserver)
            getHitCount().removeObserver(hitCountObserver)
            stop()
        }
    }

    override val viewerRole get() = LiveStreamManager.ViewerRole.HOST

    /**
     * The message manager is shut down first. The stop result is drained with errors ignored, so
     * the end screen or close and the loading cleanup always follow.
     */
    override fun terminateLivePlayer() {
        terminateLiveMessageManager()

        compositeJob += viewModelScope.launch {
            view?.showLoading()
            playerStore.stopLive()
                .catch { it.toString() }
                .collect()

            showLiveEndFragment()
            view?.hideLoading()
        }
    }

    override fun onEnterEditMode() {
        view?.showCarouselEditingDialog()
    }

    /**
     * Each share action shares the link and then starts the countdown. Broadcasting begins in
     * onCountDownFinished when that countdown ends.
     */
    override fun onCopyLinkClicked() {
        view?.apply {
            showCopyLinkToast(shareMsg)
            toggleCountDown(true)
        }
    }

    override fun onShareFacebookClicked() {
        view?.apply {
            shareToFacebook(shareMsg)
            toggleCountDown(true)
        }
    }

    override fun onShareLineClicked() {
        view?.apply {
            shareToLine(shareMsg)
            toggleCountDown(true)
        }
    }

    override fun onCountDownFinished() {
        startLiveStream()
    }

    fun onSwitchCameraBtnClicked() {
        playerStore.liveEventManager.switchCamera()
    }

    /**
     * The block-user dialog appears only for messages of type "userMessage" that have a creator.
     */
    override fun onMessageLongClicked(liveMessage: LiveMessage) {
        view?.let {
            if (liveMessage.creator != null && liveMessage.type == "userMessage") {
                it.showBlockUserConfirmDialog(liveMessage)
            }
        }
    }

    /**
     * LivePreparationView.LivePreparationEventHandler
     */
    override fun onPreparationSwitchCameraBtnClicked() {
        playerStore.liveEventManager.switchCamera()
    }

    /**
     * Ids come from onMoreButtonClicked. For 0 and 1 the event manager filter and the stored flag
     * are changed together, and unknown ids are ignored.
     */
    override fun onMoreOptionClicked(option: Int) {
        when (option) {
            0 -> {
                enableFilter(true)
                playerStore.setIsEnableFilter(true)
            }
            1 -> {
                enableFilter(false)
                playerStore.setIsEnableFilter(false)
            }
            2 ->
                view?.switchViewMode(0)
            6 ->
                view?.switchSocketDebugView()
            else -> {
            }
        }
    }

    /**
     * Does nothing when the listing has no app listing id or no view is attached. Otherwise it
     * shows the product as current and broadcasts a selling-listing message with the store id
     * mapped from the app listing id.
     */
    override fun onProductClicked(
        liveListing: ECLiveListing,
        buyButtonText: String
    ) {
        view?.apply {
            liveListing.appListingId?.let {
                updateCurrentLiveProduct(liveListing)
                sendLiveRawMessage(
                    LiveRawMessageManager.createSellingListingMsg(
                        playerStore.getIdByAppListingId(it)
                    )
                )
            }
        } ?: return
    }

    override fun onHostInfoModuleClicked() {
        // do nothing
    }

    override fun onMessageUrlClicked(url: String) {
        // do nothing
    }

    override fun onFollowStatusChanged(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        requestApiSuccess: Boolean,
        data: ECLiveHost?
    ) {
    }

    override fun onClicked(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        data: ECLiveHost?
    ) {
    }

    /**
     * Breadcrumbs with the role, user, live id and room id are logged before the exception, so the
     * report carries that context.
     */
    override fun onLiveEventError(error: Int, reason: Exception?) {
        ECSuperFlurryTracker.leaveBreadcrumb("host")
        ECSuperFlurryTracker.leaveBreadcrumb("user: " + AucAccountManager.getInstance().ecid)
        ECSuperFlurryTracker.leaveBreadcrumb("liveId: " + playerStore.liveId)
        ECSuperFlurryTracker.leaveBreadcrumb("roomid: " + playerStore.liveRoom?.id)
        ECSuperFlurryTracker.logHandledException(reason)

        when (error) {
            1 -> view?.apply {
                // The check uses the value before the increment, so counts 0 to 3 retry. The first
                // four type-1 errors each schedule a resume after 2000 ms; the fifth shows the
                // network error dialog and resets the counter to 0.
                if (autoReConnectWhenLiveStreamExceptionTimes++ <= AUTO_RECONNECT_MAX_TIMES_WHEN_LIVE_STREAM_EXCEPTION) {
                    compositeJob += viewModelScope.launch {
                        delay(AUTO_RECONNECT_DELAY_DURATION)
                        this@AucLivePlayerForHostPresenter.resumeLivePlayer()
                    }
                } else {
                    autoReConnectWhenLiveStreamExceptionTimes = 0
                    showNetworkErrorDialog()
                }
            }
            // Error type 2 asks the host to retry from the post screen. Other error codes only
            // produce the breadcrumbs and the exception log.
            2 -> view?.showBackSubmitErrorDialog(
                string(
                    R.string.auc_error_live_try_again_on_post
                )
            )
        }
    }

    override fun onUserJoined(vararg users: User?) {
        // do nothing
    }

    override fun onReceiveMessage(vararg msgs: Message) {
        msgs.forEach {
            it.text
        }
    }

    override fun onUserCount(userCount: Int) {
        // do nothing
    }

    /* Live Message Manager listener start */

    override fun messageAdded(msg: Message) {
        // Messages are dropped until isStartAddMsg turns true, which happens 1000 ms after the
        // stream starts.
        if (isStartAddMsg) processMsg(msg)
    }

    /* Live Message Manager listener end */

    override fun getUsers(users: Array<User>) {
        // do nothing
    }

    override fun getAggregatedData(aggregatedDataList: Array<AggregatedData>) {
        // do nothing
    }

    override fun getRawData(rawDataList: Array<Message>) {
        // do nothing
    }

    override fun aggregateDataAdded(simpleArrayMap: SimpleArrayMap<String, Int>) {
        // Only the "like" aggregate is used. Maps without it are ignored, and a present count is
        // added to the view's like counter.
        val likeCount = simpleArrayMap.get("like") ?: return
        "increase like :$likeCount"
        view?.increaseLikeCount(likeCount)
    }

    /**
     * Nothing happens when close bidding is not available for this listing, or when that listing's
     * bidding is already closing. Otherwise the click is logged and the close-bidding panel opens.
     */
    override fun onActionBtnClicked(liveListing: ECLiveListing) {
        if (!ECLiveUtils.isCloseBiddingAvailable(liveListing)) return
        if (!playerStore.isProductBiddingClosing(liveListing)) {
            tracker.logCloseBidBtnClick(
                liveListing.appListingId, liveListing.name, playerStore.liveRoom?.id
            )
            view?.showCloseBiddingPanel(liveListing)
        }
    }

    /**
     * The confirmation is logged before the shared presenter handles the close.
     */
    override fun onCloseBidConfirm(liveListing: ECLiveListing) {
        tracker.logCloseBidConfirm(
            liveListing.appListingId, liveListing.name, playerStore.liveRoom?.id
        )
        super.onCloseBidConfirm(liveListing)
    }

    /**
     * On every chat connection the stored carousel text is sent again, so the room gets the
     * current carousel.
     */
    override fun chatRoomConnected() {
        view?.apply {
            showLivePanel(true)
            onConfirmChangeCarousel(playerStore.desc)
        }
    }

    override fun addWonBidMsg(wonBidLiveListing: ECLiveListing?) {
        // do nothing
    }

    /**
     * The animation plays only when the attributes carry a listing id that matches the current
     * entry listing.
     */
    override fun showWonBidAnimation(attributes: SocketLiveAttributes?, liveListing: ECLiveListing?) {
        view?.apply {
            attributes?.listingId?.let {
                if (shouldShowWonBidAnimation(it)) {
                    showWonBidAnimation(attributes, liveListing)
                }
            }
        }
    }

    override fun shouldShowWonBidAnimation(listingId: String): Boolean =
        playerStore.isCurrentEntryListingId(listingId)

    override fun liveSocketDebugMsg(msg: String) {
        // For debug in debug menu, not for release
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            view?.addSocketDebugMsg(msg)
        }
    }

    override fun liveSocketMessageAdded(msgData: SocketLiveMessage) {
        processSocketMsg(msgData)
    }

    /**
     * Only raw messages created by the host are handled. A "sellingListing" message with a
     * non-empty id switches the current product, and the bid sticky message is cleared only when
     * the id differs from the current entry. A "carousel" message stores the text in the store and
     * shows it.
     */
    override fun rawDataAdded(msg: Message) {
        if (!isMessageCreatedByHost(msg)) return

        msg.rawData.jsonText.let { rawDataStr ->
            val rawType = LiveRawMessageManager.getRawMsgType(rawDataStr)
            "raw data :$rawDataStr, type : $rawType"
            view?.apply {
                when (LiveRawMessageManager.getRawMsgType(rawDataStr)) {
                    "sellingListing" -> {
                        val liveListingId = LiveRawMessageManager.getLiveListingId(rawDataStr)
                        if (liveListingId.isNotEmpty()) {
                            if (!playerStore.isCurrentEntryLiveListingId(liveListingId)) {
                                clearBidTopStickyMessage()
                            }
                            playerStore.currentLiveListingId = liveListingId
                            playerStore.currentLiveListing?.run {
                                updateCurrentLiveProduct(this)
                            }
                        }
                    }
                    "carousel" -> {
                        val carousel = LiveRawMessageManager.getCarousel(rawDataStr)
                        playerStore.desc = carousel
                        showCarousel(carousel)
                    }
                }
            } ?: return
        }
    }

    override fun showBidFeatureCue(type: Int, msg: String?) {
        // do nothing
    }


    /**
     * Gates messageAdded. It stays false until 1000 ms after a successful start and is never set
     * back to false here.
     */
    private var isStartAddMsg = false

    /**
     * A failed start shows a retry toast. On success the view is told that the stream started,
     * chat processing is enabled after the delay, and a LiveEventListener is created for the store
     * identity. Its viewer-count and hit-count observers are attached with observeForever, so
     * stopPresenting must remove them.
     */
    private fun startLiveStream() {
        compositeJob += viewModelScope.launch {
            runCatching {
                playerStore.startLive()
            }.onFailure {
                "start live fail$it"
                view?.showToast(
                    R.string.auc_error_live_try_again,
                    ToastStyle.Attention
                )
            }.onSuccess {
                view?.apply {
                    onLiveStreamStarted()
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            isStartAddMsg = true
                        },
                        SCROLL_TO_TOP_DELAY_DURATION
                    )
                    LiveEventListener.initWithLiveId(playerStore.identity) { ex ->
                        ex.toString()
                    }.addOnSuccessListener { listener ->
                        liveEventListener = listener
                        listener.getCCU().observeForever(ccuObserver)
                        listener.getHitCount().observeForever(hitCountObserver)
                    }
                }
            }
        }
    }

    override fun onLiveCreated(liveRoom: ECLiveRoom?) {
        // do nothing
    }

    override fun onLiveInitiated() {
        // do nothing
    }

    override fun onLivePrepared() {
        // do nothing
    }

    override fun onLiveStarted() {
        // do nothing
    }

    override fun onLiveEnded(liveRoom: ECLiveRoom?) {
        // do nothing
    }

    /**
     * Only action type 1 is handled: it retries the chat connection and dismisses the retry view.
     */
    override fun onChatActionBtnClick(type: Int, liveMessage: LiveMessage) {
        if (type == 1) {
            onClickChatRetryButton()
            view?.dismissChatRetryView()
        }
    }

    /**
     * Does nothing when no view is attached.
     */
    override fun onChatRoomRetryFail() {
        view?.apply {
            onChatRoomRetryFail()
        }
    }

    /**
     * Assigned only after LiveEventListener.initWithLiveId succeeds in startLiveStream, and null
     * before that.
     */
    internal var liveEventListener: LiveEventListener? = null

    internal val isFragmentResumeFlow = MutableSharedFlow<Boolean>()

    /**
     * The online count shown is the reported count minus one, floored at zero: 5 shows as 4, and 0
     * shows as 0 instead of -1. Null values are ignored.
     */
    internal val ccuObserver: Observer<Int?> = Observer {
        it?.let {
            val onlineUserCount = it - 1
            view?.updateOnlineUserCount(onlineUserCount.coerceAtLeast(0))
            "ccu: $it"
        }
    }

    /**
     * The view count is floored at one, so a reported 0 shows as 1. Null values are ignored.
     */
    internal val hitCountObserver: Observer<Int?> = Observer {
        it?.let {
            view?.updateViewCount(it.coerceAtLeast(1))
            "hit count: $it"
        }
    }
}
