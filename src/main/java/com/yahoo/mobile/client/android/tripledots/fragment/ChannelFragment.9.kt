package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.ChannelComponentProvider
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModelFactory
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.CoreListener
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.PreviewChannelConfig
import com.yahoo.mobile.client.android.tripledots.model.RegularChannelConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.model.isNoLimit
import com.yahoo.mobile.client.android.tripledots.model.remainingMsgCount
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ChannelFragment : Fragment(),
    ImageSlideshowFragment.EventListener {

    /**
     * Each property is stored in the fragment's argument bundle, so the values survive recreation.
     */
    class FragmentArgs(args: Bundle) : BundleArgs(args) {
        var channelId : String? by Args
        var spec : TDSChannelTabUiSpec? by Args
        var navigateSearchResultConfig: NavigateSearchResultConfig? by Args
        var launchFromInternal: Boolean by Args
        var inputPanelFunction: TDSInputPanelFunction? by Args
        var referralUrl: String? by Args
        var dailyCheckInState: TDSDailyCheckInState? by Args
    }

    companion object {
        private const val KEY_REQUEST_KEY_PREFIX = "arg_request_key"

        private const val SCHEDULE_MESSAGE_TIME_PICKER = "ScheduleMessageTimePickerFragment"

        fun newInstance(spec: TDSChannelTabUiSpec, navigateSearchResultConfig: NavigateSearchResultConfig? = null, launchFromInternal:Boolean): ChannelFragment {
            // Preview configs carry no channel id here, so they all get the same fixed id string.
            val channelId = when (spec.config) {
                is RegularChannelConfig -> spec.config.channelId
                is PreviewChannelConfig -> "&&&&&&&&"
            }
            return ChannelFragment().withArgs {
                this.channelId = channelId
                this.spec = spec
                this.navigateSearchResultConfig = navigateSearchResultConfig
                this.launchFromInternal = launchFromInternal
            }
        }

        fun newInstance(spec: TDSChannelTabUiSpec, navigateSearchResultConfig: NavigateSearchResultConfig? = null, launchFromInternal:Boolean, inputPanelFunction: TDSInputPanelFunction, dailyCheckInState: TDSDailyCheckInState? = null, referralUrl: String? = null): ChannelFragment {
            val channelId = when (spec.config) {
                is RegularChannelConfig -> spec.config.channelId
                is PreviewChannelConfig -> "&&&&&&&&"
            }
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

    private lateinit var requestKeyPrefix: String

    /**
     * The country and property are fixed when the fragment is constructed. The service and both
     * trackers below are built from them.
     */
    private val property: Pair<TDSEnvironment.Country, TDSEnvironment.Property> = TDSEnvironment.defaultProperty

    private lateinit var channelId: String

    private lateinit var spec: TDSChannelTabUiSpec

    private var navigateSearchResultConfig: NavigateSearchResultConfig? = null

    private var launchFromInternal: Boolean = false

    private var inputPanelFunction: TDSInputPanelFunction? = null

    private var dailyCheckInState: TDSDailyCheckInState? = null

    private var referralUrl: String? = null

    private var isTopicPreviewMode: Boolean = false

    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property))

    private val tracker = ChannelTracker(property)

    private val telemetryTracker = TelemetryTracker(property = property)

    private val defaultPermanentMenuConfig = PermanentMenuConfig(
        deepLink = "tripledots://caas-sticker-center/collection"
    )

    private val inputPanelController = InputPanelController(this, tracker)
    private val channelHeaderController = ChannelHeaderController(this, tracker)

    private val imCoreListener = object : CoreListener {
        override fun onError(error: Throwable) {
            telemetryTracker.trackOnChannelInitFailedOnImError("ChannelFragment#imcore")
        }
    }

    private lateinit var viewModel: ChannelViewModel

    private var messageExtraDataSource: MessageExtraDataSource? = null
    private lateinit var channelDelegate: TDSChannelDelegate

    lateinit var closeBehavior: ChannelCloseBehavior

    private lateinit var previewInputPanelConfig: TDSInputPanelConfig

    private lateinit var inputPanelConfig: TDSInputPanelConfig

    @ColorInt
    private var tdsTextPrice: Int = 0

    @ColorInt
    private var tdsTextPrimary: Int = 0

    private val coroutineScope: CoroutineScope = MainScope()

    /**
     * spec is read on first access, so this must not be used before onCreate has set it.
     */
    val isEnableChallenge: Boolean by lazy { spec.isEnableChallenge }

    val backgroundView: ViewGroup
        get() = binding.tdsFlFragmentChannelContentBackground

    val coverForegroundView: ViewGroup
        get() = binding.tdsFlFragmentChannelCoverForeground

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
        get() = inputPanelController.inputPanelView

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    private fun updateRemainingMsgInfo(channelType: TDSChannelType?, limit: ChannelMsgLimit) {
        // This skips the update until the fragment has reached CREATED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            // The limit row is shown only for broadcast channels that have a message limit.
            binding.tdsChannelMessageLimitationContainer.isVisible =
                channelType == TDSChannelType.BROADCAST && !limit.isNoLimit()
            binding.tdsChannelMessageLimitationContent.text =
                string(R.string.tds_channel_message_limit_text, limit.remainingMsgCount())
            // When no messages remain, the text switches to the price colour. Otherwise it uses
            // the primary colour.
            val textColor = if (limit.remainingMsgCount() == 0) tdsTextPrice else tdsTextPrimary
            binding.tdsChannelMessageLimitationContent.setTextColor(textColor)
        }
    }

    private fun updateScheduleMessageCount(count: Int) {
        val text = string(R.string.tds_btn_show_pending_messages, count)
        inputPanelController.setSecondaryButtonText(text)
    }

    private fun useDefaultConfig() {
        addPermanentMenuToInputPanel(defaultPermanentMenuConfig)
    }

    fun onAttachChannelHeader(channelHeader: ChannelHeader) {
        channelHeaderController.onAttachChannelHeader(channelHeader)
    }

    fun onAttachInputPanel(inputPanel: InputPanel) {
        inputPanelController.onAttachInputPanel(inputPanel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reusing the saved prefix keeps the result key the same after recreation, so a picker
        // result sent to the old instance still reaches this listener. A fresh prefix includes the
        // current time, so separate instances listen on different keys.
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

        // The preview copy has its efoContents emptied. It replaces spec.inputPanelConfig in
        // preview mode, so inputPanelConfig keeps a separate copy taken before that swap.
        previewInputPanelConfig = spec.inputPanelConfig.copy(efoContents = emptyList())

        inputPanelConfig = spec.inputPanelConfig.copy()

        // Without a channel delegate the fragment cannot work, so it removes itself.
        if (!::channelDelegate.isInitialized) {
            // commitAllowingStateLoss lets the removal go through even if state was already saved.
            // The early return leaves viewModel and closeBehavior uninitialized, which is why
            // onDestroy checks isInitialized.
            parentFragment?.childFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }

        // The provider holds the fragment only weakly, so it does not keep a destroyed fragment
        // alive. onDestroy also clears it.
        channelDelegate.componentProvider = ChannelComponentProvider(
            channelId = channelId,
            channelFragment = WeakReference(this@ChannelFragment),
        )

        // The factory is used only when no ChannelViewModel exists for this fragment yet. On
        // recreation the existing instance is returned, along with the arguments it was built
        // with.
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

        // This session start is paired with registering the core listener. The listener is removed
        // in onDestroy.
        TDSCoreServiceManager.startSession(channelId)

        service.registerCoreListener(imCoreListener)

        setFragmentResultListener(this, "$requestKeyPrefix$SCHEDULE_MESSAGE_TIME_PICKER", this) { _, bundle ->
            val option = bundle.getString(ScheduleMessageTimePickerFragment.BUNDLE_KEY_SCHEDULE_OPTION)

            // Only these three options turn on the poll watcher. Any other non-null option still
            // creates a schedule job below.
            if ((option == ScheduleMessageTimePickerFragment.TEN_MIN) || (option == ScheduleMessageTimePickerFragment.ONE_HOUR) || (option == ScheduleMessageTimePickerFragment.ONE_DAY)) {
                viewModel.updateSchedulePollWatcherFlag(true)
            }

            option?.let {
                feature<FeatureScheduleMessage>()?.createScheduleMessageJob(option = it, entityAlias = tryFindViewModel<TDSChannelViewModel>()?.getEntityAlias())
            }
        }

        // This must come after the ViewModel is created, because isPreviewMode is read from it.
        if (viewModel.isPreviewMode) {
            spec.inputPanelConfig = previewInputPanelConfig
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.tds_fragment_channel, container, false)

    override fun onDestroy() {
        // Both checks cover the early return in onCreate, where neither property gets set.
        if (::channelDelegate.isInitialized) {
            channelDelegate.componentProvider = null
        }
        if (::viewModel.isInitialized) {
            viewModel.updateUserBehavior(UserBehavior.ExitChannel, coroutineScope)
            if (viewModel.channelType.value == TDSChannelType.GROUP) {
                // A separate MainScope is used here, so the group list refresh is not tied to this
                // fragment after it is destroyed.
                MainScope().launch {
                    TDSCoreServiceManager.refreshGroupChannelList()
                }
            }
        }
        service.unregisterCoreListener(imCoreListener)
        super.onDestroy()
    }
}
