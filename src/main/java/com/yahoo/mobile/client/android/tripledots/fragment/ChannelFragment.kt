/*
 * Runs one chat channel screen. onCreate reads the arguments, builds ChannelViewModel through
 * ChannelViewModelFactory, starts a core session and registers a core listener. onViewCreated
 * hands the viewmodel its callbacks and observes its LiveData streams, which drive the
 * RecyclerView adapters, the announcement bar, the header controller and the shared input panel
 * controller. User actions go back out through listener objects, either to the viewmodel or to the
 * host-supplied TDSChannelDelegate. The host must call setChannelDelegate before onCreate, or the
 * fragment removes itself. Child screens report back through fragment results and FragmentEventHub
 * keys that start with this instance's requestKeyPrefix.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.AutoClearedNullableValue
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.AutoClearedValue
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.AnnouncementAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectMessageBubbleAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.HighlightKeywordPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyProgressUpdatePayload
import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.config.ChannelInfoConfig
import com.yahoo.mobile.client.android.tripledots.config.DraftBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.ScheduleMessageTimePickerConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItemStyle
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuType
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelBinding
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.SearchDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.ChannelComponentProvider
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.topicchannel.RelatedArticleDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.exception.UserNotInChannelException
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentCallback
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSSearchFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.layoutmanager.ChannelLayoutManager
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.UpdateNotificationResult
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModelFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.LoadMessageResult
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultNavigationViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultNavigationViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.VideoBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.isInvalidPartnerToken
import com.yahoo.mobile.client.android.tripledots.listener.InputPanelFunctionStatusListener
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentUnsupported
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSOptionMode
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.applyDefault
import com.yahoo.mobile.client.android.tripledots.model.c2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.model.getDefaultActionSet
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.model.gql.getFirstBadgeUrl
import com.yahoo.mobile.client.android.tripledots.model.gql.getRewardType
import com.yahoo.mobile.client.android.tripledots.model.hasConversation
import com.yahoo.mobile.client.android.tripledots.model.isAdmin
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.model.isNoLimit
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel
import com.yahoo.mobile.client.android.tripledots.model.isSearchSupportedByPAPI
import com.yahoo.mobile.client.android.tripledots.model.isShoppingChannel
import com.yahoo.mobile.client.android.tripledots.model.isStoreOrderMessage
import com.yahoo.mobile.client.android.tripledots.model.isSuperContainOrderMessage
import com.yahoo.mobile.client.android.tripledots.model.meInMembers
import com.yahoo.mobile.client.android.tripledots.model.remainingMsgCount
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import com.yahoo.mobile.client.android.tripledots.tracking.VideoTrackerManager
import com.yahoo.mobile.client.android.tripledots.ui.AccountBarShowListener
import com.yahoo.mobile.client.android.tripledots.ui.AccountInfoView
import com.yahoo.mobile.client.android.tripledots.ui.BidirectionalPreloadTrigger
import com.yahoo.mobile.client.android.tripledots.ui.ChallengeFloatingButton
import com.yahoo.mobile.client.android.tripledots.ui.ChannelAnnouncement
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderLifecycleEventListener
import com.yahoo.mobile.client.android.tripledots.ui.EmojiAnimation
import com.yahoo.mobile.client.android.tripledots.ui.FeelingAnimation
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelLifecycleEventListener
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubblePopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.OnThresholdScrollListener
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.ui.TopicRelatedArticleView
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeaderMenuPopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanelFunctionFactory
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.transferToExtendedFunctions
import com.yahoo.mobile.client.android.tripledots.uimodel.BubbleLongClickEvent
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelHeaderState
import com.yahoo.mobile.client.android.tripledots.uimodel.DraftBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.InputPanelState
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.HashUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.ShareUtils
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.isValid
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenResumed
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Implements ImageSlideshowFragment.EventListener so that download taps in the slideshow opened by
 * openImageSlideShow reach the channel delegate through onImageDownloadClicked.
 */
