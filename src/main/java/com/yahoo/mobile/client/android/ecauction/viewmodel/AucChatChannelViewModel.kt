/*
 * Holds the state of a chat channel screen as one-shot Event values posted to LiveData that the
 * screen observes. Each request runs as a coroutine that calls the TripleDotsChannelRepository and
 * posts the outcome, or an error code. Tutorial cues are built up front, queued, and shown one at
 * a time, and closing one shows the next. A permanent menu tap is turned into either a campaign
 * send or an auto-QnA message, depending on two flags that shift menu positions. Helpers log ad
 * and subscribe popup events to the trackers.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate.Action
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.BroadcastBlockPanelData
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeDialogData
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.TutorialFeatureQueData
import com.yahoo.mobile.client.android.ecauction.models.repositories.TripleDotsChannelRepository
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ChatPermanentMenuTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

/**
 * Some streams are read-only LiveData over private mutable fields, while others are public
 * MutableLiveData that any holder can also set.
 */
class AucChatChannelViewModel : ViewModel() {

    companion object {
        private const val TAG = "TripleDotsChannelViewModel"
    }

    /**
     * These three streams are private, but the accessor functions near the end return them as
     * MutableLiveData.
     */
    private val showHandleSubscribeDialogLiveData = MutableLiveData<Event<BroadcastSubscribeDialogData>>()
    private val blockPanelLiveData = MutableLiveData<Event<BroadcastBlockPanelData>>()

    /**
     * Carries the first API error code of a failed request, or an empty string when the failure
     * has no code.
     */
    private val showErrorLiveData = MutableLiveData<Event<String>>()

    // Messages - Chat permanent menu item click event
    private val _permanentMenuClickLiveData = MutableLiveData<Event<TDSMessage>>()
    val permanentMenuClickLiveData: LiveData<Event<TDSMessage>> = _permanentMenuClickLiveData

    // Messages - Chat permanent menu tutorial status
    private val _permanentMenuTutorialLiveData = MutableLiveData<Event<String>>()
    val permanentMenuTutorialLiveData: LiveData<Event<String>> = _permanentMenuTutorialLiveData

    // Messages - Show input panel
    private val _showInputPanelLiveData = MutableLiveData<Event<Unit>>()
    val showInputPanelLiveData: LiveData<Event<Unit>> = _showInputPanelLiveData

    // Messages - Subscribe State Action
    private val _subscribeStateActionLiveData = MutableLiveData<Event<Action>>()
    val subscribeStateActionLiveData: LiveData<Event<Action>> = _subscribeStateActionLiveData

    /**
     * Every stream from here down is public and mutable, and each is filled by one repository call
     * below.
     */
    val unlikeBoothLiveData = MutableLiveData<Event<String>>()
    val storeAvailableLiveData = MutableLiveData<Event<AucTripleDotsUtils.ConfigType>>()
    val listingCountLiveData = MutableLiveData<Event<Int>>()
    val creatorStorePromotionsLiveData = MutableLiveData<Event<List<AucPromotion>>>()
    val creatorCupidCampaignsLiveData = MutableLiveData<Event<ECCupidCampaigns>>()
    val promotionCountLiveData = MutableLiveData<Event<Int>>()
    val tutorialFeatureQueLiveData = MutableLiveData<Event<FeatureCue>>()

    // Messages - PowerPack Status action
    private val _powerPackStatusActionLiveData =
        MutableLiveData<Event<Triple<SocialPackageInfo.Status?, Instant?, Action>>>()
    val powerPackStatusActionLiveData: LiveData<Event<Triple<SocialPackageInfo.Status?, Instant?, Action>>> =
        _powerPackStatusActionLiveData

    // Messages - Utils
    val campaignExtraMap = HashMap<String, TDSCampaignMessageExtra?>()

    /**
     * Indexed by onPermanentMenuItemClicked after the welcome and campaign slots are subtracted.
     * An index outside the list throws inside that coroutine.
     */
    private var autoQnas: List<TDSAutoQna> = listOf()
    /**
     * First in, first out: addTutorials offers cues in argument order and pushNextTutorialIfAny
     * polls one per call. ArrayDeque rejects null elements.
     */
    private val tutorialsQueue: Queue<FeatureCue> = ArrayDeque()

