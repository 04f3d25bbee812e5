/*
 * Connects a TripleDots chat channel screen to auction features. It serves as the channel
 * delegate, the campaign data source, the error handler factory and the bubble editor registry,
 * and it forwards the registry role to an injected TripleDotsBubbleEditorRegistry. Assigning
 * componentProvider ties the delegate to the hosting fragment's view lifecycles: ON_CREATE fetches
 * an activity-scoped view model, ON_START fetches the fragment's two view models and attaches
 * one-shot Event observers, and ON_DESTROY clears the editor registry. Channel callbacks, such as
 * message, header, button and input panel clicks, either ask the chat view model to load, check or
 * log something, or push fragments and dialogs. Results come back through the observers, which
 * update the input panel, show dialogs, toasts and tutorials, or open the group bubble editor. The
 * action field carries a pending broadcast-create request across the asynchronous power pack check
 * until the editor opens.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.annotation.SuppressLint
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.chat.AucChannelHeaderConfigFactory
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothAboutMeFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothPromotionDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatListingsPickersContainerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatOrderPickersContainerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucCupidCampaignPickerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucImageAccessibleWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPreviewListingDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.BroadcastBlockPanelData
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeDialogData
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.TutorialFeatureQueData
import com.yahoo.mobile.client.android.ecauction.models.repositories.TripleDotsBubbleEditorRegistry
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.runnable.AucAdvertisementDashboardDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ConsumerServiceDialogueUtil
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBroadcastRoomViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatChannelViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.AbsMediaPickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.MultiImagePickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.SingleVideoPickerFragment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelDelegate
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSCampaignBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSCollectionBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSImageBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSListingBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSLotteryBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSStickerBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSTextBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSVideoBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import java.io.File
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType

/**
 * For handling channel business logic
 */