class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    /**
     * A parent fragment that implements this receives each non-null channel emitted by the
     * viewmodel, through handleChannelUpdated.
     */
    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    /**
     * Copy of the property that is current when the fragment is constructed. The service config is
     * derived from it, and onStart fetches data only while PropertyRegistry still matches this
     * copy.
     */
    private val property = TDSEnvironment.requireProperty().copy()

    /**
     * Core service for the captured property. Its blockedUserIds LiveData feeds bubble hiding and
     * the popup's hidden flag, and imCoreListener is registered on it in onCreate and removed in
     * onDestroy.
     */
    private val service: BaseCoreService =
        TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property))

    /**
     * Lazy, so the store owner is picked on first access. requireParentFragment() runs every time
     * and throws when there is no parent, even when the activity becomes the owner. With
     * isMessageSearchFocusShareable the viewmodel is activity-scoped and shared across channel
     * fragments; otherwise it is scoped to the parent fragment.
     */
    internal val searchResultNavigationViewModel: SearchResultNavigationViewModel by lazy {
        val owner = requireParentFragment()
        val storeOwner: ViewModelStoreOwner = if (TDSEnvironment.config.isMessageSearchFocusShareable) {
            requireActivity()
        } else {
            owner
        }
        ViewModelProvider(storeOwner, SearchResultNavigationViewModelFactory())[
            SearchResultNavigationViewModel::class.java
        ]
    }

    /**
     * Created in onViewCreated. exitChannelClicked uses it to show the leave-channel confirmation.
     */
    internal lateinit var dialogFactory: DialogueFactory

    /**
     * The host must inject it through setErrorHandlerFactory. It is passed on to the search,
     * schedule picker, pending bubble pager and draft editor screens, and reading it before
     * injection throws UninitializedPropertyAccessException.
     */
    internal lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    internal val telemetryTracker = TelemetryTracker()

    /**
     * Backing value for bubbleEditorRegistry. It stays null until setBubbleEditorRegistry is
     * called, and reading the public getter while it is null throws.
     */
    private var _bubbleEditorRegistry: TDSBubbleEditorRegistry? = null

    /**
     * Read from the arguments in onCreate. onMessageBubblesUpdated consumes it once, jumping to
     * the last bubble and then resetting it to false.
     */
    private var launchFromInternal = false

    /**
     * Copied from spec.isTopicPreViewMode in onCreate. While set, connection-error empty views,
     * announcements, the challenge button and related articles are suppressed or laid out
     * differently.
     */
    internal var isTopicPreviewMode = false

    /**
     * Stops the feeling animation from playing more than once in this fragment instance;
     * playFeelingBubbleAnimation sets it after the first play.
     */
    private var isFeelingAnimationPlayed: Boolean = false

    /**
     * Must be set through setChannelDelegate before onCreate. Without it onCreate removes the
     * fragment and returns before the viewmodel is built.
     */
    internal lateinit var channelDelegate: TDSChannelDelegate

    internal lateinit var channelId: String

    internal lateinit var spec: TDSChannelTabUiSpec

    /**
     * Function passed in the arguments. When it is non-null, handleChannelTypeUpdated fires the
     * input panel's primary-button action once the channel type is known.
     */
    internal var inputPanelFunction: TDSInputPanelFunction? = null

    /**
     * Created in initRecyclerView only when TDSEnvironment.config.videoComponent is present.
     * Otherwise it stays null, and video taps and announcement video opens do nothing.
     */
    internal var autoPlayManager: AutoPlayManager? = null

    internal val tracker = ChannelTracker()

    internal lateinit var closeBehavior: ChannelCloseBehavior

    /**
     * Created once in initRecyclerView and reused when the view is recreated, so the list contents
     * survive view destruction.
     */
    internal lateinit var bubbleListAdapter: MessageBubbleListAdapter

    private lateinit var bizConnectAdapter: BizConnectMessageBubbleAdapter

    /**
     * The same instance as bizConnectAdapter. In preview mode it is appended after the bubble list
     * through a ConcatAdapter, so the biz-connect bubble shows as a footer.
     */
    internal lateinit var footerAdapter: BizConnectMessageBubbleAdapter

    internal var loadShortcutsRequest: TDSCancellableRequest? = null

    /**
     * Held weakly so that a dismissed search dialog is not kept alive. Picking a result in the
     * search dismisses the dialog through this reference.
     */
    internal var searchFragmentRef: WeakReference<SearchFragment>? = null

    /**
     * Resolved from the theme in onViewCreated and 0 until then. updateRemainingMsgInfo uses it
     * while messages remain.
     */
    @ColorInt
    private var tdsTextPrimary: Int = 0

    /**
     * Colour for the remaining-message text when the count reaches 0.
     */
    @ColorInt
    private var tdsTextPrice: Int = 0

    /**
     * Set by ACTION_MOVE and cleared at ACTION_UP or ACTION_CANCEL. It tells a drag from a tap, so
     * only a tap resets the input panel.
     */
    private var isScrolling: Boolean = false

    /**
     * True when fetchQnaAndWelcome built a welcome header. On an internal launch,
     * onMessageBubblesUpdated then scrolls to position 1 with a bubble_space offset.
     */
    internal var hasAutoQnaHeader = false

    /**
     * Set by refreshTopicChannel. The next bubble update scrolls without animation and clears the
     * flag.
     */
    internal var handleTopicRefreshing = false

    /**
     * Argument passed to addBizConnectFriend when the add-friend button is tapped.
     */
    private var referralUrl: String? = null

    /**
     * Search-result navigation request from the arguments. handleChannelTypeUpdated copies the
     * resolved channel type into it.
     */
    private var navigateSearchResultConfig: NavigateSearchResultConfig? = null

    /**
     * Must be set through setMessageExtraDataSource before onCreate, because onCreate passes it to
     * ChannelViewModelFactory.
     */
    internal var messageExtraDataSource: MessageExtraDataSource? = null

    /**
     * Non-null only when passed in the arguments. It enables the challenge click, sets the reward
     * type on the button and triggers a daily check-in fetch on every resume.
     */
    private var dailyCheckInState: TDSDailyCheckInState? = null

    /**
     * Fallback menu used by useDefaultConfig when the channel is missing or loading the permanent
     * menu fails.
     */
    private val defaultPermanentMenuConfig = PermanentMenuConfig()

    internal val emojiAnimation = EmojiAnimation()

    internal val feelingAnimation = FeelingAnimation()

    /**
     * The controller keeps the panel's state, so the shared input panel is refilled whenever it is
     * attached to this fragment again.
     */
    internal val inputPanelController: InputPanelController = InputPanelController(InputPanelState())

    /**
     * Holds the header config and listener. The header view is attached and detached from outside
     * through onAttachChannelHeader and onDetachChannelHeader.
     */
    private val channelHeaderController = ChannelHeaderController()

    /**
     * Starts as true. In functional tests the init block registers it as a busy resource that is
     * busy while the value is true.
     */
    internal val isDataLoading = MutableLiveData(true)

    /**
     * onOverThreshold asks the viewmodel to auto-refresh at the bottom, hides the back-to-bottom
     * button and unread badge, and expands the challenge button. onUnderThreshold shows the
     * back-to-bottom button and collapses the challenge button, except in preview mode.
     */
    private val thresholdScrollListener: OnThresholdScrollListener =
        OnThresholdScrollListener(
            onOverThreshold = {
                viewModel.autoRefreshOnScrolledToBottom()
                binding.tdsIvFragmentChannelBackToBottom.visibility = View.INVISIBLE
                binding.tdsTvFragmentChannelUnreadCount.visibility = View.INVISIBLE
                displayChallengeButton(isPopup = true)
            },
            onUnderThreshold = {
                if (!viewModel.isPreviewMode) {
                    binding.tdsIvFragmentChannelBackToBottom.visibility = View.VISIBLE
                    displayChallengeButton(isPopup = false)
                }
            }
        )

    /**
     * Fires when the visible items are within 20 of either end of the list and passes the current
     * total item count to the viewmodel. The scroll-to-top button is hidden because the list is
     * about to grow.
     */
    private val preloadTrigger = BidirectionalPreloadTrigger(
        visibleItemThreshold = 20,
        onPreloadPrevPage = { totalItem ->
            viewModel.preloadPrevPage(totalItem)
            binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
        },
        onPreloadNextPage = { totalItem ->
            viewModel.preloadNextPage(totalItem)
            binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
        }
    )

    /**
     * Shows the account bar only when the listener asks for it and the view already has data
     * bound; otherwise it is GONE. It is added as a scroll listener only in preview mode.
     */
    internal val accountInfoShowListener = AccountBarShowListener { isNeedShow ->
        binding.tdsFragmentChannelAccountInfo.visibility =
            if (isNeedShow && binding.tdsFragmentChannelAccountInfo.isDataBinded) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Reacts to connection events from the core service. It is registered in onCreate and removed
     * in onDestroy.
     */
    private val imCoreListener = object : TDSCoreListener {
        override fun onConnectionError(error: Throwable) {
            // In either preview mode a connection error leaves the current content on screen
            // instead of replacing it with the reconnect empty view.
            if (!viewModel.isPreviewMode && !isTopicPreviewMode) {
                displayEmptyView(
                    TDSEmptyViewConfig(
                        message = string(R.string.tds_connection_warning),
                        buttonText = string(R.string.tds_action_reconnect),
                        buttonClickCallback = ConnectionErrorRetryAction(this@ChannelFragment)
                    )
                )
            }
        }

        override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
            // Status changes that arrive while isValid() reports false are ignored.
            if (!isValid()) {
                return
            }
            // On reconnect the fragment records channel entry, refreshes the channel and clears
            // any empty view, which shows the list and the input panel again.
            if (status == TDSConnectionStatus.CONNECTED) {
                viewModel.updateUserBehavior(UserBehavior.EnterChannel)
                refreshChannel()
                displayEmptyView(null)
            }
        }

        override fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?) {
            // empty implementation
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?,
            unreadCountList: List<TDSUnreadChannel>?
        ) {
        }
    }

    /**
     * Lazy, so it has to be read first after onCreate sets requestKeyPrefix; otherwise it would
     * keep the empty prefix. onViewCreated registers a callback under this key and onDestroyView
     * sends to it.
     */
    private val requestKeyOfRestoreLastViewedScrollTarget by lazy {
        "${requestKeyPrefix}RestoreLastViewedScrollTarget"
    }

    /**
     * Filled by fetchQnaAndWelcome. Item i matches Content menu item i, or menu item i+1 when the
     * welcome header was inserted at index 0.
     */
    internal var autoQnas: List<TDSAutoQna> = listOf()

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Created in onCreate and scoped to this fragment. It stays uninitialized when no channel
     * delegate was set, which is why onDestroy checks isInitialized.
     */
    internal lateinit var viewModel: ChannelViewModel

    /**
     * Gets show flag for enabling search in a TDS channel.
     *
     * @return Boolean flag.
     */
    private val enableSearch by lazy(EnableSearchProvider)

    /**
     * Gets show flag for enabling message limit banner (free message/bubbles)
     *
     * @return Boolean flag.
     */
    internal val enableMessageLimit by lazy(EnableMessageLimitProvider)

    /**
     * Set in onCreate to "ChannelFragment: <now>:", or restored from the saved state. Every
     * fragment-result and FragmentEventHub key this screen uses starts with it, so two channel
     * screens do not catch each other's results.
     */
    internal var requestKeyPrefix: String = ""

    /**
     * Provides [TdsFragmentChannelBinding] with cleared when view destroyed
     */
    internal val binding by viewBinding(TdsFragmentChannelBinding::bind)

    /**
     * Provides [MessageBubblePopupWindow] with current is showing
     */
    private var messageBubblePopupWindow by AutoClearedNullableValue<MessageBubblePopupWindow>(this)

    /**
     * Provides [RecyclerView] with cleared when view destroyed
     */
    private var messageRecyclerview by AutoClearedValue<RecyclerView>(this)

    /**
     * Read once from the spec and the challenge preference; the value is then fixed.
     */
    private val isEnableChallenge by lazy {
        spec.isChallengeMode && PreferenceUtils.enableChallenge
    }

    /**
     * Observed on service.blockedUserIds with the view lifecycle and removed explicitly in
     * onDestroyView.
     */
    private val blockUserListObserver = Observer<List<String>> {
        blockUserListObserverLambda(this@ChannelFragment, it)
    }

    private val onRelatedArticleItemClickListener = object : TopicRelatedArticleView.ItemEventListener {
        // Opens the related-article list for this channel as a dialog fragment. Its article clicks
        // come back through relatedArticleDelegate.
        override fun onItemClicked(position: Int, data: TDSMessage) {
            data.let {
                val fragment = TopicRelatedArticleListFragment().apply {
                    arguments = TopicRelatedArticleListFragment.FragmentArgs().apply {
                        channelId = this@ChannelFragment.channelId
                        spec = this@ChannelFragment.spec
                    }.bundle
                    setDelegate(relatedArticleDelegate)
                }
                fragment.show(childFragmentManager, "TopicRelatedArticleListFragment")
                tracker.logRelatedArticleClick()
            }
        }

        override fun onSwiped(position: Int, data: TDSMessage) {
            tracker.logRelatedArticleSwipe()
        }
    }

    /**
     * Forwards an article link to the channel delegate only when it is present and URLUtil accepts
     * it as a valid URL.
     */
    private val relatedArticleDelegate = object : RelatedArticleDelegate {
        override fun onRelatedArticleItemClicked(content: TDSMessageContentArticle) {
            TDSLog.i("ChannelFragment", "relatedArticleDelegate: onRelatedArticleItemClicked(): ${content.link}")
            content.link?.let {
                if (URLUtil.isValidUrl(it)) {
                    channelDelegate.onUrlClicked(it)
                }
            }
        }
    }

    /**
     * A MainScope outside the view and lifecycle scopes. onDestroy passes it to updateUserBehavior
     * for the ExitChannel update.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    // Hides the scroll-to-top button near the top of the list; removes itself once the button is no longer visible
    private val scrollToTopVisibilityListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (binding.tdsFragmentChannelScrollToTop.visibility != View.VISIBLE) {
                binding.tdsRvFragmentChannel.removeOnScrollListener(this)
            }
            if (recyclerView.layoutManager is LinearLayoutManager) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 20 matches the position that the scroll-to-top button scrolls to outside preview
                // mode.
                if (linearLayoutManager.findFirstVisibleItemPosition() <= 20) {
                    binding.tdsFragmentChannelScrollToTop.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Copy of the non-preview input panel config. handlePreviewModeUpdated puts it back into spec
     * when preview mode ends.
     */
    private lateinit var inputPanelConfig: TDSInputPanelConfig

    private lateinit var previewInputPanelConfig: TDSInputPanelConfig

    private val onChannelUpdated = Observer<TDSChannel> { channel ->
        handleChannelUpdated(channel)
    }

    /**
     * Null types are ignored. The challenge button is hidden unless the channel is BROADCAST, the
     * preference is on and the spec enables challenge mode.
     */
    private val onChannelTypeUpdated = Observer<TDSChannelType?> { channelType ->
        if (channelType != null) {
            handleChannelTypeUpdated(channelType)
            val isChallengeEnabled = viewModel.channelType.value == TDSChannelType.BROADCAST &&
                PreferenceUtils.enableChallenge && spec.isChallengeMode
            if (!isChallengeEnabled) {
                binding.tdsBtnFragmentChannelChallenge.visibility = View.GONE
            }
        }
    }

    private val onSelfUserInfoChanged = Observer<UserInfo?> {
        it?.let { info -> handleSelfUserInfoChanged(info) }
    }

    private val onUserUpdated = Observer<TDSImUser> { user ->
        handleUserUpdated(user)
    }

    private val onPreviewModeUpdated = Observer<Boolean> {
        handlePreviewModeUpdated(it == true)
    }

    /**
     * Submits the new list, then picks a scroll target from the current viewport. At the top on an
     * internal launch it jumps to the last bubble and returns. At the top otherwise, or with the
     * last item visible, the target is 0. In any other case scrollTo stays NO_POSITION.
     */
    private val onMessageBubblesUpdated = Observer<List<MessageBubble>?> { bubbles ->
        handleMessageBubblesUpdated(bubbles.orEmpty())

        // For an empty or null list, handleMessageBubblesUpdated still runs (empty view, parent
        // notification), but no scrolling happens.
        if (bubbles.isNullOrEmpty()) {
            return@Observer
        }

        var scrollTo = RecyclerView.NO_POSITION

        // Internal launch: it jumps to the last bubble, then to position 1 when an auto-QnA header
        // exists, and consumes launchFromInternal so that later updates use the normal rule.
        if (isFirstVisibleItem()) {
            scrollTo = if (launchFromInternal) {
                scrollToLastBubble(
                    layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition()
                )

                if (hasAutoQnaHeader) {
                    layoutManager.scrollToPositionWithOffset(
                        1,
                        resources.getDimensionPixelSize(
                            R.dimen.bubble_space
                        )
                    )
                }
                launchFromInternal = false

                return@Observer
            } else {
                0
            }
        } else if (isLastVisibleItem()) {
            scrollTo = 0
        }

        // The scroll is animated only toward position 0, outside a topic refresh and on API 23 or
        // later; every other case jumps straight to the target.
        val allowAnimate = scrollTo == 0 && !handleTopicRefreshing
        layoutManager.run {
            if (allowAnimate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                smoothScrollToPosition(binding.tdsRvFragmentChannel, null, scrollTo)
            } else {
                scrollToPosition(scrollTo)
            }
        }
        handleTopicRefreshing = false
        // Logged on every bubble update while the peer is in the block list.
        if (viewModel.isInPeerBlockList) {
            tracker.exposurePeerBlocked()
        }
    }

    /**
     * Keeps only readCount from each TDSReadCountInfo, keyed the same way, before passing the map
     * to the adapter.
     */
    private val onMessageReadCountInfoUpdated = Observer<Map<String, TDSReadCountInfo>> { info ->
        handleMessageReadCountInfoUpdated(info.mapValues { it.value.readCount })
    }

    private fun isFirstVisibleItem(): Boolean {
        return layoutManager.findFirstCompletelyVisibleItemPosition() == 0
    }

    private fun isLastVisibleItem(): Boolean {
        // With no adapter the count falls back to 1, so only position 0 counts as the last item.
        val itemCount = binding.tdsRvFragmentChannel.adapter?.itemCount ?: 1
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        return lastVisibleItemPosition == itemCount - 1
    }

    /**
     * Jumps to the last bubble of the list unless it already lies in [firstVisible]..[lastVisible].
     */
    private fun scrollToLastBubble(firstVisible: Int, lastVisible: Int) {
        val lastPosition = (binding.tdsRvFragmentChannel.adapter?.itemCount ?: 0) - 1
        // Example: with 30 items the last position is 29. If 10..25 are visible it jumps to 29; if
        // 20..29 are visible it does nothing. An empty adapter gives -1, which is skipped.
        if (lastPosition >= 0 && lastPosition !in firstVisible..lastVisible) {
            layoutManager.scrollToPosition(lastPosition)
        }
    }

    /**
     * Registered on VideoBubbleViewHolder clicks only when an AutoPlayManager exists. In topic
     * preview the tap opens the full channel at that message through the parent
     * TopicChannelFragment.
     */
    private val onVideoBubbleClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val position = event.holder.absoluteAdapterPosition
            val videoPlayerManager = autoPlayManager ?: return
            if (spec.isTopicPreViewMode) {
                val bubble = event.holder.configuration.data as? MessageBubble
                (bubble?.message?.messageId)?.also {
                    ((parentFragment as? TopicChannelFragment))?.launchChannelFragment(it)
                }
            } else {
                when (event.view.id) {
                    R.id.tds_cl_message_bubble_video_container,
                    R.id.tds_iv_message_bubble_video_play -> {
                        // A tap on the video that is already playing opens it. A failed upload is
                        // retried instead of played. Any other video starts playing inline.
                        if (videoPlayerManager.isPlayingVideoAt(position)) {
                            videoPlayerManager.openVideoAt(position)
                        } else {
                            if (bubbleListAdapter.getItemAtOrNull(position)?.getSendingStatus() == MessageBubble.SendingStatus.FAILED) {
                                bubbleListAdapter.getItemAtOrNull(position)?.let { bubble ->
                                    viewModel.retrySendingMessageBubble(bubble)
                                }
                            } else {
                                videoPlayerManager.playVideoAt(position, isOpenSingleVideo = false)
                            }
                        }
                    }
                    R.id.tds_ib_message_bubble_video_mute -> {
                        videoPlayerManager.muteVideoAt(position)
                    }
                }
            }
        }
    }

    internal val onTopBannerListener = ChannelTopBannerListener(this)

    /**
     * Watches list touches without consuming them, except while the bubble popup is showing.
     */
    private val onItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
            // Intercept touches while the popup is showing
            if (messageBubblePopupWindow?.isShowing == true) {
                // Consuming the whole gesture while the popup is open keeps the list from
                // scrolling or taking clicks underneath it.
                return true
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    collapseAnnouncementsIfExpanded()
                }
                MotionEvent.ACTION_MOVE -> {
                    isScrolling = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isScrolling) {
                        isScrolling = false
                    } else {
                        // A tap with no move in between resets the input panel to its initial
                        // status.
                        inputPanelController.setInitStatus()
                    }
                }
            }
            return false
        }
    }

    /**
     * Set whenever the bubble popup is shown. It pairs the pressed bubble with its view for the
     * popup handlers.
     */
    internal var longClickEvent: BubbleLongClickEvent? = null

    /**
     * Lets the viewmodel ask which adapter positions are on screen. Example: first visible 3 and
     * last visible 9 give 3..9. It returns null when either end is NO_POSITION, as with an empty
     * list.
     */
    private val requestDisplayBubblesIndexRangeHandler = {
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
            null
        } else {
            firstPosition..lastPosition
        }
    }

    /**
     * Runs only while the fragment is at least STARTED. For the two blacklist codes it marks the
     * channel blocked, refreshes the blacklist and records a forbidden-send behavior.
     */
    private val onSendingMessagePeerBlockedOccurred: (errorCode: TDSErrorCode) -> Unit = { errorCode ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            when (errorCode) {
                TDSErrorCode.IM_BLACKLIST_BLOCK_BY_RECEIVER,
                TDSErrorCode.IM_BLACKLIST_BLOCK_RECEIVER -> {
                    lifecycle.launchWhenStarted {
                        updateChannelBlockState(true)
                        viewModel.updateBlacklist()
                        viewModel.updateUserBehavior(UserBehavior.ChannelSendMessageForbidden("ChannelFragment"))
                    }
                }
                // Over the message quota: after the toast, a limitation dialog shows the current
                // limit and count (0 when unknown) and the subscription, or a default one, for the
                // upgrade action.
                TDSErrorCode.IM_EXCEED_MAX_ACTIVITY_CHANNEL_MESSAGE_COUNT -> {
                    showToastHandler(errorCode.message.orEmpty(), TDSToastType.ERROR)
                    val limitation = viewModel.messageLimitation.value
                    val bcSubscription = (viewModel.bcSubscription.value ?: BcSubscription().applyDefault())
                    val dialog = MessageLimitationDialogFragment.newInstance(
                        MessageLimitationDialogFragment.Scenario.LimitExceeded,
                        limitation?.limit ?: 0,
                        limitation?.currentMsgCount ?: 0,
                        bcSubscription
                    ).also {
                        it.setEventListener(PeerBlockedUpgradeListener(this, bcSubscription))
                    }
                    dialog.show(childFragmentManager, "MessageLimitationDialogFragment")
                }
                else -> {
                    TDSLog.e("ChannelFragment", "onSendingMessagePeerBlockedOccurred: $errorCode")
                }
            }
        }
    }

    /**
     * The payload makes the adapter rebind only the progress part of one item. Indexes at or
     * beyond itemCount, and calls before STARTED, are ignored.
     */
    private val progressUpdateHandler = { index: Int ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            binding.tdsRvFragmentChannel.adapter?.run {
                if (index < itemCount) {
                    notifyItemChanged(index, NotifyProgressUpdatePayload())
                }
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity. The toast is parented to the fragment's root
     * view when that is a ViewGroup.
     */
    private val showToastHandler: (message: String, TDSToastType) -> Unit = { message, toastType ->
        activity?.run {
            TDSEnvironment.showToast(type = toastType, message = message, parent = this@ChannelFragment.view as? ViewGroup)
        }
    }

    /**
     * Cancellation only means the viewmodel scope ended and is only logged. Any other failure
     * shows the topic failure empty view and tells the parent topic fragment.
     */
    private val onTopicPreviewErrorOccurred: (error: Throwable) -> Unit = { error ->
        when (error) {
            is CancellationException -> {
                TDSLog.i("ChannelFragment", "the coroutine job is cancelled because viewmodel lifecycle ended")
            }
            else -> {
                displayEmptyView(TDSEmptyViewConfig(message = string(R.string.tds_topic_channel_connection_fail_text)))
                ((parentFragment as? TopicChannelFragment))?.notifyMessageFailure()
            }
        }
    }

    /**
     * The first matching branch wins, so order matters. In a OneIM broadcast channel, the
     * not-a-member code switches to preview mode instead of the not-a-member empty view further
     * down.
     */
    internal val onErrorOccurred: (error: Throwable) -> Unit = { error ->
        val errorCode = error.getFirstErrorCode()
        val isOneIMBcChannel = UserProfileRegistry.isOneIM() && viewModel.channel.value?.type == TDSChannelType.BROADCAST
        when (error) {
            is CancellationException -> {
                TDSLog.i("ChannelFragment", "the coroutine job is cancelled because viewmodel lifecycle ended")
            }
            else -> {
                when {
                    isOneIMBcChannel &&
                        errorCode == TDSErrorCode.IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER -> {
                        viewModel.enablePreviewMode(true)
                    }
                    // Token and permission errors refresh the B2b user profile; nothing else is
                    // shown here.
                    errorCode == TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT ||
                        errorCode == TDSErrorCode.JWT_INVALID_TOKEN ||
                        errorCode == TDSErrorCode.MPTOKEN_EXPIRED ||
                        errorCode == TDSErrorCode.MPTOKEN_REQUEST_USERINFO_ERROR ||
                        errorCode == TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT -> {
                        UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
                    }
                    errorCode == TDSErrorCode.IM_USER_STATUS_HAS_BANNED ||
                        errorCode == TDSErrorCode.IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER -> {
                        // A not-a-member error also removes this channel's tab from the parent
                        // pager. Both codes in this branch replace the list with a message-only
                        // empty view.
                        val message = if (errorCode == TDSErrorCode.IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER) {
                            (parentFragment as? ChannelPagerFragment)?.removeChannelTab(channelId)
                            string(R.string.tds_channel_not_a_channel_member)
                        } else {
                            string(R.string.tds_announcement_full)
                        }
                        displayEmptyView(TDSEmptyViewConfig(message = message))
                    }
                    error is UserNotInChannelException -> {
                        displayEmptyView(
                            TDSEmptyViewConfig(
                                message = string(R.string.tds_channel_kicked),
                                buttonText = string(R.string.tds_channel_rejoin),
                                buttonClickCallback = RejoinHandler(this)
                            )
                        )
                    }
                    // Partner errors refresh the profile when the partner token is invalid, then
                    // reload the channel data and clear any empty view.
                    error is TDSPartnerIllegalStateException -> {
                        // partner related error handling
                        if ((errorCode as TDSErrorCode).isInvalidPartnerToken()) {
                            UserProfileRegistry.requestAndUpdateUserProfile(UserProfileRegistry.requireUserProfileType())
                        }
                        viewModel.refreshChannelData()
                        displayEmptyView(null)
                    }
                    errorCode == TDSErrorCode.NO_MOBILE_PHONE_VERIFICATION -> {
                        TDSEnvironment.showToast(
                            type = TDSToastType.ERROR,
                            message = string(R.string.tds_no_mobile_phone_verification),
                            action = TDSToastAction(
                                name = string(R.string.tds_phone_verification_action_text),
                                url = "twimsdk://com.yahoo.mobile.client.android.tripledots/accountinfo/"
                            )
                        )
                    }
                    errorCode == TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR -> {
                        // Example: a code whose message is "bad format" and whose code is 123
                        // gives the toast "bad format (123)".
                        val message = "${errorCode.message} (${errorCode.code})"
                        TDSEnvironment.showToast(TDSToastType.ERROR, message, view as ViewGroup)
                    }
                    else -> {
                        (parentFragment as? ChannelPagerFragment)?.notifyError(error)
                    }
                }
            }
        }
    }

    /**
     * When isUnderThreshold is true a scroll to the bottom is scheduled; otherwise the unread
     * badge appears next to a visible back-to-bottom button. The delegate is told in both cases.
     */
    private val onMessageReceived: () -> Unit = {
        if (thresholdScrollListener.isUnderThreshold) {
            viewModel.autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Bottom)
        } else if (binding.tdsIvFragmentChannelBackToBottom.visibility == View.VISIBLE) {
            binding.tdsTvFragmentChannelUnreadCount.visibility = View.VISIBLE
        }
        channelDelegate.onMessageReceived()
    }

    private val onUserProfileChanged = Observer<TDSUserProfile> { userProfile ->
        handleUserProfileChanged(userProfile)
    }

    /**
     * Adapter event handler. It is also given to the announcement dialog so that actions from
     * there are handled the same way.
     */
    private val onAdapterEvent = object : OnAdapterEvent(this@ChannelFragment) {}

    /**
     * Kept in a field because the input panel listener holds it only through a WeakReference.
     */
    private val onInputPanelEvent = ChannelFragmentInputPanelEventListener(this)

    /**
     * Kept in a field because ChannelHeaderLifecycleEventListener holds it only through a
     * WeakReference; without this strong reference it could be collected.
     */
    private val onChannelHeaderEvent = object : ChannelHeader.EventListener {
        override fun onChannelHeaderInterceptTouchEvent() {
            collapseAnnouncementsIfExpanded()
        }

        // Shares the biz-connect entity link only when an alias exists, and tracks it in the
        // broadcast preview section.
        override fun onShareClicked() {
            val entity = viewModel.bizConnectEntity.value
            val alias = entity?.alias
            val title = entity?.title
            val categories = entity?.categories

            if (alias != null) {
                val intent = ShareUtils.getShareTextIntent(
                    text = "https://tw.bc.yahoo.com/p/$alias",
                    richContentTitle = title
                )
                startActivity(intent)

                tracker.logShareBizConnectClick(
                    section = TrackSection.ChannelBroadcastPreview.i13nValue,
                    linkName = TrackLinkName.ShareUrl.i13nValue,
                    categories = categories.orEmpty(),
                    path = alias,
                    entityId = entity?.id.orEmpty()
                )
            }
        }

        override fun onShowMoreMenuClicked() {
            // DROP_DOWN opens the popup menu and BOTTOM_SHEET opens the info sheet. The click is
            // tracked for every mode.
            when (spec.optionMode) {
                TDSOptionMode.DROP_DOWN -> {
                    showDropDownMenu()
                }
                TDSOptionMode.BOTTOM_SHEET -> {
                    showChannelInfoFragment()
                }
                else -> {
                    // empty implementation
                }
            }
            tracker.logMoreClick(TrackLinkName.More.i13nValue)
        }

        override fun onTimerStopped() {
            channelDelegate.onTimerStopped()
        }

        override fun onTimerUpdate(remainingSeconds: Long) {
            channelDelegate.onTimerUpdate(remainingSeconds)
        }

        override fun onTitleClicked() {
            val channelType = viewModel.channelType.value ?: TDSChannelType.UNKNOWN
            // OneIM single and broadcast channels open the info sheet; other channels leave the
            // title tap to the delegate.
            if ((channelType == TDSChannelType.SINGLE || channelType == TDSChannelType.BROADCAST) &&
                UserProfileRegistry.isOneIM()
            ) {
                showChannelInfoFragment()
            } else {
                channelDelegate.onChannelHeaderTitleClicked()
            }
        }
    }

    private val searchDelegate: SearchDelegate = ChannelSearchDelegate(this@ChannelFragment)

    /**
     * Handles the info sheet's actions. showDropDownMenu also calls its share and QR handlers
     * directly.
     */
    private val onChannelInfoFragmentEvent = object : ChannelInfoFragment.EventListener {
        override fun onExitChannelClicked(title: String, subTitle: String) {
            // Launched in viewModelScope because exitChannelClicked suspends on a confirmation
            // dialog.
            viewModel.viewModelScope.launch {
                exitChannelClicked(
                    title, subTitle
                )
            }
        }

        override fun onNotificationClicked(isEnabled: Boolean, listener: InputPanelFunctionStatusListener) {
            viewModel.viewModelScope.launch {
                notificationClicked(isEnabled, listener)
            }
            tracker.logMoreClick(if (isEnabled) TrackLinkName.UnMute.i13nValue else TrackLinkName.Mute.i13nValue)
        }

        override fun onBlockClicked(isBlocked: Boolean, listener: InputPanelFunctionStatusListener) {
            this@ChannelFragment.updateChannelBlockState(isBlocked, listener)
        }

        override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {
            channelDelegate.onInputPanelFunctionClicked(function)
        }

        override fun onSearchClicked() {
            val channel = viewModel.channel.value
            // NTK channels search with an empty messageTypes list, which is copied onto the spec's
            // search config or onto a new one.
            val searchConfig = if (channel?.isNtkChannel == true) {
                spec.searchConfig?.copy(
                    messageTypes = emptyList()
                ) ?: TDSSearchConfig(messageTypes = emptyList())
            } else {
                spec.searchConfig
            }
            // A message picked in the search is scrolled to in this channel, and the search closes.
            TDSSearchFragmentFactory.create(
                mode = LaunchMode.Search,
                alias = this@ChannelFragment.channelId,
                config = TDSSearchFactoryConfig(
                    errorHandlerFactory = this@ChannelFragment.errorHandlerFactory,
                    searchConfig = searchConfig
                ),
                category = null,
                searchEntry = SearchEntry.Channel,
                entrySearchFragmentCallback = { _, anchorMessageId ->
                    anchorMessageId?.let { viewModel.scrollToMessage(it) }
                    searchFragmentRef?.get()?.dismissAllowingStateLoss()
                },
                owner = viewLifecycleOwner,
                callback = object : TDSCallback<DialogFragment> {
                    override fun onSuccess(response: DialogFragment) {
                        searchFragmentRef = (response as? SearchFragment)?.let { WeakReference(it) }
                        response.show(childFragmentManager, "SearchFragment")
                    }

                    override fun onFailure(throwable: Throwable) {
                        onErrorOccurred(throwable)
                    }
                },
                themeId = spec.forceThemeId ?: R.style.Widget_TripleDots_Dialog_AdjustResize
            )
            this@ChannelFragment.tracker.logSearchBarClick()
        }

        override fun onQrCodeClicked() {
            // Silently does nothing unless the entity has both an alias and a title.
            val entity = viewModel.bizConnectEntity.value ?: return
            val alias = entity.alias ?: return
            val title = entity.title ?: return
            val categories = entity.categories
            // Shopping channels get a different share address format from other channels; alias
            // fills the %s.
            val content = with(viewModel.channel.value) {
                if (this?.isShoppingChannel == true) {
                    " https://tw.buy.yahoo.com/p/%s".format(alias)
                } else {
                    "https://tw.bc.yahoo.com/p/%s".format(alias)
                }
            }

            ShareQrCodeFragment().apply {
                arguments = ShareQrCodeFragment.FragmentArgs().apply {
                    this.content = content
                    channelName = title
                    channelBadgeUrl = entity.badges?.getFirstBadgeUrl() ?: ""
                    channelIconUrl = entity.avatar?.url ?: ""
                    aliasId = entity.alias
                    entityId = entity.id ?: ""
                }.bundle
                // Downloads from the QR sheet are not tracked.
                logDownloadQrCodeClickHandler = { _, _ -> }
            }.also {
                it.show(childFragmentManager, "ShareQrCodeFragment")
            }

            tracker.logShareBizConnectClick(
                section = TrackSection.ChannelBroadcastAudience.i13nValue,
                module = TrackModule.MoreMenu.i13nValue,
                linkName = TrackLinkName.ShareQrCode.i13nValue,
                categories = categories.orEmpty(),
                path = alias,
                entityId = entity.id.orEmpty()
            )
        }

        override fun onShareClicked() {
            when (viewModel.channelType.value) {
                // Single channels share the peer's profile URL through a chooser and do nothing
                // when the user or URL is missing. Other types share the entity link only when an
                // alias exists.
                TDSChannelType.SINGLE -> {
                    val user = viewModel.user.value ?: return
                    val url = user.c2cProfileUrl ?: return
                    val intent = Intent.createChooser(ShareUtils.getShareTextIntent(url), null)
                    startActivity(intent)
                }
                else -> {
                    val entity = viewModel.bizConnectEntity.value
                    val alias = entity?.alias
                    val title = entity?.title
                    val categories = entity?.categories
                    val channel = viewModel.channel.value

                    if (alias != null) {
                        val content = with(channel) {
                            if (this?.isShoppingChannel == true) {
                                " https://tw.buy.yahoo.com/p/%s".format(alias)
                            } else {
                                "https://tw.bc.yahoo.com/p/%s".format(alias)
                            }
                        }
                        val intent = ShareUtils.getShareTextIntent(
                            text = content,
                            richContentTitle = title
                        )
                        startActivity(intent)

                        tracker.logShareBizConnectClick(
                            section = TrackSection.ChannelBroadcastAudience.i13nValue,
                            module = TrackModule.MoreMenu.i13nValue,
                            linkName = TrackLinkName.ShareUrl.i13nValue,
                            categories = categories.orEmpty(),
                            path = alias,
                            entityId = entity?.id.orEmpty()
                        )
                    }
                }
            }
        }

        override fun onTagClicked() {
            val channel = viewModel.channel.value ?: return
            val iconUrl: String? = channel.imageUrl
            val title: String? = channel.subject
            // The fallback user is the peer in single chats and the channel creator otherwise.
            val userId: String? = when (channel.type) {
                TDSChannelType.SINGLE -> peerUserId
                else -> channel.creatorId
            }
            // Example: a single channel with no subject and no image, whose peer "u1" is cached
            // with nickname "Amy", gets the title "Amy". A name that cannot be resolved becomes
            // "".
            val iconUrlStr: String = iconUrl
                .takeIf { !it.isNullOrEmpty() }
                ?: userId
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    viewModel.channelCache.getUserInfoOrNull(it)?.avatar
                }.orEmpty()

            val titleStr: String = title.takeIf { !it.isNullOrEmpty() }
                ?: userId
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    viewModel.channelCache.getUserInfoOrNull(it)?.nickname
                }.orEmpty()

            val channelAttrsDialogFragment = ChannelAttrDialogFragment.Builder()
                .setChannel(channel)
                .setName(titleStr)
                .setAvatarUrl(iconUrlStr)
                .setTelemetryTracker(telemetryTracker)
                .setForceThemeId(spec.forceThemeId)
                .build()
            channelAttrsDialogFragment.show(childFragmentManager, "ChannelAttrDialogFragment")
        }
    }

    internal val onRandomProfilePickerEvent = RandomProfilePickerEventListener(this)

    private val onLotteryResultEvent = ChannelFragmentLotteryResultListener(this)

    private val onAnnouncementEvent = object : AnnouncementAdapter.EventListener {
        // Message announcements load the referenced message and act on its type. Text
        // announcements open a dialog only while STARTED and added, and throw when the channel is
        // not loaded.
        override fun onAnnouncementClicked(announcement: Announcement) {
            val isMessageAnnouncement = announcement.type == Announcement.Type.MESSAGE.value
            if (isMessageAnnouncement) {
                announcement.attributes?.msgId?.let { msgId ->
                    viewModel.loadMessage(msgId).observe(this@ChannelFragment.viewLifecycleOwner) { result ->
                        when (result) {
                            is LoadMessageResult.Succeed -> {
                                performClickOnAnnouncement(announcement, result.message)
                            }
                            is LoadMessageResult.Failed -> {
                                onErrorOccurred.invoke(result.error)
                                telemetryTracker.logUiEvent(
                                    tag = "ChannelFragment",
                                    message = "load message fail. ${result.error.message}"
                                )
                            }
                        }
                    }
                }
            } else if (announcement.type == Announcement.Type.TEXT.value &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            ) {
                val channel = viewModel.channel.value
                    ?: throw IllegalStateException("channel is null")

                if (isAdded) {
                    AnnouncementDialogFragment
                        .newInstance(announcement = announcement, channel = channel)
                        .also {
                            it.setListener(onAdapterEvent)
                        }.show(
                            childFragmentManager,
                            "ChannelFragment show AnnouncementDialogFragment"
                        )
                }
            }
        }

        override fun onAnnouncementRequestTitle(announcement: Announcement) {
            viewModel.loadAnnouncementTitle(announcement)
        }

        override fun onAnnouncementRequestDescription(announcement: Announcement) {
            viewModel.loadAnnouncementDescription(announcement)
        }

        override fun onAnnouncementRequestRules() {
            viewModel.loadAnnouncementRules()
        }

        // Expanding or collapsing resets the input panel, then pads the list again for the new
        // announcement height.
        override fun onAnnouncementExpand(expandedStatus: ChannelAnnouncement.ExpandedStatus) {
            inputPanelController.setInitStatus()
            binding.tdsChannelAnnouncement.setExpandedStatus(expandedStatus)
            onAnnouncementLayoutChanged()
        }

        override fun onAnnouncementDelete(announcementIds: List<String>) {
            viewModel.deleteAnnouncement(announcementIds)
        }

        // Recalled messages only show a toast. Otherwise the action depends on the content type,
        // and types without a handler scroll the list to the message once STARTED.
        private fun performClickOnAnnouncement(
            announcement: Announcement,
            message: TDSMessage
        ) {
            if (message.recallStatus != null) {
                showToastHandler(
                    string(R.string.tds_reply_message_view_recalled),
                    TDSToastType.NORMAL
                )
                return
            }
            val attribute = announcement.attributes ?: return
            val msgId = attribute.msgId ?: return
            when (message.content?.messageType) {
                TDSMessageType.IMAGE -> {
                    with(message.content as TDSMessageContentImage) {
                        val imageLink: String? = origin?.url
                        if (imageLink != null) openImageSlideShow(imageLink)
                    }
                }
                TDSMessageType.VIDEO -> {
                    autoPlayManager?.openVideo(message)
                }
                TDSMessageType.ORDER -> {
                    val orderContent = message.content
                    val orderExtra = if (orderContent is TDSMessageContentOrder) {
                        viewModel.channelCache.getOrderExtraOrNull(orderContent)
                    } else {
                        null
                    }
                    when {
                        // A user viewing as a biz-connect account gets an info toast for store or
                        // super-contain orders instead of the delegate's order action.
                        UserProfileRegistry.isViewAsBizConnect() && (
                            message.isStoreOrderMessage ||
                                message.isSuperContainOrderMessage
                            ) -> {
                            TDSEnvironment.showToast(
                                type = TDSToastType.NORMAL,
                                message = string(R.string.tds_channel_message_order_b2b_info),
                                parent = view as ViewGroup
                            )
                        }
                        else -> {
                            channelDelegate.onOrderMessageClicked(message, orderExtra)
                        }
                    }
                }
                TDSMessageType.CAMPAIGN -> {
                    val campaignContent = message.content
                    val campaignExtra = if (campaignContent is TDSMessageContentCampaign) {
                        viewModel.channelCache.getCampaignExtraOrNull(campaignContent)
                    } else {
                        null
                    }
                    channelDelegate.onCampaignMessageClicked(message, campaignExtra)
                }
                TDSMessageType.LISTING -> {
                    channelDelegate.onProductMessageClicked(message)
                }
                else -> {
                    lifecycle.launchWhenStarted {
                        viewModel.scrollToMessage(msgId)
                    }
                }
            }
        }
    }

    private val onMessageBubblePopupEvent = MessageBubblePopupEventListener(this)

    /**
     * Registered for this channelId in onViewCreated and unregistered in onDestroyView. It
     * replaces the functions only when an input panel view is attached.
     */
    private val inputPanelFunctionsObserver = object : InputPanelFunctionRepository.DataObserver {
        override fun onDataChanged(functions: List<TDSInputPanelFunction>) {
            inputPanelController.getInputPanelView()?.replaceFunctions(functions)
        }
    }

    private val onEditorClosed = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // An editor's close event pops the navigation stack.
            findNavController().navigateUp()
        }
    }

    private val onEditorMessageCreated = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            (data as? TDSMessage)?.run {
                viewModel.postMessage(this)
                tracker.logSendMessage(this)
            }
        }
    }

    /**
     * For lottery data it opens the lottery editor with channel feelings as emojis. A lottery
     * without an id opens the editor but is not cached, and no result is sent.
     */
    private val onEditorDataCreated = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            val lottery = data as? TDSLottery ?: return
            val fragment = bubbleEditorRegistry.createLotteryBubbleEditorFactory()
                .create(lottery)
            val emojiList = viewModel.channelFeelings.value.orEmpty().mapNotNull {
                FeelingPickerType.convertByFeeling(it)
            }
            this@ChannelFragment.showBubbleEditor(bubbleEditor = fragment)
            val cachedId = lottery.id ?: return
            viewModel.channelCache.saveCachedLottery(cachedId, lottery)

            val requestKey = requestKeyPrefix + "REQUEST_KEY_SAVE_LOTTERY"
            val args = DraftBubbleEditorFragment.SaveLotteryResultArgs().apply {
                eventId = cachedId
                this.lottery = lottery
                this.emojiList = emojiList
            }

            // Hands the cached lottery and emoji list back under this instance's save-lottery key.
            setFragmentResult(requestKey, args.bundle)
        }
    }

    private val onSubmitDraftBubbles = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // Opens the schedule time picker for the submitted bubbles. The picker gets
            // requestKeyPrefix as its request key and has the channel delegate, error factory and
            // error handler set before it is pushed.
            val request = data as? DraftBubbleEditorFragment.SubmitRequest ?: return

            ScheduleMessageTimePickerFragment().apply {
                arguments = ScheduleMessageTimePickerFragment.FragmentArgs().apply {
                    requestKey = this@ChannelFragment.requestKeyPrefix
                    config = createScheduleMessageTimePickerConfig()
                }.bundle
                setDraftBubble(DraftBubble("", request.bubbles))
                setChannelDelegate(this@ChannelFragment.channelDelegate)
                setErrorHandlerFactory(this@ChannelFragment.errorHandlerFactory)
                setOnErrorOccurred(this@ChannelFragment.onErrorOccurred)
            }.also {
                findNavController()
                    .push(it) { addToBackStack(null) }
            }
        }

        private fun createScheduleMessageTimePickerConfig() =
            if (Constants.isFunctionalTest) {
                val sp = ContextRegistry.getApplicationContext()
                    .getSharedPreferences("tds_testing", Context.MODE_PRIVATE)
                val defaultTimeInMillis = sp.getLong("schedule_message_default_time", 0L)
                ScheduleMessageTimePickerConfig(
                    channelId = channelId,
                    defaultDateTime =
                        Calendar.getInstance()
                            .apply { timeInMillis = defaultTimeInMillis }
                            .takeIf { defaultTimeInMillis != 0L }
                )
            } else {
                ScheduleMessageTimePickerConfig(
                    channelId = channelId
                )
            }
    }

    private val onEditDraftBubble = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // Picks an editor by content type and opens it at the edited position. A coupon
            // without an entity alias, or an unsupported type, opens nothing.
            val request = data as? DraftBubbleEditorFragment.EditRequest ?: return

            val fragment = when (val content = request.content) {
                is TDSMessageContentText -> {
                    bubbleEditorRegistry.createTextBubbleEditorFactory()
                        .create(content)
                }
                is TDSMessageContentCollection -> {
                    bubbleEditorRegistry.createCollectionBubbleEditorFactory()
                        .create(content)
                }
                is TDSMessageContentCarousel -> {
                    CarouselMessageBubbleEditorFragment().apply {
                        arguments = CarouselMessageBubbleEditorFragment.FragmentArgs().apply {
                            this.content = content
                        }.bundle
                        setChannelDelegate(this@ChannelFragment.channelDelegate)
                    }
                }
                is TDSMessageContentBizConnectCoupon -> {
                    val alias = viewModel.bizConnectEntity.value?.alias ?: return
                    BizConnectCouponEditorFragment().apply {
                        arguments = BizConnectCouponEditorFragment.FragmentArgs().apply {
                            this.entityAlias = alias
                            this.content = content
                        }.bundle
                        setChannelDelegate(this@ChannelFragment.channelDelegate)
                    }
                }
                else -> {
                    null
                }
            }
            fragment?.let {
                this@ChannelFragment.showBubbleEditor(
                    bubbleEditor = it,
                    popBackTag = "DraftBubbleEditorFragment",
                    updatePosition = request.position
                )
            }
        }
    }

    /**
     * Registered only for OneIM users in onViewCreated; sendBubbleRefresh runs once STARTED.
     */
    private val onSendBubble = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            lifecycle.launchWhenStarted { sendBubbleRefresh() }
        }
    }

    private val onCancelMessage = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            lifecycle.launchWhenStarted(CancelMessageBlock(this@ChannelFragment))
        }
    }

    private val onRestoreLastViewedScrollTarget = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            // Data that is not a ScrollTarget.MessageId is ignored; a match becomes the
            // viewmodel's last viewed scroll target.
            val messageId = data as? ScrollTarget.MessageId ?: return
            viewModel.autoScrollHelper.lastViewedScrollTarget = messageId
        }
    }

    init {
        // Only in functional tests, so that test frameworks can wait while isDataLoading is true.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("ChannelFragment") {
                register("isDataLoading")
                    .busyOn(isDataLoading, true)
            }
        }
    }

    private inner class SearchClickedCallback : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            tracker.logSearchPathClick(key)
        }
    }

    /**
     * Throws IllegalArgumentException when setBubbleEditorRegistry was not called with a registry.
     */
    internal val bubbleEditorRegistry: TDSBubbleEditorRegistry
        get() = _bubbleEditorRegistry
            ?: throw IllegalArgumentException("Please setup bubbleEditorRegistry in the TDSChannelTabConfig")

    private fun blockUserListObserverLambda(
        fragment: ChannelFragment,
        newList: List<String>
    ) {
        // Only GROUP channels hide messages from blocked users, and only while the fragment is
        // STARTED.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            when (fragment.viewModel.channelType.value) {
                TDSChannelType.GROUP -> {
                    fragment.bubbleListAdapter.updateHideMessage(newList)
                }
                else -> {
                }
            }
    }

    internal fun collapseAnnouncementsIfExpanded() {
        if (binding.tdsChannelAnnouncement.expandStatus == ChannelAnnouncement.ExpandedStatus.EXPAND) {
            binding.tdsChannelAnnouncement.setExpandedStatus(ChannelAnnouncement.ExpandedStatus.COLLAPSE)
            onAnnouncementLayoutChanged()
        }
    }

    /**
     * Builds the function list for the info sheet and the drop-down menu. Example: a non-shopping
     * channel whose mall store is open with a link gives [store link, …actions]; a closed store
     * adds nothing.
     */
    private fun getChannelFunctions(
        channel: TDSChannel,
        channelType: TDSChannelType?,
        headerConfig: ChannelHeaderConfig,
        bizConnect: TDSBizConnectEntity?
    ): List<TDSInputPanelFunction> {
        val inputPanelFunctionList = mutableListOf<TDSInputPanelFunction>()

        val storeLink = bizConnect?.mallStore?.takeIf { it.isOpen }?.link

        if (!storeLink.isNullOrEmpty() && !channel.isShoppingChannel()) {
            inputPanelFunctionList.add(
                TDSInputPanelFunction.newStoreLinkInstance(
                    storeLink
                )
            )
        }


        // The flags decide each function's state, such as blocked, notifications on or mark
        // allowed.
        val factory =
            InputPanelFunctionFactory(
                isChannelBlocked = headerConfig.isInBlacklist == true,
                isSearchEnabled = enableSearch,
                isNotificationEnabled = channel.meInMembers?.subscription == true,
                isBroadcastChannel = channelType == TDSChannelType.BROADCAST,
                isMarkEnabled = !channel.isShoppingChannel()
            )

        // The header config's action set wins over the channel-type default. Actions are sorted in
        // their declaration order, and any the factory maps to null are dropped.
        val channelFunctionList = (headerConfig.actionSet ?: (channelType ?: TDSChannelType.UNKNOWN).getDefaultActionSet())
            .sortedWith(ChannelActionComparator())
            .mapNotNull { factory.create(it) }

        inputPanelFunctionList.addAll(channelFunctionList)
        return inputPanelFunctionList
    }

    /**
     * Example: welcome "Hi" with 3 QnAs gives [Header "Hi", Q1, Q2, Q3]; no welcome with 2 QnAs
     * gives [Q1, Q2]; welcome "Hi" with no QnAs gives [], yet hasAutoQnaHeader stays true.
     */
    private suspend fun fetchQnaAndWelcome(userId: String): MutableList<TDSPermanentMenuItem> {
        val welcomeMsg = getAutoQnaWelcome(userId)
        val orderItem = welcomeMsg?.takeIf { it.isNotEmpty() }?.let { text ->
            hasAutoQnaHeader = true
            val textColor = requireThemedContext().getStyledAttrs().getColor(
                R.attr.tdsTextSecondary
            )
            TDSPermanentMenuItem(
                type = TDSPermanentMenuType.Header,
                text = text,
                style = TDSPermanentMenuItemStyle(textColor = textColor),
                isCustomized = false
            )
        } ?: run {
            hasAutoQnaHeader = false
            null
        }

        autoQnas = getAutoQnaList(userId)
        val orderItems = autoQnas.map { item ->
            TDSPermanentMenuItem(
                type = TDSPermanentMenuType.Content,
                text = item.question ?: "",
                isCustomized = false
            )
        }.toMutableList()

        if (autoQnas.isNotEmpty() && orderItem != null) {
            orderItems.add(0, orderItem)
        }
        return orderItems
    }

    /**
     * A failure is logged and becomes an empty list, so the menu still builds without QnAs.
     */
    private suspend fun getAutoQnaList(userId: String): List<TDSAutoQna> {
        return when (val result = TDSCoreServiceManager.getService().getAutoQnaList(userId)) {
            is TDSApiResult.Success -> result.response
            is TDSApiResult.Failure -> {
                TDSLog.e("ChannelFragment", "getAutoQnaList fail: ${result.throwable.message}")
                emptyList()
            }
        }
    }

    /**
     * A failure is logged and becomes null, which drops the header.
     */
    private suspend fun getAutoQnaWelcome(userId: String): String? {
        return when (val result = TDSCoreServiceManager.getService().getAutoQnaWelcome(userId)) {
            is TDSApiResult.Success -> result.response
            is TDSApiResult.Failure -> {
                TDSLog.e("ChannelFragment", "getAutoQnaWelcome() fail: ${result.throwable.message}")
                null
            }
        }
    }

    internal fun addPermanentMenuToInputPanel(menuConfig: PermanentMenuConfig) {
        inputPanelController.setPermanentMenuConfig(menuConfig)
        // An auto-expanding menu pops out by itself, so its display is tracked as a pop-out.
        if (menuConfig.autoExpand) {
            tracker.logPermanentMenuDisplay(TrackTargetType.PopOut)
        }
    }

    private fun displayChallengeButton(isPopup: Boolean = false) {
        // Hidden in either preview mode or when challenge is disabled. Otherwise it is shown
        // expanded or collapsed, and an impression is logged on every call.
        if (isTopicPreviewMode || viewModel.isPreviewMode || !isEnableChallenge) {
            binding.tdsBtnFragmentChannelChallenge.visibility = View.GONE
            return
        }

        binding.tdsBtnFragmentChannelChallenge.visibility = View.VISIBLE
        if (isPopup)
            binding.tdsBtnFragmentChannelChallenge.expand()
        else
            binding.tdsBtnFragmentChannelChallenge.collapse()

        tracker.logDailyCheckInImpression(binding.tdsBtnFragmentChannelChallenge.checkInState.i13nValue)
    }

    internal fun displayEmptyView(emptyViewConfig: TDSEmptyViewConfig?) {
        // Calls before CREATED are ignored. A config hides the list, input panel and related
        // articles; null shows the list and input panel again.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        if (emptyViewConfig != null) {
            inputPanelController.setVisible(false)
            binding.tdsEmptyView.visibility = View.VISIBLE
            binding.tdsRvFragmentChannel.visibility = View.GONE
            binding.tdsFragmentChannelRelatedArticle.visibility = View.GONE
            emptyViewConfig.setup(binding.tdsEmptyView)
        } else {
            inputPanelController.setVisible(true)
            binding.tdsEmptyView.visibility = View.GONE
            binding.tdsRvFragmentChannel.visibility = View.VISIBLE
        }
    }

    internal fun downloadMessageBubble(messageBubble: MessageBubble) {
        ((messageBubble.message?.content as? TDSMessageContentImage)?.origin?.url)?.let {
            channelDelegate.onImageDownloadClicked(
                imageUrl = it
            )
        }
    }

    internal fun handleAddFriendClicked() {
        with(UserProfileRegistry) {
            // Logged-out users are sent to login, and users viewing as a biz-connect account get a
            // reject toast. The click is tracked in every case.
            when {
                !isLoggedIn -> channelDelegate.onLoginRequired()
                isViewAsBizConnect -> {
                    TDSEnvironment.showToast(
                            type = TDSToastType.NORMAL,
                            message = string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject),
                            view as ViewGroup
                    )
                }
                else -> viewModel.addBizConnectFriend(referralUrl)
            }
        }
        tracker.logAddFriendClick(
                linkName = TrackLinkName.AddFriend.i13nValue,
                categories = viewModel.bizConnectEntity.value?.categories.orEmpty(),
                entryPoint = viewModel.bizConnectEntity.value?.alias.orEmpty(),
                channelId = viewModel.bizConnectEntity.value?.id.orEmpty()
        )
    }

    internal suspend fun handleMessage(
            messages: List<TDSMessage>,
            progressCallback: ProgressCallback<Unit>? = null
    ): List<TDSMessage> {
        // Lets the viewmodel process media first, then rebuilds each message from its content, or
        // unsupported content when null, copying group, event, reply and link ids; other fields
        // come from createMessage().
        return viewModel.handleMediaMessageIfRequired(
                messages,
                progressCallback
        ).map { message ->
            (message.content ?: TDSMessageContentUnsupported()).createMessage().copy(
                    group = message.group,
                    event = message.event,
                    replyMsgId = message.replyMsgId,
                    linkedChannelId = message.linkedChannelId,
                    linkedMsgId = message.linkedMsgId
            )
        }
    }

    /**
     * Runs on every onViewCreated. Adapters are reused, but each new view gets a new layout
     * manager, decoration and listeners.
     */
    private fun initRecyclerView() {
        // Adapters are created once and reused when the view is recreated.
        val bubbleListAdapter = if (!::bubbleListAdapter.isInitialized) {
            MessageBubbleListAdapter(
                    viewLifecycleOwnerLiveData,
                    viewModel.channelCache,
                    channelDelegate,
                    onAdapterEvent,
                    spec
            ).also { this.bubbleListAdapter = it }
        } else {
            this.bubbleListAdapter
        }
        val bizConnectAdapter = if (!::bizConnectAdapter.isInitialized) {
            BizConnectMessageBubbleAdapter(
                    onAdapterEvent,
                    viewModel.channelCache,
                    spec
            ).also { this.bizConnectAdapter = it }
        } else {
            this.bizConnectAdapter
        }
        footerAdapter = bizConnectAdapter

        val tdsRvFragmentChannel = binding.tdsRvFragmentChannel

        with(tdsRvFragmentChannel) {
            layoutManager = ChannelLayoutManager(requireContext()).also {
                this@ChannelFragment.layoutManager = it
            }.apply {
                stackFromEnd = spec.stackFromEnd
            }
            // Preview mode appends the biz-connect footer after the bubbles; otherwise only the
            // bubble adapter is used.
            adapter = if (viewModel.isPreviewMode) {
                ConcatAdapter(bubbleListAdapter, footerAdapter)
            } else {
                bubbleListAdapter
            }
            messageRecyclerview = this
            addItemDecoration(LinearItemDecoration(
                    this.context,
                    spaceDimen = R.dimen.tds_common_space_12,
                    orientation = RecyclerView.VERTICAL
            ))
            addOnItemTouchListener(onItemTouchListener)
            addOnScrollListener(thresholdScrollListener)
            addOnScrollListener(preloadTrigger)
            // Removing before adding keeps one registration, since handlePreviewModeUpdated can
            // also add this listener.
            if (viewModel.isPreviewMode) {
                // Show the account bar while scrolling.
                removeOnScrollListener(accountInfoShowListener)
                addOnScrollListener(accountInfoShowListener)
            } else {
                // Scroll-to-top button visibility.
                addOnScrollListener(scrollToTopVisibilityListener)
            }
            // Ties auto-scrolling to the view lifecycle, so the helper lets go of the RecyclerView
            // when the view is destroyed.
            viewModel.autoScrollHelper.attachRecyclerView(viewLifecycleOwner, this)
        }

        TDSEnvironment.config.videoComponent?.let { videoComponent ->
            val shouldAutoPlay: () -> Boolean = if (Constants.isFunctionalTest) {
                PreferenceUtils::testAutoPlayOption
            } else {
                TDSEnvironment.config.behaviorDelegate::shouldAutoPlay
            }
            autoPlayManager = AutoPlayManager(
                    context = getThemedContext(this),
                    lifecycle = viewLifecycleOwner.lifecycle,
                    videoComponent = videoComponent,
                    recyclerView = tdsRvFragmentChannel,
                    adapter = bubbleListAdapter,
                    shouldAutoPlay = shouldAutoPlay
            )
            // Video taps are routed through onVideoBubbleClicked only when a video component
            // exists.
            bubbleListAdapter.eventHub {
                setOnClickListener(
                        VideoBubbleViewHolder::class.java,
                        onVideoBubbleClicked
                )
            }
        }
    }

    fun launchPendingBubblePagerFragment() {
        val pendingBubblePagerFragment = PendingBubblePagerFragment()
        // Args are built by reflection, which needs FragmentArgs to have a public no-arg
        // constructor.
        pendingBubblePagerFragment.arguments = PendingBubblePagerFragment.FragmentArgs::class.java.newInstance().apply {
            this.channelId = this@ChannelFragment.channelId
            this.spec = this@ChannelFragment.spec
            this.requestKey = requestKeyPrefix
        }.bundle
        pendingBubblePagerFragment.setChannelDelegate(channelDelegate)
        pendingBubblePagerFragment.setErrorHandlerFactory(errorHandlerFactory)
        pendingBubblePagerFragment.setMessageExtraDataSource(viewModel.extraDataSource)
        // Reading bubbleEditorRegistry throws when none was set, so the pager is not pushed
        // without a registry.
        _bubbleEditorRegistry = bubbleEditorRegistry
        findNavController().push(pendingBubblePagerFragment) {}
    }

    /**
     * Runs once STARTED. Without a channel the default menu is used. Without a peer user id it
     * returns and leaves the menu as it is. A failure anywhere, or from the delegate, falls back
     * to the default.
     */
    private fun loadPermanentMenu() {
        lifecycle.launchWhenStarted {
            runCatching {
                val channel = viewModel.channel.value
                hasAutoQnaHeader = false
                if (channel == null) {
                    useDefaultConfig()
                    return@launchWhenStarted
                }

                val isEmptyConversation = !hasConversation(channel)

                val peerId = peerUserId
                if (peerId.isNullOrEmpty()) {
                    return@launchWhenStarted
                }

                val messages = fetchQnaAndWelcome(peerId)
                channelDelegate.getCustomPermanentMenu(
                    channel,
                    messages,
                    object : TDSCallback<List<TDSPermanentMenuItem>> {
                        override fun onSuccess(response: List<TDSPermanentMenuItem>) {
                            // The menu opens by itself only in an empty conversation.
                            addPermanentMenuToInputPanel(
                                PermanentMenuConfig(menuItemList = response, autoExpand = isEmptyConversation)
                            )
                        }

                        override fun onFailure(throwable: Throwable) {
                            useDefaultConfig()
                        }
                    }
                )
            }.onFailure {
                useDefaultConfig()
            }
        }
    }

    internal fun loadScheduleMessageCount() {
        // Null counts are skipped; each non-null count replaces the secondary button's text.
        viewModel.getScheduleMessagesCount().observe(viewLifecycleOwner) {
            updateScheduleMessageCount(it ?: return@observe)
        }
    }

    internal fun navigateSearchResult(config: NavigateSearchResultConfig) {
        // After setup, the message's search position sets the search result counter, switches the
        // keyboard to SEARCH, highlights the keyword in bubbles and scrolls to the message.
        searchResultNavigationViewModel.setup(config)
        searchResultNavigationViewModel.getSearchPosition(config.msgId).observe(viewLifecycleOwner) { (msgIndex, keywordCntInMsg) ->
            inputPanelController.apply {
                setSearchResult(msgIndex, keywordCntInMsg)
                setKeyboardStatus(KeyboardPanel.Status.SEARCH)
            }
            bubbleListAdapter.notifyHighlightKeywordChanged(
                HighlightKeywordPayload(keyword = config.keyword, type = config.msgType)
            )
            viewModel.scrollToMessage(config.msgId)
        }
    }

    /**
     * Pads the list top by the announcement's measured height so the first items are not hidden
     * under it. Before layout it waits for one layout pass with a listener that removes itself. A
     * hidden announcement resets the padding to 0.
     */
    private fun onAnnouncementLayoutChanged() {
        if (binding.tdsChannelAnnouncement.visibility == View.VISIBLE) {
            if (ViewCompat.isLaidOut(binding.tdsChannelAnnouncement) && !binding.tdsChannelAnnouncement.isLayoutRequested) {
                binding.tdsRvFragmentChannel.setPadding(0, binding.tdsChannelAnnouncement.measuredHeight, 0, 0)
            } else {
                binding.tdsChannelAnnouncement.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        binding.tdsRvFragmentChannel.setPadding(0, binding.tdsChannelAnnouncement.measuredHeight, 0, 0)
                    }
                })
            }
        } else {
            binding.tdsRvFragmentChannel.setPadding(0, 0, 0, 0)
        }
    }

    private fun onBizConnectEntityUpdated(bizConnectEntity: TDSBizConnectEntity?) {
        if (bizConnectEntity == null) {
            return
        }
        // A null entity or a null bubble leaves the footer and account info unchanged.
        val bizConnectBubble = MessageBubble.createBizConnectBubble(bizConnectEntity)

        if (bizConnectBubble == null) {
            return
        }
        bizConnectAdapter.submitList(listOf(bizConnectBubble))
        with(binding) {
            tdsFragmentChannelAccountInfo.bindData(bizConnectEntity, spec)
        }
    }

    private fun onBizConnectFriendAdded(bizConnectFriend: TDSBizConnectFriend?) {
        // A friend result with a target id means the add succeeded, so the fragment leaves preview
        // mode.
        if (bizConnectFriend?.targetId.isNullOrEmpty()) {
            return
        }
        viewModel.enablePreviewMode(false)
    }

    /**
     * Null feelings are dropped; the rest go to whichever adapter is set directly on the list.
     */
    private fun onChannelFeelingsUpdated(channelFeelings: List<ChannelFeeling>) {
        val feelingList = mutableListOf<FeelingPickerType.Feeling>()

        channelFeelings.forEach {
            val feelingItem = FeelingPickerType.convertByFeeling(it)
            if (feelingItem != null) {
                feelingList.add(feelingItem)
            }
        }

        val adapter = binding.tdsRvFragmentChannel.adapter
        when (adapter) {
            is BizConnectMessageBubbleAdapter -> adapter.updateEmojiList(feelingList)
            is MessageBubbleListAdapter -> adapter.updateEmojiList(feelingList)
        }
    }

    /**
     * Runs when the channel type becomes known. The input panel is set up first, so the later hint
     * and menu calls land on a configured panel. The top banner container is cleared and then
     * refilled through TopBannerCallback.
     */
    private fun handleChannelTypeUpdated(it: TDSChannelType) {
        inputPanelController.onChannelTypeUpdated(
            channelId = channelId,
            channel = viewModel.channel.value,
            channelType = it,
            inputPanelConfig = spec.inputPanelConfig,
            showInputPanelManually = spec.isInputPanelShownManually,
            listener = InputPanelLifecycleEventListener(
                lifecycle = viewLifecycleOwner.lifecycle,
                eventListenerWeakRef = WeakReference(onInputPanelEvent)
            )
        )
        loadScheduleMessageCount()
        loadPermanentMenu()
        autoPlayManager?.notifyChannelTypeUpdated(
            channelId = channelId,
            channelType = it
        )
        channelDelegate.onChannelDataReady()
        viewModel.updateRegulationPosition()
        val container = binding.tdsChannelTopBannerContainer
        container.removeAllViews()
        @Suppress("UNCHECKED_CAST")
        channelDelegate.getTopBanner(TopBannerCallback(container, this) as TDSCallback<TDSChannelTopBannerFactory>)

        // A function passed in the arguments is triggered as if the primary button were tapped.
        if (inputPanelFunction != null) {
            onInputPanelEvent.onPrimaryButtonClicked()
        }
        navigateSearchResultConfig = navigateSearchResultConfig?.copy(channelType = it)

        val channel = viewModel.channel.value
        // Example: nickname "Amy" with inputHint " says…" gives "Amy says…"; a missing nickname
        // leaves only the hint.
        if (spec.inputPanelConfig.showNicknameOnInputHint) {
            val nickname = channel?.meInMembers?.nickname ?: ""
            val hint = "$nickname${spec.inputPanelConfig.inputHint}"
            inputPanelController.setHint(hint)
        }

        // Non-anonymous GROUP channels without the nickname hint show the user's own nickname and
        // avatar. When that info is not loaded yet, it is observed and requested.
        if (channel != null && !channel.isAnonymous && !spec.inputPanelConfig.showNicknameOnInputHint
            && it == TDSChannelType.GROUP
        ) {
            val selfUserInfo = viewModel.selfUserInfo.value
            if (selfUserInfo != null) {
                updatePersonalInputHint(selfUserInfo)
            } else {
                viewModel.selfUserInfo.observe(viewLifecycleOwner, onSelfUserInfoChanged)
                viewModel.getSelfUserInfo()
            }
        }
        // Single chats load the peer user so that the input panel can reflect the peer's status.
        if (it == TDSChannelType.SINGLE) {
            viewModel.getUser()
        }
    }

    /**
     * Null channels are skipped. Otherwise the parent is notified, the hint, content description
     * and remaining count are refreshed, and the prevent-cheat dialog may be shown.
     */
    private fun handleChannelUpdated(channel: TDSChannel?) {
        if (channel == null) return
        (parentFragment as? EventListener)?.onChannelUpdated(channel)
        if (spec.inputPanelConfig.showNicknameOnInputHint) {
            val nickname = channel.meInMembers?.nickname ?: ""
            val hint = "$nickname${spec.inputPanelConfig.inputHint}"
            inputPanelController.setHint(hint)
        }
        binding.tdsRvFragmentChannel.contentDescription = channel.subject
        refreshRemainingMsgCount()
        val rules = channel.rules ?: emptyList()
        // The dialog is limited to the ConfigProvider.TW_AUCTION provider and to single channels
        // with rules. In functional tests it needs the preference as well.
        if (shouldShowRuleDialog(rules) && TDSEnvironment.configProvider == ConfigProvider.TW_AUCTION) {
            if (channel.type == TDSChannelType.SINGLE
                && !channel.rules.isNullOrEmpty()
                && (!Constants.isFunctionalTest || PreferenceUtils.enablePreventCheatDialog)
            ) {
                // The last default rule with raw data is shown; the tag check keeps a second
                // dialog from stacking on one already open.
                channel.rules.findLast { it.isDefault && it.rawData != null }?.let { rule ->
                    if (childFragmentManager.findFragmentByTag("PreventCheatDialogFragment") == null) {
                        PreventCheatDialogFragment.newInstance(rule).apply {
                            setChannelDelegate(this@ChannelFragment.channelDelegate)
                        }.show(childFragmentManager, "PreventCheatDialogFragment")
                    }
                }
            }
        }
    }

    private fun handleFragmentResult(requestKey: String, bundle: Bundle) {
        // The key and bundle are ignored; any time-picker result opens the pending-bubble pager.
        launchPendingBubblePagerFragment()
    }

    private fun handleMessageBubblesUpdated(bubbles: List<MessageBubble>) {
        // Updates that arrive before the channel loads are dropped.
        if (viewModel.channel.value == null) {
            //channel 還沒更新，先略過處理訊息列表更新
            return
        }
        if (bubbles.isNotEmpty()) {
            displayEmptyView(null)
        } else if (spec.isTopicPreViewMode) {
            displayEmptyView(
                TDSEmptyViewConfig(
                    message = string(R.string.tds_topic_channel_empty_message_text)
                )
            )
        }
        (parentFragment as? TopicChannelFragment)?.notifyMessageRefreshCompleted(messageTotal = bubbles.size)

        // Only GROUP channels with blocked users hide bubbles. The flag is reset before each
        // check, so a user removed from the block list shows again.
        val blockedUserIds = service.blockedUserIds.value
        if (!blockedUserIds.isNullOrEmpty() && viewModel.channelType.value == TDSChannelType.GROUP) {
            // handle bubble that can be blocked
            for (bubble in bubbles) {
                bubble.isHiddenMessage = false
                val senderId = bubble.message?.sender ?: continue
                // Example: with blocked ["b"], a bubble from "a" is shown, one from "b" is hidden,
                // and one without a sender stays shown.
                bubble.isHiddenMessage = blockedUserIds.contains(senderId)
            }
        }
        // afterBubbleListSubmitted runs after the adapter has committed the diff, and only once
        // STARTED.
        bubbleListAdapter.submitList(bubbles) {
            lifecycle.launchWhenStarted {
                afterBubbleListSubmitted()
            }
        }
    }

    private fun handleMessageReadCountInfoUpdated(info: Map<String, Int>) {
        bubbleListAdapter.notifyMessageReadCount(info)
    }

    // endregion

    // region callbacks

    private fun handlePreviewModeUpdated(isPreviewMode: Boolean) {
        // Ignored before STARTED. Errors other than cancellation are logged and routed to
        // onErrorOccurred.
        try {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }

            // Entering preview swaps in the shortcut-free config, hides announcements and adds the
            // account-bar listener.
            if (isPreviewMode) {
                spec.inputPanelConfig = previewInputPanelConfig
                inputPanelController.getInputPanelView()?.replaceFunctions(
                    previewInputPanelConfig.broadcastViewerFunctions
                )
                binding.tdsChannelAnnouncement.visibility = View.GONE
                binding.tdsRvFragmentChannel.apply {
                    // The listener is added after a post and only once STARTED, so it is not
                    // attached in the middle of the current layout.
                    post {
                        lifecycleScope.launchWhenStarted {
                            addOnScrollListener(accountInfoShowListener)
                        }
                    }
                }
            } else {
                // The last viewed target is saved before the footer-free adapter is set, so the
                // position can be restored after the swap.
                viewModel.autoScrollHelper.saveLastViewedScrollTarget(layoutManager)
                binding.tdsRvFragmentChannel.removeOnScrollListener(accountInfoShowListener)
                binding.tdsFragmentChannelAccountInfo.visibility = View.GONE
                binding.tdsRvFragmentChannel.apply {
                    adapter = bubbleListAdapter
                }
                // Topic preview keeps announcements hidden and keeps its current input panel
                // config.
                if (!isTopicPreviewMode) {
                    binding.tdsChannelAnnouncement.visibility = View.VISIBLE
                    spec.inputPanelConfig = inputPanelConfig
                    inputPanelController.getInputPanelView()?.replaceFunctions(
                        inputPanelConfig.broadcastViewerFunctions
                    )
                }
            }
            if (!isTopicPreviewMode) {
                onAnnouncementLayoutChanged()
            }
            displayChallengeButton(true)
            refreshChannel()
        } catch (e: Throwable) {
            if (e !is CancellationException) {
                telemetryTracker.logEvent(e)
                onErrorOccurred(e)
            }
        }
    }

    private fun handleSelfUserInfoChanged(info: UserInfo) {
        updatePersonalInputHint(info)
    }

    private fun handleUserProfileChanged(userProfile: TDSUserProfile?) {
        // Waits until RESUMED, then force-refreshes the remaining message count for a non-null
        // profile.
        lifecycle.launchWhenResumed {
            if (userProfile != null) {
                refreshRemainingMsgCount(true)
            }
        }
    }

    private fun handleUserUpdated(availableUser: TDSImUser) {
        inputPanelController.onUserStatusUpdated(availableUser.status)
    }

    private fun handleViewCreatedClick() {
        // Only a valid campaign URL is opened, and only then is the click tracked with the current
        // check-in state.
        if (URLUtil.isValidUrl(dailyCheckInState?.campaignUrl)) {
            channelDelegate.onUrlClicked(dailyCheckInState?.campaignUrl.orEmpty())
            lifecycle.launchWhenResumed {
            }
            tracker.logDailyCheckInClick(
                binding.tdsBtnFragmentChannelChallenge.checkInState.i13nValue
            )
        }
    }

    private fun handleBubbleResult(
        requestKey: String,
        bundle: Bundle
    ) {
        val resultArgs = PendingBubblePagerFragment.ResultArgs(bundle)
        // The pager's request for a new bubble opens the group editor, which does nothing outside
        // BROADCAST channels.
        if (resultArgs.requestNewBubble) {
            openGroupBubbleEditor()
        }
    }

    private fun handleScheduleCountResult(
        requestKey: String,
        bundle: Bundle
    ) {
        updateScheduleMessageCount(
            PendingBubbleListFragment.ResultArg(bundle).scheduleBubbleCount
        )
    }

    // endregion

    // region internal and private methods

    // endregion

    // region internal and private methods

    /**
     * Open the single image fragment
     * @param imageUrl the image url from message
     */
    internal fun openImageSlideShow(imageUrl: String) {
        // Ignored before STARTED. The save button is enabled; downloads come back through
        // onImageDownloadClicked.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val fragment = ImageSlideshowFragment()
            fragment.arguments = ImageSlideshowFragment.FragmentArgs().apply {
                url = imageUrl
                showSaveButton = true
            }.bundle
            fragment.show(
                childFragmentManager,
                ImageSlideshowFragment::class.java.simpleName
            )
        }
    }

    internal fun playFeelingBubbleAnimation() {
        val feelingCounts: List<ChannelFeeling>? = viewModel.channelFeelingCounts.value
        // Example: counts [2, 0, 1] sum to 3, so the animation plays once and the flag is set. All
        // zeros or a null list leave the flag unset, so a later call can still play it.
        if (!isFeelingAnimationPlayed && feelingCounts != null) {
            val count = feelingCounts.sumOf { it.count }
            if (count > 0) {
                binding.tdsLayoutFragmentChannelFeelingAnimation.playFeelingAnimation(
                    feelingCounts
                )
                isFeelingAnimationPlayed = true
            }
        }
    }

    internal fun refreshRemainingMsgCount(forced: Boolean = false) {
        val currentChannel = viewModel.channel.value ?: return
        val type = viewModel.channel.value?.type
        // Only BROADCAST admins under OneIM with the limit banner enabled ask for limits; forced
        // is passed on to the viewmodel, and null results are skipped.
        if (type == TDSChannelType.BROADCAST &&
            isAdmin(currentChannel, UserProfileRegistry.currentRegisterId) &&
            UserProfileRegistry.isOneIM &&
            enableMessageLimit
        ) {
            viewModel.getChannelMsgLimit(forced).observe(
                viewLifecycleOwner
            ) { channelMsgLimit ->
                updateRemainingMsgInfo(type, channelMsgLimit ?: return@observe)
            }
        }
    }

    private fun shouldShowRuleDialog(rules: List<TDSChannel.Rule>): Boolean {
        // The prevent-cheat preference forces the dialog for every rule set.
        if (PreferenceUtils.enablePreventCheatDialog) {
            return true
        }
        if (rules.isEmpty()) {
            return false
        }

        val activeRule = rules.lastOrNull { it.isDefault && it.rawData != null }
        // Compares the SHA-256 of the active rule's message with the stored value. A match, or no
        // rule with raw data, skips the dialog.
        val lastMessage = HashUtils.sha256Encrypt(activeRule?.message ?: "").orEmpty()
        if (lastMessage == PreferenceUtils.lastRuleMessage || activeRule?.rawData == null) {
            return false
        }

        return true
    }

    private fun showBubbleEditor(
        bubbleEditor: TDSBubbleEditorFragment,
        popBackTag: String? = null,
        updatePosition: Int = -1
    ) {
        // Adds the update position (-1 by default) and this instance's request key, so the
        // editor's results come back to this fragment.
        bubbleEditor.arguments = (bubbleEditor.arguments ?: Bundle()).apply {
            putInt("update_position", updatePosition)
            putString("arg_request_key", requestKeyPrefix)
        }
        if (bubbleEditor is DefaultCollectionBubbleEditorFragment) {
            bubbleEditor.channelDelegate = channelDelegate
        }
        findNavController().push(bubbleEditor) {
            addToBackStack(popBackTag)
        }
    }

    /**
     * The coupon branch returns early without an entity alias, which also skips the tracking
     * below. An exception inside the try still reaches the tracking call.
     */
    private fun showBubbleEditorByFunction(function: TDSInputPanelFunction) {
        // Failures while opening the editor are ignored
        try {
            val bubbleEditor: TDSBubbleEditorFragment
            when (function.tag) {
                "tag_carousel" -> {
                    bubbleEditor = CarouselMessageBubbleEditorFragment().apply {
                        setChannelDelegate(channelDelegate)
                    }
                }
                "tag_biz_connect_discount" -> {
                    val bizConnectEntity = viewModel.bizConnectEntity.value ?: return
                    val alias = bizConnectEntity.alias ?: return

                    bubbleEditor = BizConnectCouponEditorFragment().apply {
                        arguments = BizConnectCouponEditorFragment.FragmentArgs().apply {
                            entityAlias = alias
                        }.bundle
                        setChannelDelegate(channelDelegate)
                    }
                }
                else -> {
                    // Other tags come from the registry, which throws when none was set; the catch
                    // below absorbs that.
                    bubbleEditor =
                        bubbleEditorRegistry.createBubbleEditorFactory(tag = function.tag).create()
                }
            }

            showBubbleEditor(bubbleEditor, popBackTag = "DraftBubbleEditorFragment")
        } catch (e: Throwable) {
        }

        tracker.logOptionClick(functionTag = function.tag)
    }

    /**
     * Needs the channel, its id, the header config and the type. Returns when the sheet is already
     * showing, so only one opens.
     */
    private fun showChannelInfoFragment() {
        val channel = viewModel.channel.value ?: return
        val permanentId = viewModel.channel.value?.id ?: return
        val headerConfig = viewModel.headerConfig.value ?: return
        val channelType = viewModel.channelType.value ?: return
        if (childFragmentManager.findFragmentByTag("ChannelInfoFragment") != null) return

        val isBlocked = (headerConfig.isInBlacklist == true)
        val subscription = (channel.meInMembers?.subscription == true)
        val bizConnectEntity = viewModel.bizConnectEntity.value
        // Example: no entity and a null memberTotal give 0, which coerceAtLeast shows as 1; an
        // entity with friendCount 12 gives 12.
        val friendCount = bizConnectEntity?.friendCount
            ?: channel.memberTotal?.toInt()
            ?: 0
        val memberCount = friendCount.coerceAtLeast(1)
        val functions = getChannelFunctions(channel, channelType, headerConfig, bizConnectEntity)

        ChannelInfoFragment().apply {
            arguments = ChannelInfoFragment.FragmentArgs().apply {
                channelId = permanentId
                this.channelType = channelType
                config = ChannelInfoConfig(
                    name = bizConnectEntity?.title ?: headerConfig.title,
                    imageUrl = headerConfig.avatarUrl ?: channel.imageUrl,
                    description = bizConnectEntity?.description,
                    badgeUrl = bizConnectEntity?.badges?.getFirstBadgeUrl(),
                    memberCount = memberCount,
                    isChannelBlocked = isBlocked,
                    isSearchEnabled = enableSearch,
                    isNotificationEnabled = subscription,
                    channelFunctions = functions
                )
            }.bundle
            setEventListener(onChannelInfoFragmentEvent)
        }.show(childFragmentManager, "ChannelInfoFragment")
    }

    private fun showDropDownMenu() {
        val channel = viewModel.channel.value ?: return
        val headerConfig = viewModel.headerConfig.value ?: return
        val channelType = viewModel.channelType.value ?: return
        // Without the header's more icon there is nothing to anchor to, so no menu opens.
        val moreIv = channelHeaderController.channelHeaderView?.moreIv ?: return
        val bizConnectEntity = viewModel.bizConnectEntity.value
        if (childFragmentManager.findFragmentByTag("ChannelInfoFragment") != null) return

        val functions = getChannelFunctions(channel, channelType, headerConfig, bizConnectEntity)
        ChannelHeaderMenuPopupWindow(requireThemedContext(), functions).apply {
            onFunctionClickListener = {
                when (it.tag) {
                    "tag_share" -> {
                        onChannelInfoFragmentEvent.onShareClicked()
                    }
                    "tag_qr_code" -> {
                        onChannelInfoFragmentEvent.onQrCodeClicked()
                    }
                    else -> {
                        channelDelegate.onInputPanelFunctionClicked(it)
                    }
                }
            }
            isFocusable = true

            // Raise the menu so it starts 16dp below the top of the more button
            val offsetY = -(moreIv.measuredHeight - getDpInt(16))

            showAsDropDown(
                moreIv,
                0, // xOff
                offsetY // yOff
            )
        }
    }

    /**
     * Returns true only when the popup is shown, which needs at least one action. When clicks are
     * disabled it returns false without pausing video or recording the event.
     */
    internal fun showMessageBubblePopupWindow(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int, showMenu: Boolean): Boolean {
        if (!viewModel.isClickEventEnabled()) {
            return false
        }
        autoPlayManager?.pausePlayingVideo()

        longClickEvent = BubbleLongClickEvent(bubble, messageBubbleView)

        val customMessageViewDelegate = channelDelegate.getCustomMessageViewDelegate()
        val highlightFeeling = viewModel.channelFeelings.value?.mapNotNull {
            FeelingPickerType.convertByFeeling(it)
        } ?: emptyList()
        val blockUserIds = service.blockedUserIds.value ?: emptyList()

        // The popup's top bound is the header's y on screen, or 0 without a header. A bubble is
        // flagged hidden when its sender is blocked.
        val popupWindow = MessageBubblePopupWindow(
            context = requireThemedContext(),
            channel = viewModel.channel.value,
            messageBubble = bubble,
            listener = onMessageBubblePopupEvent,
            customMessageViewDelegate = customMessageViewDelegate,
            getTopBoundViewPosY = {
                IntArray(2).also { channelHeaderController.channelHeaderView?.getLocationOnScreen(it) }
                    .getOrNull(1) ?: 0
            },
            channelFeelings = highlightFeeling,
            showActionMenuContainer = showMenu,
            isHideMessage = blockUserIds.contains(bubble.message?.sender ?: "")
        )
        messageBubblePopupWindow = popupWindow

        var result = false
        popupWindow.apply {
            if (totalActionCount != 0) {
                showAtLocation(messageBubbleView, Gravity.NO_GRAVITY, x, y)
                result = true
                tracker.logMessageClick(
                    i13nValue = TrackLinkName.Message.i13nValue
                )
            }
        }
        return result
    }

    /**
     * Leaves the channel only after the user confirms; the delegate then closes the screen.
     */
    private suspend fun exitChannelClicked(title: String, subTitle: String) {
        // Leaving waits for the confirmation; a cancel changes nothing.
        if (dialogFactory.confirmLeaveChannel(getThemedContext(), childFragmentManager, title, subTitle)) {
            viewModel.exitChannel()
            channelDelegate.onLeaveChannelClicked()
        }
    }

    /**
     * [isEnabled] is the requested state. The listener hears the new state only after the server
     * took it; a failure goes to the error handler.
     */
    private suspend fun notificationClicked(isEnabled: Boolean, listener: InputPanelFunctionStatusListener) {
        when (val result = viewModel.updateNotificationState(isEnabled)) {
            is UpdateNotificationResult.Succeed -> listener.onFunctionStatusChanged("tag_notification", isEnabled)
            is UpdateNotificationResult.Failed -> onErrorOccurred(result.error)
        }
    }

    /**
     * Needs a peer user id. The change runs asynchronously in viewModelScope, while the click is
     * tracked right away whatever the outcome.
     */
    internal fun updateChannelBlockState(
        isBlocked: Boolean,
        listener: InputPanelFunctionStatusListener? = null
    ) {
        val peerUserId = viewModel.peerUserId ?: return
        viewModel.viewModelScope.launch {
            updateChannelBlockStateAsync(isBlocked, this@ChannelFragment, peerUserId, listener)
        }

        if (isBlocked) {
            tracker.logMoreClick(i13nValue = TrackLinkName.Block.i13nValue)
        } else {
            tracker.logMoreClick(i13nValue = TrackLinkName.UnBlock.i13nValue)
        }
    }

    private fun updateDailyCheckInState(hasCheckedIn: Boolean) {
        TDSLog.d(TAG, "updateDailyCheckInState is $hasCheckedIn")
        // true shows CheckedIn; false shows NotCheckedIn.
        if (hasCheckedIn) {
            binding.tdsBtnFragmentChannelChallenge.setCheckInState(
                ChallengeFloatingButton.CheckInState.CheckedIn
            )
        } else {
            binding.tdsBtnFragmentChannelChallenge.setCheckInState(
                ChallengeFloatingButton.CheckInState.NotCheckedIn
            )
        }
    }

    private fun updatePersonalInputHint(info: UserInfo) {
        // An absent nickname or avatar becomes an empty string.
        inputPanelController.setHint(
            string(
                R.string.tds_input_panel_nickname_hint,
                info.nickname ?: ""
            )
        )
        inputPanelController.setHintAvatar(info.avatar ?: "")
    }

    /**
     * Bundle-backed arguments. onCreate requires channelId and spec and throws when either is
     * null.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {

        var channelId: String? by StringArg()

        var spec: TDSChannelTabUiSpec? by ParcelableArg()

        /**
         * Whether this channel fragment is launched from in app
         */
        var launchFromInternal: Boolean by BooleanArg()

        /**
         * Navigate config passed to the channel fragment
         */
        internal var navigateSearchResultConfig: NavigateSearchResultConfig? by ParcelableArg()

        /**
         * Function placed in input panel
         */
        var inputPanelFunction: TDSInputPanelFunction? by ParcelableArg()

        var referralUrl: String? by StringArg()

        var dailyCheckInState: TDSDailyCheckInState? by ParcelableArg()
    }

    val backgroundView: ViewGroup
        get() = binding.tdsFlFragmentChannelContentBackground

    val coverForegroundView: ViewGroup
        get() = binding.tdsFlFragmentChannelCoverForeground

    /**
     * Null before STARTED, even when the viewmodel already has a channel; the same holds for
     * entityAlias and peerUserId.
     */
    val channel: TDSChannel?
        get() = if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) viewModel.channel.value else null

    val entityAlias: String?
        get() = if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) viewModel.bizConnectEntity.value?.alias else null

    val peerUserId: String?
        get() = if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) viewModel.peerUserId else null

    val headerStatusView: TextView?
        get() = channelHeaderController.channelHeaderView?.statusTv

    val headerTitleView: TextView?
        get() = channelHeaderController.channelHeaderView?.titleTv

    val inputPanelView: View?
        get() = inputPanelController.getInputPanelView()

    private fun updateRemainingMsgInfo(channelType: TDSChannelType?, limit: ChannelMsgLimit) {
        // Ignored before CREATED. The banner shows only for BROADCAST with a limit, and the text
        // turns the price colour when 0 messages remain.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            binding.tdsChannelMessageLimitationContainer.isVisible =
                channelType == TDSChannelType.BROADCAST && !limit.isNoLimit()
            binding.tdsChannelMessageLimitationContent.text =
                string(R.string.tds_channel_message_limit_text, limit.remainingMsgCount())
            val textColor = if (limit.remainingMsgCount() == 0) tdsTextPrice else tdsTextPrimary
            binding.tdsChannelMessageLimitationContent.setTextColor(textColor)
        }
    }

    private fun updateScheduleMessageCount(count: Int) {
        // The count fills the pending-messages button label.
        val text = string(R.string.tds_btn_show_pending_messages, count)
        inputPanelController.setSecondaryButtonText(text)
    }

    internal fun useDefaultConfig() {
        // Also called as the fallback by loadPermanentMenu.
        addPermanentMenuToInputPanel(defaultPermanentMenuConfig)
    }

    /**
     * The header is shared; the controller reapplies its stored config and listener when a header
     * is attached.
     */
    fun onAttachChannelHeader(channelHeader: ChannelHeader) {
        channelHeaderController.onAttachChannelHeader(channelHeader)
    }

    fun onAttachInputPanel(inputPanel: InputPanel) {
        inputPanelController.onAttachInputPanel(inputPanel)
    }

    /**
     * The order matters: prefix, then arguments, the delegate check, the viewmodel, the session,
     * the core listener and the result listener. Preview mode swaps the input config here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored prefix keeps result keys stable across recreation, so pending child results
        // still match.
        requestKeyPrefix = savedInstanceState?.getString(KEY_REQUEST_KEY_PREFIX) ?: "ChannelFragment: ${now()}:"

        val args = FragmentArgs(requireArguments())
        inputPanelFunction = args.inputPanelFunction
        channelId = requireNotNull(args.channelId)
        spec = requireNotNull(args.spec)
        navigateSearchResultConfig = args.navigateSearchResultConfig
        launchFromInternal = args.launchFromInternal
        isTopicPreviewMode = spec.isTopicPreViewMode
        referralUrl = args.referralUrl
        dailyCheckInState = args.dailyCheckInState

        // The preview copy has its shortcuts emptied. It replaces spec.inputPanelConfig in
        // preview mode, so inputPanelConfig keeps a separate copy taken before that swap.
        previewInputPanelConfig = spec.inputPanelConfig.copy(shortcuts = emptyList())

        inputPanelConfig = spec.inputPanelConfig.copy()

        // Without a channel delegate the fragment cannot work, so it removes itself.
        if (!::channelDelegate.isInitialized) {
            // Removal is committed allowing state loss; returning here leaves viewModel
            // uninitialized.
            parentFragment?.childFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }

        // The provider holds the fragment weakly, and onDestroy clears it.
        channelDelegate.componentProvider = ChannelComponentProvider(
            channelId = channelId,
            fragmentRef = WeakReference(this@ChannelFragment),
        )

        viewModel = ViewModelProvider(
            this,
            ChannelViewModelFactory(
                channelId,
                messageExtraDataSource,
                channelDelegate,
                spec,
                tracker,
                telemetryTracker,
                isTopicPreviewMode
            )
        )[ChannelViewModel::class.java]

        closeBehavior = ChannelCloseBehavior(this, viewModel, inputPanelController)

        TDSCoreServiceManager.startSession(channelId)

        service.registerCoreListener(imCoreListener)

        setFragmentResultListener(this, "$requestKeyPrefix$SCHEDULE_MESSAGE_TIME_PICKER", this) { requestKey, bundle ->
            handleFragmentResult(requestKey, bundle)
        }

        if (viewModel.isPreviewMode) {
            spec.inputPanelConfig = previewInputPanelConfig
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.tds_fragment_channel, container, false)

    /**
     * Each step is guarded because onCreate may have returned early. GROUP channels refresh the
     * group list in a fresh MainScope.
     */
    override fun onDestroy() {
        if (::channelDelegate.isInitialized) {
            channelDelegate.componentProvider = null
        }
        if (::viewModel.isInitialized) {
            viewModel.updateUserBehavior(UserBehavior.ExitChannel, coroutineScope)
            if (viewModel.channelType.value == TDSChannelType.GROUP) {
                MainScope().launch {
                    TDSCoreServiceManager.refreshGroupChannelList()
                }
            }
        }
        service.unregisterCoreListener(imCoreListener)
        super.onDestroy()
    }

    /**
     * Saves the current scroll target, or forwards an existing one under the restore key, then
     * detaches every handler so the viewmodel holds no view callbacks.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onDestroyView() {
        InputPanelFunctionRepository.unregisterObserver(channelId, inputPanelFunctionsObserver)
        emojiAnimation.detach()
        feelingAnimation.detach()
        val lastViewedScrollTarget = viewModel.autoScrollHelper.lastViewedScrollTarget
        if (lastViewedScrollTarget == null) {
            viewModel.autoScrollHelper.saveLastViewedScrollTarget(layoutManager)
        } else {
            FragmentEventHub.call(requestKeyOfRestoreLastViewedScrollTarget, lastViewedScrollTarget)
        }
        viewModel.showToastHandler = null
        viewModel.onErrorOccurred = null
        viewModel.onSendingMessagePeerBlockedOccurred = null
        viewModel.requestDisplayBubblesIndexRangeHandler = null
        viewModel.onMessageReceived = null
        viewModel.progressUpdateHandler = null
        viewModel.onDismiss = null
        viewModel.onTopicPreviewErrorOccurred = null
        // Tells listeners on "HasMessageSent" plus the channel id when this visit sent a message.
        if (viewModel.hasSentMessage.value == true) {
            FragmentEventHub.call("HasMessageSent$channelId", Unit)
        }
        VideoTrackerManager.removeTracker(channelId)
        service.blockedUserIds.removeObserver(blockUserListObserver)
        super.onDestroyView()
    }

    override fun onDetach() {
        // Ends the session started in onCreate.
        TDSCoreServiceManager.endSession(channelId)
        super.onDetach()
    }

    fun onDetachChannelHeader(channelHeader: ChannelHeader) {
        channelHeaderController.onDetachChannelHeader()
    }

    fun onDetachInputPanel(inputPanel: InputPanel) {
        inputPanelController.onDetachInputPanel()
    }

    /**
     * Clones the inflater with the TDS style and the spec's forced theme, so all views in this
     * fragment use that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        return defaultInflater.cloneInContext(requireContext().withTdsStyle(spec.forceThemeId))
    }

    override fun onImageDownloadClicked(imageUrl: String) {
        channelDelegate.onImageDownloadClicked(imageUrl)
    }

    override fun onResume() {
        super.onResume()
        // The check-in state is fetched again on each resume only when this screen was opened with
        // one.
        if (dailyCheckInState != null) {
            viewModel.fetchDsDailyCheckIn()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("arg_request_key", requestKeyPrefix)
    }

    override fun onStart() {
        super.onStart()
        // Skips fetching when the current property no longer matches the one captured at
        // construction. Topic preview refreshes topic data instead.
        if (PropertyRegistry.isMatchCurrentProperty(property)) {
            if (isTopicPreviewMode) {
                viewModel.refreshTopicChannel()
            } else {
                viewModel.fetchData()
            }
        }
    }

    override fun onStop() {
        // onDestroy records ExitChannel as well.
        viewModel.updateUserBehavior(UserBehavior.ExitChannel)
        super.onStop()
    }

    /**
     * Wires the view: click handlers, themed colours, animations, viewmodel callbacks, LiveData
     * observers, the list, result listeners and event hub callbacks, then topic-preview layout
     * changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsBtnFragmentChannelChallenge.setOnClickListener {
            dailyCheckInState?.let { state ->
                handleViewCreatedClick()
            }
        }

        dailyCheckInState?.let { state ->
            state.appId.getRewardType()?.let { type ->
                binding.tdsBtnFragmentChannelChallenge.setRewardType(type)
            }
        }
        dialogFactory = DialogueFactory()
        tdsTextPrimary = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTextPrimary)

        tdsTextPrice = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTextPrice)

        // The loading stub is inflated once per view, and showLoading drives its visibility.
        val loadingView = binding.tdsChannelLoadingViewStub.inflate()

        binding.tdsIvFragmentChannelBackToBottom.getThrottle().setOnClickListener {
            collapseAnnouncementsIfExpanded()
            viewModel.refreshOrScrollToBottom()
        }

        binding.tdsFragmentChannelScrollToTop.getThrottle().setOnClickListener {
            if (viewModel.isPreviewMode || isTopicPreviewMode) {
                // When in preview mode, simply scroll to top.
                binding.tdsRvFragmentChannel.smoothScrollToPosition(0)
            } else {
                // Outside preview it scrolls to 20, the same position at which
                // scrollToTopVisibilityListener hides the button.
                binding.tdsRvFragmentChannel.smoothScrollToPosition(20)
            }
            binding.tdsFragmentChannelScrollToTop.isVisible = false
        }

        emojiAnimation.attach(requireThemedContext(), binding.tdsLottieFragmentChannelEmoji)
        feelingAnimation.attach(requireThemedContext(), binding.tdsLottieFragmentChannelFeeling)
        viewModel.showToastHandler = showToastHandler
        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.onTopicPreviewErrorOccurred = onTopicPreviewErrorOccurred
        viewModel.onSendingMessagePeerBlockedOccurred = onSendingMessagePeerBlockedOccurred
        viewModel.requestDisplayBubblesIndexRangeHandler = requestDisplayBubblesIndexRangeHandler
        viewModel.onMessageReceived = onMessageReceived
        viewModel.progressUpdateHandler = progressUpdateHandler
        viewModel.onDismiss = ChannelCloseDelayCallback(closeBehavior)
        viewModel.headerConfig.observe(viewLifecycleOwner) {
            // The header config takes the launch flags before the controller gets it.
            it?.launchFromInternal = FragmentArgs(requireArguments()).launchFromInternal
            it?.launchTopicChannelInternal = spec.launchTopicChannelInternal
            channelHeaderController.config = it
        }
        viewModel.channelFunctions.observe(viewLifecycleOwner) { channelFunctions ->
            spec.inputPanelConfig = spec.inputPanelConfig.copy(
                functions = if (channelFunctions.size > 4) {
                    channelFunctions.transferToExtendedFunctions()
                } else {
                    channelFunctions
                }
            )

            inputPanelController.getInputPanelView()?.replaceFunctions(spec.inputPanelConfig.functions)
        }
        viewModel.channel.observe(viewLifecycleOwner, onChannelUpdated)
        viewModel.channelType.observe(viewLifecycleOwner, onChannelTypeUpdated)
        viewModel.displayBubbles.observe(viewLifecycleOwner, onMessageBubblesUpdated)
        viewModel.messageReadCountMap.observe(viewLifecycleOwner, onMessageReadCountInfoUpdated)
        viewModel.bizConnectEntity.observe(viewLifecycleOwner) { onBizConnectEntityUpdated(it) }
        viewModel.bizConnectFriend.observe(viewLifecycleOwner) { onBizConnectFriendAdded(it) }
        viewModel.channelFeelings.observe(viewLifecycleOwner) { onChannelFeelingsUpdated(it) }
        viewModel.user.observe(viewLifecycleOwner, onUserUpdated)
        viewModel.previewMode.observe(viewLifecycleOwner, onPreviewModeUpdated)

        viewModel.announcements.observe(viewLifecycleOwner) { data ->
            binding.tdsChannelAnnouncement.isVisible = !viewModel.isPreviewMode
            binding.tdsChannelAnnouncement.setData(data)
            onAnnouncementLayoutChanged()
        }

        viewModel.showLoading.observe(viewLifecycleOwner, Observer(LoadingVisibilityObserver(loadingView)))

        viewModel.replyMessagePreview.observe(viewLifecycleOwner) { replyMessageViewUiSpec ->
            inputPanelController.setReplyMessagePreview(replyMessageViewUiSpec)
        }

        viewModel.inputPanelStickers.observe(viewLifecycleOwner) { stickers ->
            inputPanelController.setStickerSuites(stickers)
        }
        viewModel.inputPanelFeelings.observe(viewLifecycleOwner) { feelings ->
            inputPanelController.setChannelFeelings(feelings)
        }

        viewModel.inputPanelStatus.observe(viewLifecycleOwner) { keyboardStatus ->
            inputPanelController.setKeyboardStatus(keyboardStatus)
        }

        viewModel.refreshHint.observe(viewLifecycleOwner) { newHint ->
            if (newHint == true) {
                binding.tdsIvFragmentChannelBackToBottom.isVisible = true
                binding.tdsTvFragmentChannelUnreadCount.isVisible = true
                displayChallengeButton(isPopup = false)
            }
        }

        viewModel.channelCanPin.observe(viewLifecycleOwner) {
            binding.tdsChannelAnnouncement.enableDeletion(it == true)
        }

        viewModel.announcementRule.observe(viewLifecycleOwner) { rule ->
            binding.tdsChannelAnnouncement.setRule(rule ?: "")
        }
        viewModel.onFirstPageLoadedEvent.observe(viewLifecycleOwner) { hasUnreadMessage ->
            lifecycle.launchWhenResumed { updateScrollToTopVisibility(hasUnreadMessage) }
        }

        InputPanelFunctionRepository.registerObserver(channelId, inputPanelFunctionsObserver)
        service.blockedUserIds.observe(viewLifecycleOwner, blockUserListObserver)

        viewModel.dailyCheckIn.observe(viewLifecycleOwner) {
            updateDailyCheckInState(it == true)
        }
        channelHeaderController.listener = ChannelHeaderLifecycleEventListener(
            viewLifecycleOwner.lifecycle,
            WeakReference(onChannelHeaderEvent)
        )
        binding.tdsChannelAnnouncement.setListener(onAnnouncementEvent)

        binding.tdsFragmentChannelAccountInfo.setEventListener(object : AccountInfoView.EventListener {
            override fun onAddFriendClicked() {
                handleAddFriendClicked()
            }
        })

        viewModel.bcSubscription.observe(viewLifecycleOwner) { bcSubscription ->
            binding.tdsChannelMessageLimitationUpgrade.text = bcSubscription.text
            binding.tdsChannelMessageLimitationUpgrade.getThrottle().setOnClickListener(
                BcSubscriptionClickListener(this, bcSubscription)
            )
        }

        // The observers above deliver only once the view is STARTED, after this call has set
        // layoutManager.
        initRecyclerView()

        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
        setFragmentResultListener(
            "${requestKeyPrefix}PendingBubblePagerFragment",
            this
        ) { requestKey, bundle ->
            handleBubbleResult(requestKey, bundle)
        }

        setFragmentResultListener(
            "$requestKeyPrefix${PendingBubbleListFragment.SCHEDULE_COUNT}",
            this
        ) { requestKey, bundle ->
            handleScheduleCountResult(requestKey, bundle)
        }

        setFragmentResultListener(
            "${requestKeyPrefix}BubbleEditorPickerFragment",
            this
        ) { _, bundle ->
            val args = BubbleEditorPickerFragment.ResultArgs(bundle)
            args.selectedFunction?.let { function ->
                showBubbleEditorByFunction(function)
            }
        }
        // Keys carry requestKeyPrefix, so callbacks from editors opened by another channel
        // instance do not reach this one.
        FragmentEventHub.setCallback("${requestKeyPrefix}TDSBubbleEditorFragment.onEditorClose", viewLifecycleOwner, onEditorClosed)
        FragmentEventHub.setCallback("${requestKeyPrefix}TDSBubbleEditorFragment.onMessageCreated", viewLifecycleOwner, EditorMessageCallback(this))
        FragmentEventHub.setCallback("${requestKeyPrefix}TDSBubbleEditorFragment.onDataCreated", viewLifecycleOwner, onEditorDataCreated)
        FragmentEventHub.setCallback("${requestKeyPrefix}DraftBubbleEditorFragment.onSubmit", viewLifecycleOwner, onSubmitDraftBubbles)
        FragmentEventHub.setCallback("${requestKeyPrefix}DraftBubbleEditorFragment.onEdit", viewLifecycleOwner, onEditDraftBubble)
        FragmentEventHub.setCallback(requestKeyOfRestoreLastViewedScrollTarget, viewLifecycleOwner, onRestoreLastViewedScrollTarget)

        if (UserProfileRegistry.isOneIM()) {
            FragmentEventHub.setCallback("${requestKeyPrefix}ScheduleMessageTimePickerFragment.onSEND", viewLifecycleOwner, onSendBubble)
            FragmentEventHub.setCallback("${requestKeyPrefix}PendingBubblePagerFragment.onCancel", viewLifecycleOwner, onCancelMessage)
        }

        // Search navigation runs only for message types that the search API supports.
        navigateSearchResultConfig?.let {
            if (it.msgType.isSearchSupportedByPAPI()) {
                navigateSearchResult(it)
            }
        }

        if (!isTopicPreviewMode) {
            viewModel.articleMessages.observe(viewLifecycleOwner) { data ->
                binding.tdsFragmentChannelRelatedArticle.isVisible = data.isNotEmpty() && viewModel.channel.value?.isNtkChannel() == true
                binding.tdsFragmentChannelRelatedArticle.setData(data)
            }
            binding.tdsFragmentChannelRelatedArticle.setOnItemClickListener(onRelatedArticleItemClickListener)
        }

        // Topic preview unpins the empty view's bottom, puts loading under the 25% guideline with
        // wrap height, adds 24dp top padding and uses the level-3 background.
        if (isTopicPreviewMode) {
            ConstraintSet().also {
                it.clone(binding.tdsChannelContainer)
                it.clear(R.id.tds_empty_view, ConstraintSet.BOTTOM)
                it.connect(
                    loadingView.id,
                    ConstraintSet.TOP,
                    R.id.tds_channel_guideline_percent_25,
                    ConstraintSet.BOTTOM
                )
                it.applyTo(binding.tdsChannelContainer)
            }

            ConstraintSet().also {
                it.clone(binding.tdsEmptyView)
                it.clear(R.id.tds_empty_view_desc, ConstraintSet.BOTTOM)
                it.applyTo(binding.tdsEmptyView)
            }

            binding.tdsEmptyView.setPadding(binding.tdsEmptyView.paddingLeft,
                24.getDpInt(),
                binding.tdsEmptyView.paddingRight,
                binding.tdsEmptyView.paddingBottom
            )

            loadingView.updateLayoutParams { height = ConstraintSet.WRAP_CONTENT }

            val background = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsBackgroundLevel3)
            binding.tdsRvFragmentChannel.setBackgroundColor(background)
            binding.tdsEmptyView.setBackgroundColor(background)
        }
    }

    fun refreshChannel() {
        viewModel.refreshChannel()
    }

    /**
     * Only in topic preview; it clears the empty view and marks the refresh so the next list jump
     * is not animated.
     */
    fun refreshTopicChannel() {
        if (spec.isTopicPreViewMode) {
            displayEmptyView(null)
            handleTopicRefreshing = true
            viewModel.refreshTopicChannel()
        }
    }

    /**
     * @param msgLimit Non null value will restrict message editing, media or text uploading under this channel
     * @param openBubbleTypePicker True to pop up bubble type picker automatically.
     */
    fun openGroupBubbleEditor(
        msgLimit: ChannelMsgLimit? = null,
        openBubbleTypePicker: Boolean = false
    ) {
        // Only BROADCAST channels open the draft editor; other types do nothing.
        if (viewModel.channelType.value == TDSChannelType.BROADCAST) {
            val editorChannelId = channelId
            val fragment = DraftBubbleEditorFragment()
            val args = DraftBubbleEditorFragment.FragmentArgs::class.java.newInstance()
            args.config = DraftBubbleEditorFragmentConfig(
                    editorChannelId,
                    emptyList()
            )
            args.openBubbleTypePickerByDefault = openBubbleTypePicker
            args.msgLimitation = msgLimit
            args.requestKey = requestKeyPrefix
            fragment.arguments = args.bundle
            fragment.setMessageExtraDataSource(viewModel.extraDataSource)
            fragment.setChannelDelegate(channelDelegate)
            fragment.setErrorHandlerFactory(errorHandlerFactory)
            findNavController().push(fragment) { addToBackStack("pop_back_tag_back_to_channel") }
        }
    }

    /**
     * The validation result is reported even for invalid content. Posting needs STARTED and copies
     * event, reply and link ids onto a message rebuilt from the content.
     */
    fun sendMessage(
        message: TDSMessage,
        validationCallback: TDSValidationCallback
    ) {
        (message.content ?: TDSMessageContentUnsupported()).also { contentValue ->
            val contentValid = contentValue.isValid()
            validationCallback.onVerified(contentValid)

            if (contentValid) {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    viewModel.postMessage(contentValue.createMessage().apply {
                        event = message.event
                        replyMsgId = message.replyMsgId
                        linkedChannelId = message.linkedChannelId
                        linkedMsgId = message.linkedMsgId
                    })
                }
            }
        }
    }

    fun sendMessages(messages: List<TDSMessage>, resultCallback: TDSCallback<Unit>?) {
        // Suspends until STARTED; the callback fires after postMessages returns.
        lifecycle.launchWhenStarted {
            viewModel.postMessages(messages)
            resultCallback?.onSuccess(Unit)
        }
    }

    fun sendScheduleMessage(
        messages: List<TDSMessage>,
        timeToSend: Long,
        validationCallback: TDSValidationCallback,
        resultCallback: TDSCallback<Unit>?
    ) {
        // Each message is validated in order, and the first invalid one, or a state below STARTED,
        // stops everything. Example: with 3 messages and the 2nd invalid, the callback gets true
        // and then false, and nothing is scheduled.
        for (message in messages) {
            val contentValid = (message.content ?: TDSMessageContentUnsupported()).isValid()
            validationCallback.onVerified(contentValid)

            if (!(contentValid && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
                return
            }
        }

        lifecycle.launchWhenStarted {
            viewModel.postScheduleMessage(timeToSend, messages, null)
            resultCallback?.onSuccess(Unit)
        }
    }

    fun sendImage(imagePath: String) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            viewModel.postImageMessage(imagePath)
        }
    }

    fun removeAttachedMessage(message: TDSMessage) {
        viewModel.removeAttachedMessage(message)
    }

    fun rebindMessage(message: TDSMessage) {
        // Rebinds only the visible bubbles whose messageId matches.
        viewModel.updateCurrentVisibleBubbles {
            // Limits the rebind to visible bubbles with the same messageId; if none are visible,
            // nothing is rebound.
            it.message?.messageId == message.messageId
        }
    }

    fun sendVideoMessage(videoUri: Uri, listener: TDSCallback<Uri>) {
        // Needs only CREATED, unlike the other send methods.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            viewModel.postVideoMessage(videoUri, listener)
        }
    }

    fun setInputPanelBlockView(blockView: View?) {
        // Clears the container before adding, so at most one block view shows; null hides the
        // container.
        binding.tdsVgFragmentChannelBlockingViewContainer.removeAllViews()

        if (blockView != null) {
            binding.tdsVgFragmentChannelBlockingViewContainer.addView(blockView)
        }

        binding.tdsVgFragmentChannelBlockingViewContainer.visibility = when {
            blockView == null -> View.GONE
            else -> View.VISIBLE
        }
    }

    fun setBubbleEditorRegistry(registry: TDSBubbleEditorRegistry?) {
        _bubbleEditorRegistry = registry
    }

    /**
     * Use this to override default channelDelegate for ChannelFragment
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        this.channelDelegate = delegate
    }

    /**
     * Use to override default ErrorHandlerFactory which handles exceptions thrown from Channel.
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    /**
     * Use this to provide custom messageExtraDataSource into ChannelFragment
     */
    fun setMessageExtraDataSource(dataSource: MessageExtraDataSource) {
        this.messageExtraDataSource = dataSource
    }

    companion object {
        /**
         * Prefix of the event key that onDestroyView sends with the channel id.
         */
        const val HAS_MESSAGE_SENT = "HasMessageSent"
        const val TAG = "ChannelFragment"
        /**
         * Same key that onSaveInstanceState writes as a literal.
         */
        private const val KEY_REQUEST_KEY_PREFIX = "arg_request_key"
        private const val SCHEDULE_MESSAGE_TIME_PICKER = "ScheduleMessageTimePickerFragment"

        /**
         * Writes the arguments built by the block into a fresh bundle on the fragment.
         */
        private fun ChannelFragment.withArgs(block: FragmentArgs.() -> Unit): ChannelFragment = apply {
            arguments = FragmentArgs().apply(block).bundle
        }

        /**
         * Without an input panel function, daily check-in state or referral URL.
         */
        internal fun newInstance(channelId: String, spec: TDSChannelTabUiSpec, navigateSearchResultConfig: NavigateSearchResultConfig? = null, launchFromInternal:Boolean): ChannelFragment {
            return ChannelFragment().withArgs {
                this.channelId = channelId
                this.spec = spec
                this.navigateSearchResultConfig = navigateSearchResultConfig
                this.launchFromInternal = launchFromInternal
            }
        }
        /**
         * Also carries an input panel function, and optionally daily check-in state and a referral
         * URL.
         */
        internal fun newInstance(channelId: String, spec: TDSChannelTabUiSpec, navigateSearchResultConfig: NavigateSearchResultConfig? = null, launchFromInternal:Boolean, inputPanelFunction: TDSInputPanelFunction, dailyCheckInState: TDSDailyCheckInState? = null, referralUrl: String? = null): ChannelFragment {
            return ChannelFragment().withArgs {
                this.channelId = channelId
                this.spec = spec
                this.navigateSearchResultConfig = navigateSearchResultConfig
                this.launchFromInternal = launchFromInternal
                this.inputPanelFunction = inputPanelFunction
                this.referralUrl = referralUrl
                this.dailyCheckInState = dailyCheckInState
            }

        }
    }
}