    /**
     * The handler only builds a string and discards it, so an uncaught exception in scope goes no
     * further than this handler.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        "uncaught coroutine exception: $exception"
    }

    /**
     * With SupervisorJob, one failing child does not cancel its siblings. The scope is separate
     * from viewModelScope, so onCleared does not cancel its jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + coroutineExceptionHandler)

    internal val repository = TripleDotsChannelRepository()

    // Messages - variables
    private var isShowForFansCampaign = false
    private var isShowWelcome = false

    /**
     * Shows at most one cue per call. The next cue comes only when a listener in addTutorials
     * calls this again, which keeps cues from stacking.
     */
    internal fun pushNextTutorialIfAny() {
        viewModelScope.launch(Dispatchers.Default) {

            // Waits 100 ms on the Default dispatcher before taking a cue. postValue hands the cue
            // to observers on the main thread.
            delay(100)

            // An empty queue ends the chain quietly.
            val tutorial = tutorialsQueue.poll() ?: return@launch
            tutorialFeatureQueLiveData.postValue(Event(tutorial))
        }
    }

    /**
     * Builds one FeatureCue per entry, queues them all, then shows the first. If a cue is already
     * on screen, the final push still shows another right away. For example, with three queued
     * cues, one is posted now and two wait.
     */
    fun addTutorials(context: Context, vararg tutorialInfo: TutorialFeatureQueData) {
        tutorialInfo.forEach {
            // A non-empty descText wins over descTextRes. A null screenBoundary becomes 0 px.
            val tutorial = FeatureCue.Builder(context, it.anchorView)
                .setIcon(it.iconDrawableRes)
                .setTitleText(it.titleTextRes.string())
                .setDescText(it.descText.takeIf { text -> text.isNotEmpty() } ?: it.descTextRes.string())
                .showHighlightBackground()
                .setHighlightBackgroundShapeType(it.highlightBackgroundShapeType)
                .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
                .setHighlightRadius(it.highlightBackgroundRadius.pixelSize())
                .setScreenBoundary(it.screenBoundary?.pixelSize() ?: 0)
                .setAnchorGap(R.dimen.common_space_4.pixelSize())
                .setListener(object : FeatureCue.FeatureCueClickListener {
                    // Button, cancel and content clicks all do the same thing: they mark the cue's
                    // preference position as seen and advance the queue, so any way of closing a
                    // cue moves the chain on.
                    override fun onFeatureCueButtonClick() {
                        PreferenceUtils.setNeedShowTutorialWithPos(it.tutorialPrefPos, false)
                        pushNextTutorialIfAny()
                    }

                    override fun onFeatureCueCancelClick() {
                        PreferenceUtils.setNeedShowTutorialWithPos(it.tutorialPrefPos, false)
                        pushNextTutorialIfAny()
                    }

                    override fun onFeatureCueContentClick() {
                        PreferenceUtils.setNeedShowTutorialWithPos(it.tutorialPrefPos, false)
                        pushNextTutorialIfAny()
                    }
                })
                .build()
            tutorialsQueue.offer(tutorial)
        }
        pushNextTutorialIfAny()
    }

    /**
     * The caller's action passes through unchanged in the Triple, so the observer knows what asked
     * for the status.
     */
    fun checkPowerPackStatus(action: Action = Action.NONE) {
        viewModelScope.launch {
            kotlin.runCatching {
                repository.getBroadcastSubscribeState()
            }.onSuccess {
                // The status is mapped even when the response is null, because `it?.status` then
                // passes null to fromStatusName.
                val powerPackStatus = SocialPackageInfo.Status.fromStatusName(it?.status)
                // A null or malformed endTs makes Instant.parse throw. It is caught here, so
                // expiredTime becomes null instead of failing the whole request.
                val expiredTime: Instant? = try {
                    Instant.parse(it?.endTs)
                } catch (e: Throwable) {
                    null
                }
                _powerPackStatusActionLiveData.postValue(
                    Event(Triple(powerPackStatus, expiredTime, action))
                )
            }.onFailure {
                // Only ApiRequestException supplies a code, and only the first error's. Any other
                // failure posts an empty string.
                val errorCode = (it as? ApiRequestException)?.errors?.get(0)?.code ?: ""
                showErrorLiveData.postValue(Event(errorCode))
            }
        }
    }