@StabilityInferred(parameters = 0)
class TripleDotsChannelDelegate @JvmOverloads constructor(
        private val tripleDotsBubbleEditorRegistry: TripleDotsBubbleEditorRegistry = TripleDotsBubbleEditorRegistry(),
) : ECSuperChannelDelegate(),
        TDSCampaignDataSource,
        TDSErrorHandlerFactory,
        TDSBubbleEditorRegistry by tripleDotsBubbleEditorRegistry,
        LifecycleEventObserver {

    /**
     * Used as the tag for error handling and as the fragment tag of the subscribe dialogue.
     */
    companion object {
        private const val TAG = "TripleDotsChannelDelegate"
    }

    /**
     * Built on first access from whatever fragment the base delegate holds at that moment. Because
     * lazy caches its result, a null fragment at first access leaves this null for the life of the
     * delegate.
     */
    internal val addToCartHelper by lazy {
        fragment?.let {
            AucAddToCartHelper(it)
        }
    }
    /**
     * Passed to every componentProvider.sendMessage call made in this class: permanent menu
     * messages, picked listings and picked orders.
     */
    internal val validationCallback: TDSValidationCallback = TripleDotsValidationCallback()
    /**
     * Holds the dialogue shown last, either the subscribe dialogue or the customer service
     * dialogue. The subscribe observer checks whether it is still showing before it builds another
     * one.
     */
    private var dialogue: Dialogue? = null
    /**
     * Makes the show-ad-impression log in onChannelDataReady fire at most once per delegate
     * instance, even when channel data becomes ready several times.
     */
    private var hasLogShowLastMsg = false
    /**
     * Set by permanentMenuTutorialObserver. While it is blank, showInputPanelObserver queues no
     * permanent menu tutorial, so the description has to arrive before the input panel event for
     * the tutorial to be included.
     */
    private var permanentMenuTutorialDesc = ""

    /**
     * Scoped to the activity through ViewModelProvider(activity), so it is shared with other
     * screens of the same activity rather than with this fragment alone. It is set only on
     * ON_CREATE.
     */
    private var sharableViewModel: AucSharableViewModel? = null
    /**
     * Null until the first ON_START. Until then every call on it goes through a safe call and does
     * nothing, and loadCampaignMessageExtra fails with an IllegalStateException.
     */
    internal var tripleDotsChannelViewModel: AucChatChannelViewModel? = null
    /**
     * Fragment-scoped and assigned on ON_START, at the same time as the chat view model.
     */
    internal var broadcastRoomViewModel: AucBroadcastRoomViewModel? = null
    /**
     * Each assignment registers a forever observer on the new fragment's
     * viewLifecycleOwnerLiveData. Every view that fragment creates therefore adds this delegate as
     * a lifecycle observer and drives onStateChanged. Assigning null stores null but leaves
     * earlier registrations in place.
     */
    override var componentProvider: TDSChannelDelegate.ComponentProvider? = null
        set(value) {
            // The field is stored before observing so that onStateChanged, which may fire at once
            // for an already started view lifecycle, already sees the new provider.
            field = value
            value?.fragment?.viewLifecycleOwnerLiveData?.observeForever {
                it?.lifecycle?.addObserver(this)
            }
        }

    /**
     * Pending user request. BROADCAST_CREATE makes showInputPanelObserver start the create check
     * for owners and stops onChannelDataReady from running the passive power pack check. Both
     * paths that open the group bubble editor reset it to NONE.
     */
    var action = Action.NONE

    /**
     * Observes the error streams of both view models. getContentIfNotHandled yields content only
     * the first time, so an error already handled (null here) is not reported again when the view
     * is re-observed.
     */
    private val showErrorObserver = Observer<Event<String>> { showErrorEvent ->
        showErrorEvent.getContentIfNotHandled()?.let { errorMessage ->
            activity?.let {
                // The activity is read when the event arrives, so an error that arrives while no
                // activity is attached is consumed and dropped.
                ErrorHandleUtils.errorHandling(errorMessage, it, TAG)
            }
        }
    }

    private val onLikeOfficialIdSuccessObserver = Observer<Event<Unit>> { unitEvent ->
        unitEvent.getContentIfNotHandled()?.let {
            // Confirms a successful like of the official account with a toast above the bottom
            // bar.
            string(R.string.auc_broadcast_create_dialog_success).showToast(bottomMargin = ToastBottomMargin.AboveBottomBar(0, false), isDarkMode = false, isEnableWorkaround = true)
        }
    }

    /**
     * Replaces the input panel with a blocker that explains why the user cannot post and offers
     * one action button. The SuppressLint covers inflating with a null root.
     */
    @SuppressLint("InflateParams")
    private val blockPanelObserver = Observer<Event<BroadcastBlockPanelData>> { blockPanelEvent ->
        val context = context ?: return@Observer
        // The context check comes before the event is consumed, so an event that arrives without a
        // context stays unhandled and can still be delivered later.
        blockPanelEvent.getContentIfNotHandled()?.let { data ->
            val blocker = LayoutInflater
                    .from(context)
                    .inflate(
                            R.layout.auc_broadcast_panel_blocker,
                            null
                    )

            // Explicit layout params are needed because inflating with a null parent leaves the
            // root view without any. The height comes from a dimension resource and the width
            // fills the parent.
            blocker.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.auc_broadcast_panel_blocker_height)
            )

            blocker
                    .findViewById<TextView>(R.id.tv_broadcast_panel_blocker_desc)
                    .setText(context.getText(data.descStringRes))

            blocker
                    .findViewById<TextView>(R.id.tv_broadcast_panel_blocker_btn)
                    .apply {
                        setText(context.getText(data.btnTextStringRes))
                        setOnClickListener {
                            // A SUSPENDED action opens the customer service dialogue. Any other
                            // value opens btnLink in a promotion web page titled with the button's
                            // own text.
                            if (data.btnAction == AucChatChannelViewModel.SubscribeState.SUSPENDED) {
                                showCustomerServiceDialogue()
                            } else {
                                show(
                                        AucPromotionWebPageFragment.newInstance(
                                                data.btnLink,
                                                context.getString(data.btnTextStringRes),
                                                false
                                        )
                                )
                            }
                        }
                    }
            // Hands the finished blocker to the channel, which shows it in the input panel area.
            componentProvider?.setInputPanelBlockView(blocker)
        }
    }

    /**
     * The event is consumed before the isShowing check, so a request that arrives while a dialogue
     * is still up is dropped, not deferred.
     */
    private val showHandleSubscribeDialogObserver = Observer<Event<BroadcastSubscribeDialogData>> { dataEvent ->
        val context = context ?: return@Observer
        fragmentManager?.let { fm ->
            dataEvent.getContentIfNotHandled()?.let { data ->
                if (dialogue?.dialog?.isShowing == true) return@Observer

                // A zero resource id for the title or the negative button omits that element. For
                // example, titleStringRes 0 gives a dialogue with only subtitle and buttons.
                // Clicks are handled by ShowHandleSubscribeDialogListener, which receives this
                // delegate, the data and the context.
                dialogue = DialogueFactory
                        .newDialogueBuilderInstance(context)
                        .setTitle(if (data.titleStringRes == 0) null else context.getString(data.titleStringRes))
                        .setSubtitle(context.getString(data.descStringRes))
                        .setPositiveButtonText(context.getString(data.posBtnTextStringRes))
                        .setNegativeButtonText(if (data.negBtnTextStringRes == 0) null else context.getString(
                                data.negBtnTextStringRes
                        ))
                        .setCancellable(true)
                        .setGroupActionButtonClickListener(ShowHandleSubscribeDialogListener(this@TripleDotsChannelDelegate, data, context))
                        .build()
                // Shown on the base delegate's fragmentManager under TAG. The reference is kept in
                // dialogue for the next isShowing check.
                dialogue?.show(fm, TAG)

                // Logged only after show is called, so dropped or duplicate requests produce no
                // screen log.
                tripleDotsChannelViewModel?.logSubscribeDialogScreen(data)
            }
        }
    }

    /**
     * Runs each time the view model asks for the input panel. It first makes the panel visible,
     * then does follow-up work that depends on the channel type.
     */
    private val showInputPanelObserver = Observer<Event<Unit>> {
        it.getContentIfNotHandled()?.let {
            componentProvider?.inputPanelView?.setVisibility(View.VISIBLE)
            when (channel?.type) {
                null -> {
                    // no-op
                }
                TDSChannelType.BROADCAST -> {
                    // Only the owner of a broadcast channel with a pending create request starts
                    // the check, tagged BROADCAST_CREATE, so its answer reaches the create branch
                    // of powerPackStateActionObserver.
                    if (action == Action.BROADCAST_CREATE && channel?.isOwner() == true) {
                        tripleDotsChannelViewModel?.checkPowerPackStatus(Action.BROADCAST_CREATE)
                    }
                }
                TDSChannelType.SINGLE -> {
                    // Collects the tutorials for a one-to-one chat in display order: send-video
                    // first, then the permanent menu.
                    val tutorials = mutableListOf<TutorialFeatureQueData>()

                    context?.let {
                        // The video tutorial needs both the feature flag and the preference saying
                        // it has not been shown yet for this position.
                        if (FeatureControlUtils.isEnableChatSendVideoInSingle) {
                            if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.SINGLE_SEND_VIDEO)) {
                                // If the toggle view cannot be found, return@Observer leaves the
                                // whole observer. No tutorial is queued, including the permanent
                                // menu one, and addTutorials is not called.
                                val toggleBtn = componentProvider?.inputPanelView?.findViewById<View>(
                                        com.yahoo.mobile.client.android.tripledots.video.R.id.tds_iv_input_panel_function_toggle
                                ) ?: return@Observer
                                tutorials.add(
                                        TutorialFeatureQueData(
                                                ECConstants.TutorialPrefPos.SINGLE_SEND_VIDEO,
                                                toggleBtn,
                                                R.drawable.auc_tun_jiang_love_right,
                                                R.string.auc_broadcast_send_video_text_title,
                                                R.string.auc_broadcast_send_video_text_desc
                                        )
                                )
                            }
                        }

                        //插入永久選單教學
                        if (permanentMenuTutorialDesc.isNotBlank()) {
                            // Same early exit: a missing permanent menu toggle also drops any
                            // video tutorial already collected.
                            val view: View = componentProvider?.inputPanelView?.findViewById(
                                    com.yahoo.mobile.client.android.tripledots.video.R.id.tds_iv_input_panel_permanent_menu_toggle
                            ) ?: return@Observer
                            // This entry passes 0 as the description resource together with the
                            // literal description, so the text comes from
                            // permanentMenuTutorialDesc.
                            tutorials.add(TutorialFeatureQueData(
                                    ECConstants.TutorialPrefPos.PERMANENT_MENU_FANS_COUPON,
                                    view,
                                    R.drawable.auc_tun_jiang_love_right,
                                    R.string.auc_chat_permanent_menu_tutorial_title,
                                    0,
                                    permanentMenuTutorialDesc
                            ))
                        }

                        // Called with the collected tutorials, which may be none, together with
                        // the non-null context.
                        tripleDotsChannelViewModel?.addTutorials(it, *tutorials.toTypedArray())
                    }
                }
                else -> { /* do nothing */
                }
            }
        }
    }

    /**
     * When the subscribe state allows creating a broadcast, runs the same three steps as the
     * ACTIVE power pack branch: clear the request, log the edit screen, open the editor.
     */
    private val subscribeStateActionObserver = Observer<Event<Action>> { subscribeStateActionEvent ->
        subscribeStateActionEvent.getContentIfNotHandled()?.let { action ->
            if (action == Action.BROADCAST_CREATE) {
                // Resetting to NONE stops showInputPanelObserver from starting the create flow
                // again and lets onChannelDataReady run the passive check later.
                this.action = Action.NONE

                AucFirebaseTracker.logScreenEditBroadcast()

                componentProvider?.openGroupBubbleEditor()
            }
        }
    }

    /**
     * Reacts to a finished unlike started by onLeaveChannelClicked: closes the channel, then
     * removes the id carried by the event from the favorite sellers list.
     */
    private val unlikeBoothCompleteObserver = Observer<Event<String>> { unlikeBoothCompleteEvent ->
        unlikeBoothCompleteEvent.getContentIfNotHandled()?.let {
            componentProvider?.dismiss()
            // Runs after dismiss, so the favorites list changes even though the channel screen is
            // already closing.
            FavoriteSellersManager.removeItem(it)
        }
    }

    /**
     * Replaces the whole set of input panel functions with the config's keyboard functions. The
     * two count observers below update single functions instead.
     */
    private val storeAvailableObserver = Observer<Event<AucTripleDotsUtils.ConfigType>> { totalConfigEvent ->
        totalConfigEvent.getContentIfNotHandled()?.let { totalConfig ->
            componentProvider?.replaceInputPanelFunction(totalConfig.keyboardFunctions)
        }
    }

    /**
     * Update count badge in TDSInputFunctionBubble
     */
    private val listingCountObserver = Observer<Event<Int>> { listingCountEvent ->
        listingCountEvent.getContentIfNotHandled()?.let { listingCount ->
            componentProvider?.also { provider ->
                val allMerchandiseFunction = TDSInputPanelFunction.newAllMerchandiseInstance()
                // The count is shown as the icon text, so a count of 12 becomes the label "12".
                allMerchandiseFunction.iconText = listingCount.toString()
                // Passes a one-element set, so only the all-merchandise function receives the new
                // value.
                provider.updateInputPanelFunction(setOf(allMerchandiseFunction))
            }
        }
    }

    /**
     * Update count badge in TDSInputFunctionBubble
     */
    private val promotionCountObserver = Observer<Event<Int>> { promotionCountEvent ->
        promotionCountEvent.getContentIfNotHandled()?.let { promotionCount ->
            componentProvider?.also { provider ->
                val promotionFunction = TDSInputPanelFunction.newPromotionInstance()
                // Besides the title and badge count, the function is marked activated.
                // onInputPanelFunctionClicked opens the promotion dialog only for an activated
                // function.
                promotionFunction.title = string(R.string.auc_booth_promotions)
                promotionFunction.badgeCount = promotionCount
                promotionFunction.activated = true
                // As with the listing count, only this one function is passed for update.
                provider.updateInputPanelFunction(setOf(promotionFunction))
            }
        }
    }

    /**
     * Each feature cue is shown once; a re-delivered, already handled event yields null and shows
     * nothing.
     */
    private val tutorialFeatureCueObserver = Observer<Event<FeatureCue>> {
        it.getContentIfNotHandled()?.show()
    }

    /**
     * Sends each message emitted by the permanent menu stream (wired on ON_START) through the
     * channel with the shared validation callback.
     */
    private val sendMessageObserver = Observer<Event<TDSMessage>> {
        it.getContentIfNotHandled()?.let { msg ->
            componentProvider?.sendMessage(msg, validationCallback)
        }
    }
    /**
     * Only the latest description is kept. A later event overwrites an earlier one, and the value
     * is read only when the input panel event arrives.
     */
    private val permanentMenuTutorialObserver = Observer<Event<String>> {
        it.getContentIfNotHandled()?.let { tutorialDescription ->
            permanentMenuTutorialDesc = tutorialDescription
        }
    }

    /**
     * Receives the power pack status, its expiry and the action that started the check. The action
     * decides between the create flow and the passive reminder.
     */
    private val powerPackStateActionObserver = Observer<Event<Triple<SocialPackageInfo.Status?, Instant?, Action>>> { event ->
        event.getContentIfNotHandled()?.let { (state, expiryInstant, action) ->
            when (action) {
                // Answer to a create request from the owner's buttons or the input panel path.
                Action.BROADCAST_CREATE -> {
                    when (state) {
                        // An expired or inactive pack shows the power pack dialog and leaves
                        // action at BROADCAST_CREATE.
                        SocialPackageInfo.Status.EXPIRED, SocialPackageInfo.Status.INACTIVE -> {
                            showPowerPackDialog(state, expiryInstant)
                        }
                        // Only an active pack lets the create flow continue to the group bubble
                        // editor.
                        SocialPackageInfo.Status.ACTIVE -> {
                            this.action = Action.NONE

                            AucFirebaseTracker.logScreenEditBroadcast()

                            componentProvider?.openGroupBubbleEditor()
                        }
                        else -> {
                            // Any other status, including null, shows an attention-style error
                            // toast, and action stays BROADCAST_CREATE.
                            string(R.string.auc_social_service_default_error).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(0, false), isDarkMode = false, isEnableWorkaround = true)
                        }
                    }
                }
                // Passive check from onChannelDataReady. It shows the dialog for an expired or
                // inactive pack, or for an active pack whose expiry is known and soon. For
                // example, ACTIVE with a null expiry shows nothing.
                Action.NONE -> {
                    if (state == SocialPackageInfo.Status.EXPIRED || state == SocialPackageInfo.Status.INACTIVE ||
                            (state == SocialPackageInfo.Status.ACTIVE &&
                                    expiryInstant != null &&
                                    with(CmsSocialServiceDialogManager) { expiryInstant.isSoonToExpired() })) {
                        // The same dialog as the create path. In the passive case nothing else
                        // follows it.
                        showPowerPackDialog(state, expiryInstant)
                    }
                }
            }
        }
    }

    /**
     * Builds a new TripleDotsErrorHandler with the activity held at call time, which may be null.
     */
    override fun create(): TDSErrorHandler {
        return TripleDotsErrorHandler(activity)
    }

    /**
     * Answers the header config request. A default config is returned synchronously when no view
     * is ready; otherwise the config is loaded in the background.
     */
    @SuppressLint("CheckResult")
    override fun getChannelHeaderConfig(callback: TDSCallback<TDSChannelHeaderDelegateConfig>): TDSCancellableRequest {

        // The provider is copied into a local so the null checks below stay valid for the rest of
        // the method.
        val componentProvider = this.componentProvider
        val fragment = componentProvider?.fragment
        val context = fragment?.context

        // if there is no fragment then call success with a default config
        if (componentProvider == null || fragment == null || context == null) {
            // With no provider, fragment or context, the callback succeeds at once with an empty
            // default config, so the header still renders.
            callback.onSuccess(TDSChannelHeaderDelegateConfig())
            return NoRequest
        }

        val channel = this.channel
        // ecid is the channel creator's id; without it the header is the peer's.
        val ecid = channel?.creatorId
        val peerUserId = componentProvider.peerUserId

        // A new factory is created for each request; nothing is cached between calls.
        val configFactory = AucChannelHeaderConfigFactory()

        // The load runs in the fragment's lifecycle scope once it is STARTED and stops with the
        // fragment, so there is no request left to cancel.
        loadChannelHeaderConfig(fragment, channel, ecid, configFactory, peerUserId, context, fragment, callback)
        // NoRequest's cancel does nothing and returns true, because the load is bound to the
        // fragment's lifecycle.
        return NoRequest
    }

    /**
     * Only the owner of a broadcast channel gets a promote banner. Every other channel receives a
     * null factory at once.
     */
    override fun getTopBanner(callback: TDSCallback<TDSChannelTopBannerFactory>) {
        if (channel?.type == TDSChannelType.BROADCAST && channel?.isOwner() == true) {
            // TopBannerCallback receives both the original callback and this delegate to build the
            // banner.
            CmsSocialServiceDialogManager.getSocialServicePromoteBannerConfig(TopBannerCallback(callback, this))
        } else {
            // The chat side reads the banner factory as nullable (see its TopBannerCallback).
            @Suppress("UNCHECKED_CAST")
            (callback as TDSCallback<TDSChannelTopBannerFactory?>).onSuccess(null)
        }
    }

    /**
     * Supplies the extra data a campaign bubble needs. It answers from the view model cache when
     * possible and otherwise loads in the fragment's scope.
     */
    override fun loadCampaignMessageExtra(campaignContent: TDSMessageContentCampaign, callback: TDSCallback<TDSCampaignMessageExtra>) {
        val viewModel = tripleDotsChannelViewModel
        if (viewModel == null) {
            // Fails fast rather than waiting, because without the view model there is no cache to
            // write to.
            callback.onFailure(IllegalStateException("viewModel is null"))
            return
        }

        val fragment = fragment
        if (fragment == null) {
            callback.onFailure(IllegalStateException("fragment is null"))
            return
        }

        // The cache belongs to the fragment-scoped view model, so entries survive view recreation
        // and are shared with onCampaignMessageClicked.
        val cacheMap = viewModel.campaignExtraMap

        // use cache first
        cacheMap[campaignContent.groupId]?.let {
            // A cache hit calls back synchronously with no coroutine launched, keyed by the
            // campaign's groupId.
            callback.onSuccess(it)
            return
        }

        // The load waits until the fragment is STARTED and caches the complete extra under its
        // group id before calling back.
        fragment.lifecycleScope.launch {
            // Launched in the fragment's lifecycle scope, so the load is abandoned when the
            // fragment is destroyed.
            fragment.loadCampaignMessageExtra(campaignContent, callback, cacheMap)
        }
    }

    /**
     * The ad click is logged before the content type is checked, so a click on a non-campaign
     * message is still logged.
     */
    override fun onCampaignMessageClicked(message: TDSMessage, extra: Any?) {
        logAdImpressionClicked(message)
        val content = message.content as? TDSMessageContentCampaign ?: return
        // Reads the cached extra only. A click before loadCampaignMessageExtra has filled the
        // cache for this groupId opens nothing.
        val campaignExtra = tripleDotsChannelViewModel?.campaignExtraMap?.get(content.groupId)

        campaignExtra?.let {
            show(AucPromotionWebPageFragment.newInstance(it.promoLink))
        }
    }

    /**
     * Shows an about-me dialogue whose subtitle contains a tappable phrase that opens a fixed web
     * address.
     */
    override fun onChannelAboutMeClicked() {
        val context = activity ?: return
        val fragmentManager = fragment?.childFragmentManager ?: return

        val clickable = context.getString(R.string.auc_chat_message_about_me_dialog_subtitle_clickable_text)
        val message = context.getString(R.string.auc_chat_message_about_me_dialog_subtitle)
        // A SpannableString copy of the subtitle is needed so a span can be attached to part of
        // it.
        val clickableMessage: Spannable = SpannableString.valueOf(message)

        // The clickable string must occur in the subtitle. Its first occurrence defines the span;
        // for example, a match at index 10 with length 4 covers characters 10 to 13.
        // Exclusive-exclusive flags keep text inserted at either edge outside the span.
        clickableMessage.setSpan(
                ClickableString(
                        {
                            IntentUtils.startIntentFromUri(
                                    context,
                                    "https://tw.juiker.net/"
                            )
                        },
                        context.styledAttrs.getColor(R.attr.aucLinkActive),
                        context.resources.getDimension(R.dimen.text_size_14),
                        true
                ),
                message.indexOf(clickable),
                message.indexOf(clickable) + clickable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Shown on the fragment's child fragment manager under a fixed tag, so it is removed
        // together with the fragment.
        DialogueFactory
                .newDialogueBuilderInstance(context)
                .setTitle(context.getString(R.string.auc_chat_message_about_me_dialog_title))
                .setSubtitle(clickableMessage)
                .setPositiveButtonText(context.getString(R.string.auc_btn_ok))
                .setGroupActionButtonClickListener(ChannelAboutMeClickListener())
                .build()
                .show(fragmentManager, "AboutMeDialogue")
    }

    /**
     * Runs when the channel's data is available. It logs one ad impression for ad channels, then
     * loads the config or counts that fit the channel type.
     */
    override fun onChannelDataReady() {
        val ecid = channel?.creatorId

        // Logged only for broadcast channels the user does not own, and only once per delegate
        // through hasLogShowLastMsg.
        if (shouldLogAdImpression(channel)) {
            if (!hasLogShowLastMsg) {
                hasLogShowLastMsg = true
                tripleDotsChannelViewModel?.logShowAdImpression(ecid,
                        channel?.id,
                        channel?.lastMessage?.messageId)
            }
        }

        when (channel?.type) {
            TDSChannelType.BROADCAST -> {
                // A broadcast owner gets a premium-state config based on the broadcast default. It
                // is skipped when the creator id is null.
                if (channel?.isOwner() == true) {
                    ecid?.run {
                        tripleDotsChannelViewModel?.getConfigTypeWithPremiumState(
                                this,
                                AucTripleDotsUtils.ConfigType.Broadcast.Default
                        )
                    }

                    // Skipped while a create request is pending, because that request runs its own
                    // check from showInputPanelObserver.
                    if (action == Action.NONE) {
                        tripleDotsChannelViewModel?.checkPowerPackStatus()
                    }
                } else {
                    // A broadcast viewer with a known creator id loads listing and promotion
                    // counts and shows the panel. With a null or empty id the panel is not made
                    // visible here.
                    if (!ecid.isNullOrEmpty()) {
                        tripleDotsChannelViewModel?.getListingCount(ecid)
                        tripleDotsChannelViewModel?.getPromotions(ecid)
                        componentProvider?.inputPanelView?.setVisibility(View.VISIBLE)
                    }

                }
            }
            // Group channels only need the input panel made visible.
            TDSChannelType.GROUP -> {
                componentProvider?.inputPanelView?.setVisibility(View.VISIBLE)
            }
            else -> {
                // Every other channel type, SINGLE included, loads its config for the signed-in
                // user's own id. An empty id counts as missing and skips the load.
                val userId = AucAccountManager.getInstance().ecid.takeIf {
                    !it.isNullOrEmpty()
                }
                userId?.run {
                    tripleDotsChannelViewModel?.getConfigTypeWithPremiumState(
                            this,
                            AucTripleDotsUtils.ConfigType.Default
                    )
                }

                // The panel is made visible even when no user id was available.
                componentProvider?.inputPanelView?.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * The peer's booth wins. Without a peer id, only a viewer of someone else's broadcast opens
     * the creator's booth; an owner's click does nothing.
     */
    override fun onChannelHeaderTitleClicked() {
        val targetUserId = componentProvider?.peerUserId.takeUnless { it.isNullOrEmpty() }

        if (!targetUserId.isNullOrEmpty()) {
            showBoothFragment(targetUserId)

            return
        }

        // The channel is copied to a local so the type and owner checks see one consistent value.
        val fragmentReadyChannel = channel ?: return

        if (fragmentReadyChannel.type == TDSChannelType.BROADCAST && !fragmentReadyChannel.isOwner()) {
            fragmentReadyChannel.creatorId?.run {
                showBoothFragment(this)
            }
        }
    }

    /**
     * The deep link opens only inside an ECAuctionActivity and only for a non-empty link, but the
     * ad click is logged in every case.
     */
    override fun onCollectionMessageBlockClicked(block: TDSMessageContentCollection.Block, message: TDSMessage) {
        (activity as? ECAuctionActivity)?.let {
            block.link.takeUnless { it.isNullOrEmpty() }?.run {
                AucTripleDotsUtils.openChatDeepLink(
                        it,
                        this
                )
            }
        }

        logAdImpressionClicked(message)
    }

    /**
     * A null error means the image was saved; any throwable shows the failure toast in attention
     * style.
     */
    override fun onImageDownloadCompleted(error: Throwable?) {
        if (error == null) {
            string(R.string.auc_image_save_complete).showToast(bottomMargin = ToastBottomMargin.AboveBottomBar(0, false), isDarkMode = false, isEnableWorkaround = true)
        } else {
            string(R.string.auc_image_save_fail).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(0, false), isDarkMode = false, isEnableWorkaround = true)
        }
    }

    /**
     * Dispatches input panel functions by their tag string. A tag not listed here is ignored.
     */
    override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {
        val channelReady = channel
        val currentChannelId = channelReady?.id
        val currentChannelType = channelReady?.type
        val targetUserId = componentProvider?.peerUserId
        // The creator id of the channel. The promotion, IM, information and all-merchandise tags
        // all act on it.
        val ecid = channel?.creatorId
        val context = activity

        when (function.tag) {
            "tag_image" -> showImagePicker()
            "tag_video" -> showVideoPicker()
            "tag_order" -> {
                // Orders need a peer, so the tag does nothing in a channel without a peer user id.
                if (!targetUserId.isNullOrEmpty()) {
                    showOrderPickerFragment(targetUserId)
                }
            }
            "tag_listing" ->
                showListingPickerFragment(
                        channelId = currentChannelId,
                        channelType = currentChannelType,
                        peerUserId = targetUserId,
                        showRecent = currentChannelType != TDSChannelType.BROADCAST
                )
            "tag_report_abuse" -> {
                // Reporting opens the user voice page for broadcast and single channels only.
                if (currentChannelType == TDSChannelType.BROADCAST || currentChannelType == TDSChannelType.SINGLE) {
                    val userVoiceURL =
                            AucEndpointManager.getUserVoiceUrl("recommended",
                                    "TOP_APPEALS",
                                    "ISS_REPORTING")
                    show(
                            AucImageAccessibleWebPageFragment.newInstance(userVoiceURL)
                    )
                }
            }
            "tag_promotion" -> {
                // Needs an activated function (set by promotionCountObserver) and a creator id.
                // The cached campaigns and promotions are peeked, and either may be null if not
                // loaded yet.
                if (function.isActivated && !ecid.isNullOrEmpty()) {
                    val cupidCampaignsLiveData = tripleDotsChannelViewModel?.creatorCupidCampaignsLiveData
                    val cupidCampaigns =
                            cupidCampaignsLiveData?.value?.peekContent()
                    val storePromotionsLiveData = tripleDotsChannelViewModel?.creatorStorePromotionsLiveData
                    val storePromotions =
                            storePromotionsLiveData?.value?.peekContent()
                    show(AucBoothPromotionDialogFragment.newInstance(cupidCampaigns, storePromotions, ecid))
                }
            }
            "tag_coupon" -> {
                // The coupon picker gets the current provider so its listener can send through it.
                showCupidCampaignFragment(componentProvider)
            }

            "tag_im" -> {
                // open IM with the channel creator
                val imUserId = ecid
                // Opens a one-to-one channel with the broadcast creator, with no attached message.
                if (!imUserId.isNullOrEmpty()) {
                    showSingleTypeChannel(imUserId, null)
                }
            }
            "tag_information" -> {
                if (!ecid.isNullOrEmpty()) {
                    show(AucBoothAboutMeFragment.newInstance(ecid))
                }
            }
            "tag_all_merchandise" -> {
                if (!ecid.isNullOrEmpty()) {
                    show(AucBoothFragment.newInstance(ecid))
                }
            }
            "tag_camera" -> {
                // The camera opens only when permission is already granted; otherwise the tap does
                // nothing.
                if (context != null && PermissionUtils.hasCameraPermission(context)) {
                    showCamera()
                }
            }
        }
    }

    /**
     * The click is forwarded with its position only when a peer user id is known. Messages the
     * view model emits on the permanent menu stream are then sent by sendMessageObserver.
     */
    override fun onInputPanelPermanentMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int) {
        componentProvider?.run {
            peerUserId?.let {
                tripleDotsChannelViewModel?.onPermanentMenuItemClicked(position,
                        it,
                        this@TripleDotsChannelDelegate.channel?.id)
            }
        }
    }

    /**
     * Returns true when it handles the click. The channel is dismissed before the activity check,
     * so a missing activity returns false after the channel has already closed.
     */
    override fun onInterceptAnalyticsPanelClicked(message: TDSMessage): Boolean {
        return componentProvider?.run {
            dismiss()

            val context = fragment.activity ?: return false

            val deepLinkRunnable = AucAdvertisementDashboardDeepLinkRunnable(
                    context,
                    true,
                    true
            )

            // The runnable is created with the activity and two true flags and run from the
            // provider's fragment.
            fragment.runDeepLink(deepLinkRunnable)

            true
        } ?: false
    }

    /**
     * Both broadcast host buttons start the power pack check for creating a broadcast and claim
     * the click by returning true. Other buttons fall back to the base behavior.
     */
    override fun onInterceptButtonClicked(button: TDSInterceptableButton): Boolean {
        return when (button) {
            TDSInterceptableButton.BroadcastHostChannelPrimaryButton,
            TDSInterceptableButton.BroadcastHostChannelEmptyViewActionButton,
            -> {
                tripleDotsChannelViewModel?.checkPowerPackStatus(Action.BROADCAST_CREATE)
                true
            }

            else -> super.onInterceptButtonClicked(button)
        }
    }

    /**
     * Leaving means unliking the creator's booth. The unlike observer then closes the channel and
     * updates favorites.
     */
    override fun onLeaveChannelClicked() {
        val ecid = channel?.creatorId
        ecid?.run {
            tripleDotsChannelViewModel?.unlikeBooth(ecid)
        }
    }

    /**
     * The message's display sender id is used as the booth id; a null sender opens nothing.
     */
    override fun onMessageAvatarClicked(message: TDSMessage) {
        message.displaySender?.let {
            showBoothFragment(it)
        }
    }

    /**
     * Needs an order content with a role. newInstance may return null, in which case nothing is
     * shown.
     */
    override fun onOrderMessageClicked(message: TDSMessage, extra: Any?) {
        val orderContent = message.content as? TDSMessageContentOrder ?: return
        val orderViewType = orderContent.role?.let {
            getOrderViewType(it, message.isSentByMe)
        } ?: return

        AucMyOrderDetailFragment.newInstance(
                AucMyOrderDetailFragment.PageType.ORDER_LIST,
                orderViewType,
                orderContent.id
        )?.let {
            show(it)
        }
    }

    /**
     * Adds the listing to the cart in the fragment's lifecycle scope. The click is logged only
     * when the listing has an id.
     */
    override fun onProductMessageAddToCartClicked(message: TDSMessage) {
        val fragment = fragment ?: return

        val content = message.content as? TDSMessageContentListing ?: return

        val listingId = content.id

        listingId?.run {
            fragment.lifecycleScope.launch {
                addProductMessageToCart(fragment, listingId)
            }

            logAdImpressionClicked(message)
        }
    }

    /**
     * Needs a channel with an id and listing content. A missing send time becomes 0.
     */
    override fun onProductMessageClicked(message: TDSMessage) {
        val fragmentReadyChannel = channel ?: return
        val channelId = fragmentReadyChannel.id ?: return
        message.content as? TDSMessageContentListing ?: return
        val timeStamp = message.sendTime ?: 0L

        AucPreviewListingDialogFragment.newInstance(
                message,
                channelId,
                timeStamp
        ).let {
            show(it)
        }

        logAdImpressionClicked(message)
    }

    /**
     * Sends each confirmed image path as its own image message. Sending waits until the fragment
     * is STARTED, so confirming while the fragment is not started delays the send.
     */
    override fun onShowImagePickerFragment() {

        val pickerFragment = MultiImagePickerFragment.newInstance(3)

        pickerFragment.setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
            override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                componentProvider?.run {
                    val fragment = this.fragment
                    fragment.lifecycleScope.launch {
                        fragment.whenStarted {
                            mediaPathList.forEach { sendImage(it) }
                        }
                    }
                }
            }
        })

        // The picker is a dialog fragment, so it goes through show(DialogFragment) on the parent
        // fragment's child manager.
        show(pickerFragment)
    }

    /**
     * Sends only the first confirmed path as a video. The file path is turned into a file Uri
     * first.
     */
    override fun onShowVideoPickerFragment() {
        val pickerFragment = SingleVideoPickerFragment.newInstance()

        pickerFragment.setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
            override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                componentProvider?.run {
                    val fragment = this.fragment
                    fragment.lifecycleScope.launch {
                        fragment.whenStarted {
                            // The channel uploads and sends the video; nothing waits on the result here.
                            mediaPathList.firstOrNull()?.let { path ->
                                sendVideoMessage(Uri.fromFile(File(path)), object : TDSCallback<Uri> {
                                    // Both outcomes are ignored, so a failed upload shows nothing
                                    // from here.
                                    override fun onSuccess(response: Uri) {}
                                    override fun onFailure(throwable: Throwable) {}
                                })
                            }
                        }
                    }
                }
            }
        })

        show(pickerFragment)
    }

    /**
     * Lifecycle events of each view the provider's fragment creates, registered by the
     * componentProvider setter.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                val activity = activity ?: return
                val factory = AucSharableViewModelFactory()
                // Activity-scoped, so the same instance is returned on every ON_CREATE within one
                // activity.
                sharableViewModel = ViewModelProvider(activity, factory).get(AucSharableViewModel::class.java)
            }
            Lifecycle.Event.ON_START -> {
                fragment?.apply {
                    // ViewModelProvider(this) scopes both view models to the fragment, so they
                    // keep their state across view recreation.
                    broadcastRoomViewModel = ViewModelProvider(this).get(AucBroadcastRoomViewModel::class.java)
                    broadcastRoomViewModel?.apply {
                        // Observers are bound to viewLifecycleOwner, so they detach when the view
                        // is destroyed and are added again on a later ON_START.
                        showErrorLiveData().observe(viewLifecycleOwner, showErrorObserver)
                        onLikeOfficialIdSuccessLiveData().observe(viewLifecycleOwner, onLikeOfficialIdSuccessObserver)
                    }
                    // Every chat view model stream is observed here. Events raised before this
                    // first ON_START wait in the LiveData until these observers attach.
                    tripleDotsChannelViewModel = ViewModelProvider(this).get(AucChatChannelViewModel::class.java)
                    tripleDotsChannelViewModel?.apply {
                        showErrorLiveData().observe(viewLifecycleOwner, showErrorObserver)
                        showHandleSubscribeDialogLiveData().observe(viewLifecycleOwner, showHandleSubscribeDialogObserver)
                        blockPanelLiveData().observe(viewLifecycleOwner, blockPanelObserver)
                        showInputPanelLiveData.observe(viewLifecycleOwner, showInputPanelObserver)
                        subscribeStateActionLiveData.observe(viewLifecycleOwner, subscribeStateActionObserver)
                        unlikeBoothLiveData.observe(viewLifecycleOwner, unlikeBoothCompleteObserver)
                        storeAvailableLiveData.observe(viewLifecycleOwner, storeAvailableObserver)
                        listingCountLiveData.observe(viewLifecycleOwner, listingCountObserver)
                        promotionCountLiveData.observe(viewLifecycleOwner, promotionCountObserver)
                        tutorialFeatureQueLiveData.observe(viewLifecycleOwner, tutorialFeatureCueObserver)
                        permanentMenuClickLiveData.observe(viewLifecycleOwner, sendMessageObserver)
                        permanentMenuTutorialLiveData.observe(viewLifecycleOwner, permanentMenuTutorialObserver)
                        powerPackStatusActionLiveData.observe(viewLifecycleOwner, powerPackStateActionObserver)
                    }
                }
                // Runs on every ON_START, after the view models are in place.
                subscribeOnAbuseMessage()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Clears the editor registry when a view lifecycle is destroyed, so editors
                // created for that view are dropped.
                tripleDotsBubbleEditorRegistry.clear()
            }
            else -> { /* do nothing */
            }
        }
    }

    /**
     * Always returns true, consuming every URL. Outside an ECAuctionActivity the URL is not opened
     * at all.
     */
    override fun onUrlClicked(url: String): Boolean {
        val activity = activity
        (activity as? ECAuctionActivity)?.let {
            AucTripleDotsUtils.openChatDeepLink(
                    it,
                    url)
        }
        return true
    }

    /**
     * Opens a one-to-one channel once the view is started. It does nothing when the fragment has
     * no view.
     */
    override fun showSingleTypeChannel(peerUserId: String, attachedMessage: TDSMessage?) {
        val viewLifecycleOwner = fragment?.viewLifecycleOwner ?: return

        // The channel opens once the view is STARTED; a failure to create it is swallowed, so the
        // user sees no error.
        viewLifecycleOwner.lifecycleScope.launch {
            ShowSingleTypeChannelAction(viewLifecycleOwner, peerUserId, attachedMessage, this@TripleDotsChannelDelegate).run()
        }

        // Logging happens at once, before the coroutine opens the channel, and only for an
        // attached message with content.
        if ((attachedMessage != null) && (attachedMessage.content != null)) {
            logAdImpressionClicked(attachedMessage)
        }
    }

    /**
     * All factory methods below forward to the injected registry, the same object the class
     * delegates TDSBubbleEditorRegistry to.
     */
    override fun createBubbleEditorFactory(tag: String): TDSBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createBubbleEditorFactory(tag)
    }

    override fun createCampaignBubbleEditorFactory(): TDSCampaignBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createCampaignBubbleEditorFactory()
    }

    override fun createCollectionBubbleEditorFactory(): TDSCollectionBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createCollectionBubbleEditorFactory()
    }

    override fun createImageBubbleEditorFactory(): TDSImageBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createImageBubbleEditorFactory()
    }

    override fun createListingBubbleEditorFactory(): TDSListingBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createListingBubbleEditorFactory()
    }

    override fun createLotteryBubbleEditorFactory(): TDSLotteryBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createLotteryBubbleEditorFactory()
    }

    override fun createStickerBubbleEditorFactory(): TDSStickerBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createStickerBubbleEditorFactory()
    }

    override fun createTextBubbleEditorFactory(): TDSTextBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createTextBubbleEditorFactory()
    }

    override fun createVideoBubbleEditorFactory(): TDSVideoBubbleEditorFactory {
        return tripleDotsBubbleEditorRegistry.createVideoBubbleEditorFactory()
    }

    /**
     * Maps the order role to the reader's own side. For example, role BUYER sent by me gives
     * BUYER, and the same role received from the peer gives SELLER. Any role other than BUYER is
     * treated as the seller side.
     */
    private fun getOrderViewType(
            role: Int,
            isSentByMe: Boolean,
    ): ECConstants.OrderViewType {
        return if (role == TDSMessageContentOrder.Role.BUYER.value) {
            if (isSentByMe) ECConstants.OrderViewType.BUYER else ECConstants.OrderViewType.SELLER
        } else {
            if (isSentByMe) ECConstants.OrderViewType.SELLER else ECConstants.OrderViewType.BUYER
        }
    }

    /**
     * 點擊_廣告監播
     */
    private fun logAdImpressionClicked(message: TDSMessage) {
        // The channel is read once, so the check and the logged ids come from the same channel.
        val channel = channel
        if (shouldLogAdImpression(channel)) {
            tripleDotsChannelViewModel?.logClickAdImpression(channel?.creatorId, channel?.id, message.messageId)
        }
    }

    /**
     * 是否應送出_廣告監播
     */
    private fun shouldLogAdImpression(channel: TDSChannel?): Boolean {
        // 檢查
        channel ?: return false
        // 是否為廣告頻道
        val isAdChannel = channel.type == TDSChannelType.BROADCAST && !channel.isOwner()
        // For example, a broadcast viewed by its owner returns false, as does any SINGLE or GROUP
        // channel.
        return isAdChannel
    }

    /**
     * Shared singleton returned when a header request has nothing to cancel. cancel reports
     * success without doing anything.
     */
    private object NoRequest : TDSCancellableRequest {
        override fun cancel(): Boolean {
            return true
        }
    }

    /**
     * A pending user action. Each constant carries a short string param.
     */
    enum class Action(val param: String) {
        NONE("none"),
        BROADCAST_CREATE("create")
    }

    /**
     * Pushes a full-screen fragment on the activity's navigation controller. It is a silent no-op
     * without an activity or a controller.
     */
    internal fun show(fragment: AucFragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Dialog fragments go on the parent fragment's child manager and do nothing without a parent.
     * The default tag is the fragment's hash code, so distinct instances get distinct tags.
     */
    internal fun show(fragment: DialogFragment, tagName: String? = null) {
        this.fragment?.parentFragment?.also { parentFragment ->
            fragment.show(parentFragment.childFragmentManager, tagName ?: fragment.hashCode().toString())
        }
    }

    private fun showBoothFragment(ecid: String) {
        show(AucBoothFragment.newInstance(ecid))
    }

    private fun showCamera() {
        // Same flow as the image picker, but with 1 as the picker argument. Each confirmed path is
        // sent as an image once the fragment is STARTED.
        val pickerFragment = MultiImagePickerFragment.newInstance(1)

        pickerFragment.setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
            override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                componentProvider?.run {
                    val fragment = this.fragment
                    fragment.lifecycleScope.launch {
                        fragment.whenStarted {
                            mediaPathList.forEach { sendImage(it) }
                        }
                    }
                }
            }
        })

        show(pickerFragment)
    }

    /**
     * The listener holds the provider passed in, not the field, so it keeps using the provider
     * current when the picker opened.
     */
    private fun showCupidCampaignFragment(componentProvider: TDSChannelDelegate.ComponentProvider?) {
        AucCupidCampaignPickerFragment
                .newInstance(true)
                .apply {
                    setEventListener(
                            CupidCampaignPickerListener(componentProvider, this@TripleDotsChannelDelegate)
                    )
                }.let {
                    show(it)
                }
    }

    /**
     * Replaces the dialogue field, so the subscribe observer's isShowing check also defers to this
     * dialogue.
     */
    internal fun showCustomerServiceDialogue() {
        val context = context ?: return

        fragmentManager?.let {
            dialogue = ConsumerServiceDialogueUtil().getDialogue(context)
            dialogue?.show(it, "DialCustomerServiceDialogue")
        }
    }

    /**
     * Opens the listing picker with the channel's peer and id. For broadcast channels the send
     * button is relabelled as a preview confirm.
     */
    private fun showListingPickerFragment(channelId: String?, channelType: TDSChannelType?, peerUserId: String?, showRecent: Boolean) {
        val listingsPickerFragment =
                AucChatListingsPickersContainerFragment.newInstance(
                        peerUserId,
                        channelId,
                        showRecent,
                        true)

        listingsPickerFragment
                .setOnSendSelectedListingsButtonClickListener(object : AucChatListingsPickersContainerFragment.SendButtonEventListener {
                    override fun onSendButtonFound(button: CapsuleButton) {
                        if (channelType == TDSChannelType.BROADCAST) {
                            button.setText(R.string.auc_broadcast_preview_confirm)
                        }
                    }

                    @SuppressLint("CheckResult")
                    override fun onSendSelectedListingsButtonClicked(selectedListings: Set<String>) {
                        val componentProvider = componentProvider ?: return
                        val viewLifecycleOwner = componentProvider.fragment.viewLifecycleOwner
                        // Each selected id becomes its own listing message, sent in set order once
                        // the view is STARTED. If the view is destroyed first, the scope ends and
                        // nothing is sent.
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewLifecycleOwner.whenStarted {
                                selectedListings.forEach { listingId ->
                                    val content = TDSMessageContentListing(listingId)
                                    val message = content.createMessage()
                                    componentProvider.sendMessage(message, this@TripleDotsChannelDelegate.validationCallback)
                                }
                            }
                        }
                    }
                })

        show(listingsPickerFragment)
    }

    /**
     * Opens the order picker for one peer. Every selected order becomes its own message and is
     * sent at once, without waiting for STARTED.
     */
    private fun showOrderPickerFragment(peerUserId: String) {
        AucChatOrderPickersContainerFragment
                .newInstance(peerUserId)
                .apply {
                    setOnSendSelectedOrdersButtonClickListener(object : AucChatOrderPickersContainerFragment.OnSendSelectedOrdersButtonClickListener {
                        @SuppressLint("CheckResult")
                        override fun onSendSelectedOrdersButtonClicked(
                                selectedOrders: Set<String>,
                                isBuyer: Boolean
                        ) {
                            val componentProvider = componentProvider ?: return

                            selectedOrders.map {
                                // One role applies to the whole batch: the picker's isBuyer flag
                                // picks BUYER or SELLER for every selected order.
                                val roleValue = if (isBuyer) {
                                    TDSMessageContentOrder.Role.BUYER.value
                                } else {
                                    TDSMessageContentOrder.Role.SELLER.value
                                }
                                TDSMessageContentOrder(it, roleValue)
                            }
                                    .forEach {
                                        val message = it.createMessage()
                                        componentProvider.sendMessage(message, validationCallback)
                                    }
                        }
                    })
                }
                .let {
                    show(it)
                }
    }

    /**
     * A null status is passed on as UNKNOWN. An activation error shows a toast; otherwise the
     * dialog fragment is shown from the view lifecycle scope.
     */
    private fun showPowerPackDialog(status: SocialPackageInfo.Status?, expiryInstant: Instant?) {
        CmsSocialServiceDialogManager.getSocialServiceDialogFragment(status ?: SocialPackageInfo.Status.UNKNOWN, expiryInstant) { fragment, activationError ->
            if (activationError) {
                string(R.string.auc_social_service_default_error).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(0, false), isDarkMode = false, isEnableWorkaround = true)
            } else {
                // Without a view lifecycle owner the dialog is skipped silently.
                viewLifecycleOwner?.let { owner ->
                    owner.lifecycleScope.launch {
                        ShowPowerPackDialogAction(owner, fragment, this@TripleDotsChannelDelegate).run()
                    }
                }
            }
        }
    }

    /**
     * The fully qualified name calls the top-level function of the same name; an unqualified call
     * here would resolve to this member and call itself.
     */
    private fun subscribeOnAbuseMessage() {
        // Each reported message opens the user voice reporting page; collection stops when the
        // view's lifecycle scope ends.
        viewLifecycleOwner?.let { owner ->
            com.yahoo.mobile.client.android.ecauction.delegate.subscribeOnAbuseMessage(owner, this)
        }
    }
}
