/*
 * Backs a chat-channel screen: it starts network loads, tracking calls and a queue of tutorial
 * cues, and reports each outcome to the UI by posting single events to LiveData streams. Requests
 * either go through Rx singles that wrap suspend repository calls with rxSingle and are collected
 * in one CompositeDisposable, or run as coroutines in viewModelScope or in a private supervisor
 * scope. Subscription status drives panel and dialog data, which are also kept on the shared
 * repository. Tutorial cues are queued and shown one after another: each dismissal pulls the next
 * cue. onCleared disposes the pending Rx work and empties the campaign-extra map.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.BroadcastBlockPanelData
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeDialogData
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.TutorialFeatureQueData
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.TripleDotsChannelRepository
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import kotlinx.coroutines.rx2.rxSingle

class TripleDotsChannelViewModel : ViewModel() {

    /**
     * Its value strings are matched against the raw status string from the server in
     * checkSubscribeState. The dialog data itself stores AucChatChannelViewModel.SubscribeState,
     * so this enum is only used for that string match.
     */
    enum class SubscribeState constructor(val value: String) {
        ELIGIBLE("eligible"),
        ACTIVE("active"),
        UPGRADABLE("upgradable"),
        EXPIRED("expired"),
        SUSPENDED("suspended"),
        UNDEFINED("undefined")
    }

    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and the empty handler
     * absorbs any uncaught exception. Work launched here is separate from viewModelScope and from
     * compositeDisposable.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + coroutineExceptionHandler)
    /**
     * Holds every Rx subscription this class starts, so onCleared can drop them all in one step.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Internal, so code in the same module that receives this view model can also reach it.
     * checkSubscribeState replaces its blockPanelData and subscribeDialogData on each success.
     */
    internal val repository = TripleDotsChannelRepository()

    private val showHandleSubscribeDialogLiveData = MutableLiveData<Event<BroadcastSubscribeDialogData>>()
    private val blockPanelLiveData = MutableLiveData<Event<BroadcastBlockPanelData>>()
    private val showErrorLiveData = MutableLiveData<Event<String>>()

    /**
     * Internal writable side, so collaborators in the same module can post to it. The UI observes
     * the read-only view below.
     */
    internal val _permanentMenuLiveData = MutableLiveData<Event<List<TDSPermanentMenuItem>>>()
    val permanentMenuLiveData: LiveData<Event<List<TDSPermanentMenuItem>>> = _permanentMenuLiveData

    internal val _permanentMenuClickLiveData = MutableLiveData<Event<TDSMessage>>()
    val permanentMenuClickLiveData: LiveData<Event<TDSMessage>> = _permanentMenuClickLiveData

    internal val _permanentMenuTutorialLiveData = MutableLiveData<Event<String>>()
    val permanentMenuTutorialLiveData: LiveData<Event<String>> = _permanentMenuTutorialLiveData

    private val _showInputPanelLiveData = MutableLiveData<Event<Unit>>()
    val showInputPanelLiveData: LiveData<Event<Unit>> = _showInputPanelLiveData

    private val _subscribeStateActionLiveData = MutableLiveData<Event<TripleDotsChannelDelegate.Action>>()
    val subscribeStateActionLiveData: LiveData<Event<TripleDotsChannelDelegate.Action>> = _subscribeStateActionLiveData

    internal var isShowWelcome = false

    val unlikeBoothLiveData = MutableLiveData<Event<String>>()

    private val _powerPackStatusActionLiveData = MutableLiveData<Event<Triple<SocialPackageInfo.Status, Instant?, TripleDotsChannelDelegate.Action>>>()
    val powerPackStatusActionLiveData : LiveData<Event<Triple<SocialPackageInfo.Status, Instant?, TripleDotsChannelDelegate.Action>>> =
            _powerPackStatusActionLiveData

    val storeAvailableLiveData = MutableLiveData<Event<AucTripleDotsUtils.ConfigType>>()

    val listingCountLiveData = MutableLiveData<Event<Int>>()
    val creatorUserPromotionsLiveData = MutableLiveData<Event<ECUserListingsPromotions>>()
    val creatorCupidCampaignsLiveData = MutableLiveData<Event<ECCupidCampaigns>>()
    val promotionCountLiveData = MutableLiveData<Event<Int>>()

    val tutorialFeatureQueLiveData = MutableLiveData<Event<FeatureCue>>()

    /**
     * Keyed by string. It is cleared in onCleared, so entries last only as long as this view
     * model.
     */
    val campaignExtraMap = hashMapOf<String, TDSCampaignMessageExtra>()

    internal var isShowForFansCampaign = false
    /**
     * FIFO queue of built cues. pushNextTutorialIfAny removes one at a time, and each cue's
     * onDismiss pulls the next, so cues appear in the order they were added.
     */
    private val tutorialsQueue: Queue<FeatureCue> = ArrayDeque()

    internal var autoQnas: List<TDSAutoQna> = listOf()

    /**
     * Runs on a background dispatcher, so the cue is delivered with postValue rather than
     * setValue. When the queue is empty, poll returns null and nothing is posted, which ends the
     * chain.
     */
    internal fun pushNextTutorialIfAny() {
        viewModelScope.launch(Dispatchers.Default) {
            // Brief pause before showing the next queued cue
            delay(100)
            tutorialsQueue.poll()?.also { tutorialFeatureQueLiveData.postValue(Event(it)) }
        }
    }

    /**
     * Builds one cue per entry and enqueues them all, then starts the chain once. A non-empty
     * descText wins over descTextRes.
     */
    fun addTutorials(context: Context, vararg tutorialInfo: TutorialFeatureQueData) {
        tutorialInfo.forEach {
            val tutorialBuilder =FeatureCue.Builder(context, it.anchorView)
                    .setIcon(it.iconDrawableRes)
                    .setTitleText(string(it.titleTextRes))
                    .setDescText(if (it.descText.isNotEmpty()) it.descText else string(it.descTextRes))
                    .showHighlightBackground()
                    .setHighlightBackgroundShapeType(it.highlightBackgroundShapeType)
                    .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
                    .setHighlightRadius(pixelSize(it.highlightBackgroundRadius))

            // A null screenBoundary becomes a boundary of 0 pixels. The dismiss listener links
            // this cue to the next one, so a cue that is never dismissed stops the rest from
            // showing.
            tutorialBuilder
                    .setScreenBoundary(if (it.screenBoundary != null) pixelSize(it.screenBoundary!!) else 0)
                    .setAnchorGap(pixelSize(R.dimen.common_space_4))
                    .setListener(object : FeatureCue.Listener {
                        override fun onDismiss() {
                            pushNextTutorialIfAny()
                        }
                    })
                    .build()
                    .also {
                        tutorialsQueue.offer(it)
                    }
        }
        // Called once after all entries are queued. Later cues appear only through the dismiss
        // callbacks.
        pushNextTutorialIfAny()
    }


    fun blockPanelLiveData(): MutableLiveData<Event<BroadcastBlockPanelData>> = blockPanelLiveData

    fun showErrorLiveData(): MutableLiveData<Event<String>> = showErrorLiveData

    fun showHandleSubscribeDialogLiveData(): MutableLiveData<Event<BroadcastSubscribeDialogData>> = showHandleSubscribeDialogLiveData

    /**
     * Fetches the subscription state and posts its status, end time and the caller's action as one
     * Triple. The action is passed through unchanged so the observer can tell which request asked.
     */
    fun checkPowerPackStatus(action : TripleDotsChannelDelegate.Action = TripleDotsChannelDelegate.Action.NONE) {
        val disposable = rxSingle { repository.getBroadcastSubscribeState() }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subscribeState ->
                val status = SocialPackageInfo.Status.fromStatusName(subscribeState.status)
                // Stays null when endTs cannot be parsed as an ISO-8601 instant. The parse error
                // is swallowed, so the status is still posted with no end date.
                var endDate : Instant? = null
                try {
                    endDate = Instant.parse(subscribeState.endTs)
                } catch (t: Throwable) {}
                // On failure the error code of the first ApiRequestException error is posted
                // instead. Any other error, or an error with no codes, falls back to an empty
                // message.
                _powerPackStatusActionLiveData.postValue(Event(Triple(status, endDate, action)))
            }, { err ->
                showErrorLiveData.postValue(Event((err as? ApiRequestException)?.errors?.firstOrNull()?.code ?: ""))
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Turns the server's subscription status into a block-panel description, a subscribe-dialog
     * description, or an action event. An action event is posted only for an active status when
     * the action is BROADCAST_CREATE.
     */
    fun checkSubscribeState(action : TripleDotsChannelDelegate.Action = TripleDotsChannelDelegate.Action.NONE) {
        val disposable = rxSingle { repository.getBroadcastSubscribeState() }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ subscribeState ->
                    val blockPanelData = BroadcastBlockPanelData()
                    val subscribeDialogData = BroadcastSubscribeDialogData()

                    // Fresh objects are stored on the repository before they are filled in. The
                    // apply blocks below mutate these same instances, so the repository and the
                    // posted events refer to one populated object. A status that matches no branch
                    // still leaves both repository fields set to blank data, and nothing is
                    // posted.
                    repository.blockPanelData = blockPanelData
                    repository.subscribeDialogData = subscribeDialogData

                    when (subscribeState.status) {
                        // Example: status "eligible" posts a block panel whose button opens the
                        // campaign link. It then posts a dialog whose negative button carries that
                        // same link.
                        SubscribeState.ELIGIBLE.value -> {
                            blockPanelData.apply {
                                descStringRes = R.string.auc_broadcast_panel_blocker_eligible_desc
                                btnTextStringRes = R.string.auc_broadcast_panel_blocker_desc_btn
                                btnLink = "https://campaign.shop.example/activity?p=auc-1-0-190329-fansIM"
                            }
                            blockPanelLiveData.postValue(Event(repository.blockPanelData))
                            subscribeDialogData.apply {
                                this.subscribeState = AucChatChannelViewModel.SubscribeState.ELIGIBLE
                                titleStringRes = R.string.auc_broadcast_subscribe_dialog_eligible_title
                                descStringRes = R.string.auc_broadcast_subscribe_dialog_eligible_desc
                                posBtnTextStringRes = R.string.auc_broadcast_subscribe_dialog_eligible_btn
                                negBtnTextStringRes = R.string.auc_broadcast_subscribe_dialog_desc_btn
                                negBtnLink = "https://campaign.shop.example/activity?p=auc-1-0-190329-fansIM"

                            }
                            showHandleSubscribeDialogLiveData.postValue(Event(repository.subscribeDialogData))
                        }
                        // Expired: the panel and the dialog's positive button both point to the
                        // service page. The negative button only cancels.
                        SubscribeState.EXPIRED.value -> {
                            blockPanelData.apply {
                                descStringRes = R.string.auc_broadcast_panel_blocker_expired_desc
                                btnTextStringRes = R.string.auc_broadcast_panel_blocker_expired_btn
                                btnLink = "https://www.shop.example/myservice"
                            }
                            blockPanelLiveData.postValue(Event(repository.blockPanelData))
                            subscribeDialogData.apply {
                                this.subscribeState = AucChatChannelViewModel.SubscribeState.EXPIRED
                                titleStringRes = R.string.auc_broadcast_subscribe_dialog_expired_title
                                descStringRes = R.string.auc_broadcast_subscribe_dialog_expired_desc
                                posBtnTextStringRes = R.string.auc_broadcast_subscribe_dialog_expired_btn
                                negBtnTextStringRes = R.string.auc_cancel
                                posBtnLink = "https://www.shop.example/myservice"
                            }
                            showHandleSubscribeDialogLiveData.postValue(Event(repository.subscribeDialogData))
                        }
                        // Upgradable posts only the dialog. No block panel is emitted for this
                        // status.
                        SubscribeState.UPGRADABLE.value -> {
                            subscribeDialogData.apply {
                                this.subscribeState = AucChatChannelViewModel.SubscribeState.UPGRADABLE
                                titleStringRes = R.string.auc_broadcast_subscribe_dialog_upgradable_title
                                descStringRes = R.string.auc_broadcast_subscribe_dialog_upgradable_desc
                                posBtnTextStringRes = R.string.auc_broadcast_subscribe_dialog_upgradable_btn
                                negBtnTextStringRes = R.string.auc_cancel
                                posBtnLink = "https://www.shop.example/myservice"
                            }
                            showHandleSubscribeDialogLiveData.postValue(Event(repository.subscribeDialogData))
                        }
                        // Suspended sets btnAction instead of a link, so the panel's button is
                        // handled in-app rather than by opening a page.
                        SubscribeState.SUSPENDED.value -> {
                            blockPanelData.apply {
                                descStringRes = R.string.auc_broadcast_panel_blocker_suspended_desc
                                btnTextStringRes = R.string.auc_broadcast_panel_blocker_suspended_btn
                                btnAction = AucChatChannelViewModel.SubscribeState.SUSPENDED
                            }
                            blockPanelLiveData.postValue(Event(repository.blockPanelData))
                            subscribeDialogData.apply {
                                this.subscribeState = AucChatChannelViewModel.SubscribeState.SUSPENDED
                                titleStringRes = R.string.auc_broadcast_subscribe_dialog_suspend_title
                                descStringRes = R.string.auc_broadcast_subscribe_dialog_suspend_desc
                                posBtnTextStringRes = R.string.auc_broadcast_subscribe_dialog_suspend_btn
                                negBtnTextStringRes = R.string.auc_cancel
                            }
                            showHandleSubscribeDialogLiveData.postValue(Event(repository.subscribeDialogData))
                        }
                        // Active shows nothing. Only a BROADCAST_CREATE request gets its action
                        // echoed back, so the caller can carry on with creation. Any other action
                        // is dropped without an event.
                        SubscribeState.ACTIVE.value -> {
                            if(action == TripleDotsChannelDelegate.Action.BROADCAST_CREATE) _subscribeStateActionLiveData.postValue(Event(action))
                        }
                        // Undefined shows the dialog with no title resource, only a description
                        // and a positive button that links to a help page.
                        SubscribeState.UNDEFINED.value -> {
                            blockPanelData.apply {
                                descStringRes = R.string.auc_broadcast_panel_blocker_undefine_desc
                                btnTextStringRes = R.string.auc_broadcast_panel_blocker_desc_btn
                                btnLink = "https://www.shop.example/myservice"
                            }
                            blockPanelLiveData.postValue(Event(repository.blockPanelData))
                            subscribeDialogData.apply {
                                this.subscribeState = AucChatChannelViewModel.SubscribeState.UNDEFINED
                                descStringRes = R.string.auc_broadcast_subscribe_dialog_undefine_desc
                                posBtnTextStringRes = R.string.auc_broadcast_subscribe_dialog_desc_btn
                                posBtnLink = "https://www.shop.example/help/new_auc/im/bcst.html"
                            }
                            showHandleSubscribeDialogLiveData.postValue(Event(repository.subscribeDialogData))
                        }
                    }
                }, { err ->
                    showErrorLiveData.postValue(Event((err as? ApiRequestException)?.errors?.firstOrNull()?.code ?: ""))
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Only suspended and undefined dialogs are tracked. Every other state returns before any log
     * call.
     */
    fun logSubscribeDialogScreen(broadcastSubscribeDialogData: BroadcastSubscribeDialogData) {
        val screenName = when (broadcastSubscribeDialogData.subscribeState) {
            AucChatChannelViewModel.SubscribeState.SUSPENDED -> "broadcastroom_suspend_popup_view"
            AucChatChannelViewModel.SubscribeState.UNDEFINED -> "broadcastroom_undefined_popup_view"
            else -> return
        }
        BroadcastTracker.logStatusPopupViewScreen(BroadcastTracker.SCREEN_NAME_BROADCAST_ROOM, screenName)
    }

    fun logSubscribeDialogPositiveButtonClicked(broadcastSubscribeDialogData: BroadcastSubscribeDialogData) {
        val clickText = when (broadcastSubscribeDialogData.subscribeState) {
            AucChatChannelViewModel.SubscribeState.ELIGIBLE -> ""
            AucChatChannelViewModel.SubscribeState.ACTIVE -> ""
            AucChatChannelViewModel.SubscribeState.UPGRADABLE -> ""
            AucChatChannelViewModel.SubscribeState.EXPIRED -> ""
            AucChatChannelViewModel.SubscribeState.SUSPENDED -> ""
            AucChatChannelViewModel.SubscribeState.UNDEFINED -> ""
        }
    }

    /**
     * Sends the same parameter set as logClickAdImpression, under the impression event name
     * "sdimp-chat". Null ids are passed through as given.
     */
    fun logShowAdImpression(sellerId: String?, channelId: String?, msgId: String?) {
        Y13NTracker.logEvent("sdimp-chat", ECY13NParams().apply {
                adType = "BCST"
                seller = sellerId
                msgChannel = channelId
                this.msgId = msgId })
    }

    /**
     * Same as the impression log, under the click event name "sdclk-chat".
     */
    fun logClickAdImpression(sellerId: String?, channelId: String?, msgId: String?) {
        Y13NTracker.logEvent("sdclk-chat", ECY13NParams().apply {
                adType = "BCST"
                seller = sellerId
                msgChannel = channelId
                this.msgId = msgId })
    }

    /**
     * Runs on the IO dispatcher and changes the caller's configType in place, setting its premium
     * flag from whether the seller is a store. It then posts that same instance.
     */
    fun getConfigTypeWithStoreState(ecid: String, configType: AucTripleDotsUtils.ConfigType) {
        viewModelScope.launch(Dispatchers.IO) {
            val sellerInfo = SellerRepository().getSellerInfo(ecid)
            configType.setIsPremium(sellerInfo.isStore())
            storeAvailableLiveData.postValue(Event(configType))
        }
    }

    /**
     * Reduces the booth-listings response to its total and posts that count. A failure is absorbed
     * by the empty error handler, so no event is emitted.
     */
    fun getListingCount(ecid: String) {
        val disposable = rxSingle { repository.getBoothListings(ecid) }
                .map { it.total }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listingCountLiveData.postValue(Event(it))
                }, { })
        compositeDisposable.add(disposable)
    }

    /**
     * Runs the loader on the Default dispatcher in the supervisor scope, passing this view model
     * so the loader can reach its internal members. An exception there goes to the empty handler.
     */
    fun getPermanentMenuConfig(ecid: String, context: Context) {
        scope.launch(Dispatchers.Default) {
            PermanentMenuConfigLoader(this@TripleDotsChannelViewModel, ecid, context).load()
        }
    }

    /**
     * Fetches user promotions and cupid campaigns in parallel. Each raw result is posted as soon
     * as it arrives, before the counts are combined.
     */
    fun getPromotions(ecid: String) {
        val disposable = Single.zip(
                rxSingle { ApiClient.getUserPromotions(ecid) }
                        .doOnSuccess {
                            creatorUserPromotionsLiveData.postValue(Event(it))
                        }
                        .map { it.promotion?.size ?: 0 },
                rxSingle { checkNotNull(ApiClient.getCupidCampaigns(
                                ecid,
                                null,
                                null,
                                CupidCampaignsStatus.PROCESSING,
                                null,
                                null,
                                true,
                                true,
                                0,
                                50
                        )) }
                        .doOnSuccess {
                            creatorCupidCampaignsLiveData.postValue(Event(it))
                        }
                        .map { it.campaign?.size ?: 0 },
                BiFunction<Int, Int, Int> { promotionCount, campaignCount -> promotionCount + campaignCount }
        ).filter { it > 0 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    promotionCountLiveData.postValue(Event(it))
                }, { })

        compositeDisposable.add(disposable)
    }

    /**
     * clear disposes every pending subscription but leaves the composite reusable. Coroutines in
     * the private scope are not part of this cleanup.
     */
    override fun onCleared() {
        campaignExtraMap.clear()
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Handles the tap off the main thread in the supervisor scope, passing the position and ids
     * along unchanged.
     */
    fun onPermanentMenuItemClicked(position: Int, peerUserId: String, channelId: String?) {
        scope.launch(Dispatchers.Default) {
            PermanentMenuItemClick(this@TripleDotsChannelViewModel, position, channelId, peerUserId).run()
        }
    }

    /**
     * postValue lets this be called from any thread. The Unit payload only signals that the panel
     * should be shown.
     */
    fun showInputPanel(){
        _showInputPanelLiveData.postValue(Event(Unit))
    }

    /**
     * Posts the booth id once unfollowing succeeds, or the first API error code if it fails. It
     * returns CompositeDisposable.add's result, which is false only if the container has already
     * been disposed.
     */
    fun unlikeBooth(id: String): Boolean {
        val disposable = rxSingle { repository.unfollowBooth(id) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    unlikeBoothLiveData.postValue(Event(id))
                }, { err ->
                    showErrorLiveData.postValue(Event((err as? ApiRequestException)?.errors?.firstOrNull()?.code ?: ""))
                })
        return compositeDisposable.add(disposable)
    }

    companion object {
        private const val TAG = "TripleDotsChannelViewModel"
    }
}