    /**
     * Mutates the ConfigType the caller passed in, then posts that same object. A null isPremium
     * counts as false. On failure nothing is posted.
     */
    fun getConfigTypeWithPremiumState(ecid: String, configType: AucTripleDotsUtils.ConfigType) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                repository.getBoothInfo(ecid)
            }.onSuccess {
                configType.setIsPremium(it.isPremium == true)
                storeAvailableLiveData.postValue(Event(configType))
            }
        }
    }

    fun getListingCount(ecid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                repository.getBoothListings(ecid)
            }.onSuccess {
                // On failure only a stack trace is printed, so observers get no event.
                listingCountLiveData.postValue(Event(it.total))
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Runs both fetches at once inside coroutineScope. If either fails, the sibling is cancelled
     * and runCatching catches the error, so neither list is posted.
     */
    fun getPromotions(ecid: String) {
        viewModelScope.launch {
            runCatching {
                coroutineScope {
                    val deferredStorePromotions: Deferred<List<AucPromotion>> =
                        async { repository.getStorePromotions(ecid) }
                    val deferredCupidCampaigns: Deferred<ECCupidCampaigns> =
                        async { checkNotNull(repository.getCupidCampaigns(ecid)) }

                    val creatorStorePromotions: List<AucPromotion> =
                        deferredStorePromotions.await()
                    val creatorCupidCampaigns: ECCupidCampaigns =
                        deferredCupidCampaigns.await()

                    // Both lists are posted before the count is known, even when the count turns
                    // out to be zero.
                    creatorStorePromotionsLiveData.postValue(Event(creatorStorePromotions))
                    creatorCupidCampaignsLiveData.postValue(Event(creatorCupidCampaigns))

                    // Counts every store promotion plus each campaign whose type is not SHIPPING.
                    // For example, 2 promotions and campaigns of types [SHIPPING, A, B] give 2 + 2
                    // = 4. A null campaign list adds 0.
                    return@coroutineScope creatorStorePromotions.size +
                        (creatorCupidCampaigns.campaign?.filter { list -> list.type != "SHIPPING" }?.size ?: 0)
                }
            }.onSuccess {
                // The count is posted only when positive, so a zero count leaves any earlier value
                // in place.
                if (it > 0) promotionCountLiveData.postValue(Event(it))
            }.onFailure {
                // The failure is turned into a string and thrown away, so nothing is logged or
                // posted.
                it.toString()
            }
        }
    }

    /**
     * Sends the same parameters as logShowAdImpression. Only the event name differs: click versus
     * impression.
     */
    fun logClickAdImpression(sellerId: String?, channelId: String?, msgId: String?) {
        Y13NTracker.logEvent(
            "sdclk-chat",
            ECY13NParams().apply {
                adType = "BCST"
                seller = sellerId
                msgChannel = channelId
                this.msgId = msgId
            }
        )
    }

    fun logShowAdImpression(sellerId: String?, channelId: String?, msgId: String?) {
        Y13NTracker.logEvent(
            "sdimp-chat",
            ECY13NParams().apply {
                adType = "BCST"
                seller = sellerId
                msgChannel = channelId
                this.msgId = msgId
            }
        )
    }

    fun logSubscribeDialogPositiveButtonClicked(broadcastSubscribeDialogData: BroadcastSubscribeDialogData) {
        // No button click is tracked for any subscribe state yet
        when (broadcastSubscribeDialogData.subscribeState) {
            SubscribeState.SUSPENDED, SubscribeState.UNDEFINED, SubscribeState.EXPIRED -> Unit
            else -> Unit
        }
    }

    /**
     * Only SUSPENDED and UNDEFINED log a screen, and every other state returns first. Because
     * `when` is used as an expression over the enum, adding a SubscribeState constant will not
     * compile until it is handled here.
     */
    fun logSubscribeDialogScreen(broadcastSubscribeDialogData: BroadcastSubscribeDialogData) {
        val screenName = when (broadcastSubscribeDialogData.subscribeState) {
            SubscribeState.SUSPENDED -> "broadcastroom_suspend_popup_view"
            SubscribeState.UNDEFINED -> "broadcastroom_undefined_popup_view"
            SubscribeState.ACTIVE,
            SubscribeState.ELIGIBLE,
            SubscribeState.EXPIRED,
            SubscribeState.UPGRADABLE -> return
        }
        BroadcastTracker.logStatusPopupViewScreen(
            BroadcastTracker.SCREEN_NAME_BROADCAST_ROOM,
            screenName
        )
    }

    override fun onCleared() {
        // Cleared before super.onCleared().
        campaignExtraMap.clear()
        super.onCleared()
    }

    // Messages - Chat permanent menu item click listener
    fun onPermanentMenuItemClicked(position: Int, peerUserId: String, channelId: String?) {
        // Menu layout: an optional welcome slot at 0, an optional campaign slot right after it,
        // then the QnA items. With both flags set, position 1 is the campaign and position 3 maps
        // to autoQnas[3 - 1 - 1] = autoQnas[1].
        scope.launch(Dispatchers.Default) {
            val welcomeTagPos = if (isShowWelcome) 1 else 0
            val campaignTagPos = if (isShowForFansCampaign) 1 else 0

            // Is true only when the tapped position is exactly the campaign slot. That slot is 1
            // with welcome shown and 0 without.
            if (isShowForFansCampaign && (isShowWelcome && position == 1 || !isShowWelcome && position == 0)) {
                withContext(Dispatchers.IO) {
                    // A null channelId skips both the send and its click log.
                    channelId ?: return@withContext null
                    repository.sendCampaignsToChatRoom(
                        peerUserId = peerUserId,
                        channelId = channelId
                    )
                    ChatPermanentMenuTracker.logForFansCampaignClicked()
                }
                // A campaign tap never falls through to the QnA lookup.
                return@launch
            }

            val qnaPos = position - welcomeTagPos - campaignTagPos
            val qna = autoQnas[qnaPos]
            val qnaContent = TDSMessageContentAutoQna(
                qnaType = TDSMessageContentAutoQna.Type.QUESTION.value,
                qnaId = qna.qnaId,
                qnaOwner = peerUserId,
                content = qna.question
            )
            val autoQnaMsg = TDSMessage(
                content = qnaContent
            )
            // Posts from the Default dispatcher. The observer receives a question-type auto-QnA
            // message owned by the peer user.
            _permanentMenuClickLiveData.postValue(Event(autoQnaMsg))
            ChatPermanentMenuTracker.logQnaClicked()
        }
    }

    fun unlikeBooth(id: String) {
        viewModelScope.launch {
            // A successful unfollow posts the same id back, so observers can tell which booth to
            // remove.
            runCatching { repository.unfollowBooth(id) }.onSuccess {
                unlikeBoothLiveData.postValue(Event(id))
            }.onFailure {
                val errorCode = (it as? ApiRequestException)?.errors?.get(0)?.code ?: ""
                showErrorLiveData.postValue(Event(errorCode))
            }
        }
    }

    /**
     * Returns the mutable stream, so callers can post to it as well as observe it.
     */
    fun blockPanelLiveData(): MutableLiveData<Event<BroadcastBlockPanelData>> = blockPanelLiveData

    fun showErrorLiveData(): MutableLiveData<Event<String>> = showErrorLiveData

    fun showHandleSubscribeDialogLiveData(): MutableLiveData<Event<BroadcastSubscribeDialogData>> =
        showHandleSubscribeDialogLiveData

    /**
     * Each constant carries a lowercase value string. logSubscribeDialogScreen and
     * logSubscribeDialogPositiveButtonClicked branch on these constants.
     */
    enum class SubscribeState(val value: String) {
        ELIGIBLE("eligible"),
        ACTIVE("active"),
        UPGRADABLE("upgradable"),
        EXPIRED("expired"),
        SUSPENDED("suspended"),
        UNDEFINED("undefined")
    }
}
