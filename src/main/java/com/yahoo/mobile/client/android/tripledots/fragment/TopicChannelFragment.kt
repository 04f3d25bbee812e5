/*
 * Shows a preview of one topic channel. It embeds a ChannelFragment in preview mode, fills a
 * collapsible header with the channel's subject, member avatars and member count, and drives a
 * bottom bar through an activity-scoped view model keyed by channelId. The host must call
 * setTopicChannelDelegate and setErrorHandlerFactory before the view is created, or onViewCreated
 * sets nothing up. After setup, the view model loads the channel with its members.
 * notifyMessageRefreshCompleted and notifyMessageFailure then switch the header, the bottom bar's
 * text and visibility, and the hasError flag that the channel observer reads. Message and
 * bottom-bar clicks go to the delegate, but a biz-connect viewer gets an error toast instead.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.ConnectionSnackbarConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentTopicChannelBinding
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.topicchannel.TDSTopicChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.topicchannel.TopicChannelComponentProvider
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.factory.ChannelFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.TopicChannelBottomViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.TopicChannelViewModel
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TopicChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.Event
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import java.lang.ref.WeakReference

internal class TopicChannelFragment : Fragment(R.layout.tds_fragment_topic_channel) {
    /**
     * Assigned from the arguments in onViewCreated, so every method that reads it must run after a
     * completed onViewCreated.
     */
    private lateinit var channelId: String
    private val binding: TdsFragmentTopicChannelBinding by viewBinding(TdsFragmentTopicChannelBinding::bind)
    private val viewModel: TopicChannelViewModel by viewModels()
    /**
     * Shared with anything else scoped to the same activity, so each call passes channelId to
     * address this channel's bar text, visibility and click events.
     */
    private val bottomViewModel: TopicChannelBottomViewModel by activityViewModels()
    private val telemetryTracker = TelemetryTracker()
    private val tracker = TopicChannelTracker(lifecycle)
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    private lateinit var topicChannelDelegate: TDSTopicChannelDelegate
    private var connectionSnackBarPresenter: ConnectionSnackbarPresenter? = null
    /**
     * Captured once when the fragment object is constructed and used only to choose the config for
     * the core service below.
     */
    private val property: Pair<TDSEnvironment.Country, TDSEnvironment.Property> =
        TDSEnvironment.requireProperty().copy()
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider.get(property),
    )
    private lateinit var errorHandler: TDSErrorHandler
    /**
     * Set by notifyMessageFailure and cleared by notifyMessageRefreshCompleted and refresh; while
     * it is true, the channel observer hides the header instead of filling it.
     */
    private var hasError = false
    private var messageExtraDataSource: MessageExtraDataSource? = null
    private var channelFragment: ChannelFragment? = null
    /**
     * Registered under "HasMessageSent" plus channelId in onViewCreated and cleared under the same
     * key in onDestroyView.
     */
    private val refreshCallback = RefreshCallback(this)

    /**
     * Picks the link name by comparing the bar's current text with the first-message string. For
     * example, a logged-in user after a refresh with 0 messages gets BeTheFirstOne, and any other
     * text gives ViewMore. Nothing is logged while the channel has not loaded.
     */
    private fun logActionClick() {
        val name = if (bottomViewModel.getTextChangedLiveData(channelId).value
            == string(R.string.tds_topic_channel_first_message_text)
        ) TrackLinkName.BeTheFirstOne else TrackLinkName.ViewMore
        val subject = viewModel.channel.value?.subject ?: return

        tracker.logActionClick(name.i13nValue, subject, channelId)
    }

    /**
     * Same gate as the bottom-bar click: a biz-connect viewer only sees an error toast, and anyone
     * else is passed to the delegate with login state and an exported launch state that points at
     * messageId.
     */
    fun launchChannelFragment(messageId: String) {
        val userProfileRegistry = UserProfileRegistry
        if (userProfileRegistry.isViewAsBizConnect()) {
            TDSEnvironment.showToast(
                TDSToastType.ERROR,
                string(R.string.tds_topic_channel_block_idb2b_text),
                parent = view as ViewGroup
            )
        } else {
            topicChannelDelegate.onMessageClicked(
                userProfileRegistry.isYahooLoggedIn(),
                TDSLaunchState.exportState(
                    messageId = messageId,
                )
            )
        }
    }

    /**
     * Hides both the header and the bottom bar and sets hasError, so a later channel emission
     * keeps the header hidden until a refresh succeeds.
     */
    fun notifyMessageFailure() {
        binding.tdsFragmentTopicChannelHeader.hide()
        bottomViewModel.sendVisibleChanged(channelId, false)
        hasError = true

        topicChannelDelegate.onConnectionError(
            string(R.string.tds_topic_channel_connection_fail_message)
        )
    }

    /**
     * The button text depends on login first, then on the count. A logged-out user always gets the
     * not-login text, while a logged-in user gets the first-message text at 0 messages and the
     * see-more text at, say, 5.
     */
    fun notifyMessageRefreshCompleted(messageTotal: Int) {
        val buttonText = if (!UserProfileRegistry.isYahooLoggedIn()) {
            string(R.string.tds_topic_channel_not_login_text)
        } else {
            if (messageTotal == 0) {
                string(R.string.tds_topic_channel_first_message_text)
            } else {
                string(R.string.tds_topic_channel_see_more_text)
            }
        }

        bottomViewModel.sendButtonText(channelId, buttonText)
        // An empty channel has no header to show, so it stays hidden and members are not
        // refetched.
        if (messageTotal == 0) {
            binding.tdsFragmentTopicChannelHeader.hide()
        } else {
            // Members are refetched only when the header is collapsed. The channel observer
            // fills the header only while it is collapsed.
            if (binding.tdsFragmentTopicChannelHeader.isCollapsed()) {
                viewModel.getChannelWithMembers(channelId)
            }
        }

        // The bar becomes visible only here, after onViewCreated hid it, and this call also clears
        // the error state.
        bottomViewModel.sendVisibleChanged(channelId, true)
        hasError = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated can return before channelId is set, and reading an unset lateinit would
        // throw.
        if (::channelId.isInitialized) {
            FragmentEventHub.clearCallbacks("HasMessageSent" + channelId)
        }
    }

    fun onErrorOccurred(error: Throwable) {
        errorHandler.onError(error)
    }

    /**
     * Clones the inflater onto a context wrapped with the TDS style, so views inflated by this
     * fragment use that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing is set up until both the delegate and the error handler factory were given.
        if (!::topicChannelDelegate.isInitialized || !::errorHandlerFactory.isInitialized) return

        // Starting collapsed lets the first channel emission pass the isCollapsed check and fill
        // the header.
        binding.tdsFragmentTopicChannelHeader.collapse()

        viewModel.onErrorOccurred = ErrorOccurredListener(this)

        viewModel.channel.observe(viewLifecycleOwner) {
            when {
                // The error state takes priority, so an emission that arrives after a failure
                // cannot show the header again.
                hasError -> binding.tdsFragmentTopicChannelHeader.hide()
                binding.tdsFragmentTopicChannelHeader.isCollapsed() -> {
                    binding.tdsFragmentTopicChannelHeader.setAvatars(
                        it?.members?.map { it.avatar.orEmpty() } ?: emptyList())
                    binding.tdsFragmentTopicChannelHeader.setTitle(it.subject.orEmpty())
                    binding.tdsFragmentTopicChannelHeader.setMemberCount(it.memberTotal ?: 0)
                    binding.tdsFragmentTopicChannelHeader.show()
                }
            }
        }

        val args = FragmentArgs(requireArguments())
        // A missing channelId is a caller error and throws, before any callback or child fragment
        // is registered.
        channelId = args.channelId ?: throw IllegalStateException("channelId should not be null.")
        // Cleared again in onDestroyView; a message sent in the channel refreshes this preview.
        FragmentEventHub.setCallback("HasMessageSent" + channelId, viewLifecycleOwner, refreshCallback)
        // Without a spec argument a default spec is used, and preview mode is forced on in either
        // case.
        val uiSpec = (
            args.spec
                ?: TDSChannelTabUiSpec()
            ).apply {
            topicPreViewMode = true
        }
        val factory = ChannelFragmentFactory()
        val tab: ChannelTab = ChannelTab.create(
            TDSChannelTabConfig.Builder().apply {
                channelId = requireNotNull(args.channelId)
                // These lambdas read the fragment's fields when the builder calls them, not when
                // the tab is built.
                channelDelegate {
                    this@TopicChannelFragment.topicChannelDelegate.channelDelegate
                }
                errorHandlerFactory {
                    this@TopicChannelFragment.errorHandlerFactory
                }
                uiSpec(UiSpecProvider(uiSpec))
            }.build()
        )
        channelFragment = factory.create(tab)
        // Tied to the view lifecycle and to this fragment's root layout, so connection snackbars
        // show inside this preview.
        connectionSnackBarPresenter = ConnectionSnackbarPresenter(
            context = getThemedContext(),
            lifecycle = viewLifecycleOwner.lifecycle,
            service = service,
            config = ConnectionSnackbarConfig(parentView = binding.tdsFragmentTopicChannel),
            anchorView = WeakReference(view),
        )
        // Wraps the host's custom handler. The presenter and fragment are held weakly, so the
        // handler does not keep a destroyed view or fragment alive; onErrorOccurred forwards to
        // it.
        errorHandler = DefaultErrorHandler(
            customErrorHandler = errorHandlerFactory.create(),
            connectionSnackbarPresenter = WeakReference(connectionSnackBarPresenter),
            telemetryTracker = telemetryTracker,
            fragmentRef = WeakReference(this@TopicChannelFragment),
        )

        childFragmentManager.commit {
            add(R.id.tds_fragment_topic_channel_container, channelFragment!!)
        }

        // First load. The observer above fills the header once the channel arrives, because the
        // header was just collapsed.
        viewModel.getChannelWithMembers(channelId)

        // The provider holds only a weak reference, so the delegate cannot keep this fragment
        // alive.
        topicChannelDelegate.componentProvider = TopicChannelComponentProvider(WeakReference(this))

        // Observed with the view lifecycle so clicks stop reaching a destroyed view.
        bottomViewModel
            .getClickEventLiveData(channelId)
            .observe(viewLifecycleOwner, ClickEventObserver(view, this))

        // Hidden until a refresh completes successfully; a failure keeps it hidden.
        bottomViewModel.sendVisibleChanged(channelId, false)

        tracker.logTopicPreviewDisplay()
    }

    /**
     * Clears the error first so the next channel emission may show the header again, then asks the
     * embedded fragment to reload.
     */
    fun refresh() {
        hasError = false
        channelFragment?.refreshTopicChannel()
    }

    /**
     * Must be called before onViewCreated; onViewCreated skips setup if the factory was never
     * given.
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    fun setMessageExtraDataSource(dataSource: MessageExtraDataSource) {
        this.messageExtraDataSource = dataSource
    }

    /**
     * Must be called before onViewCreated; onViewCreated also needs it for message and launch
     * clicks.
     */
    fun setTopicChannelDelegate(delegate: TDSTopicChannelDelegate) {
        this.topicChannelDelegate = delegate
    }

    /**
     * Typed access to the fragment's argument bundle; the same class can write the channel id and
     * spec when building arguments.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var spec by ParcelableArg<TDSChannelTabUiSpec>()
    }

    /**
     * Handles the bottom bar's clicks: each is logged, then a biz-connect viewer gets an error
     * toast and anyone else goes on to the channel.
     */
    private class ClickEventObserver(
        private val view: View,
        private val fragment: TopicChannelFragment
    ) : Observer<Event<Unit>> {
        override fun onChanged(value: Event<Unit>) {
            // A click is handled once, not again when a new view observes the same event.
            value.getContentIfNotHandled() ?: return
            // Logged before the biz-connect check, so blocked clicks are tracked too.
            fragment.logActionClick()
            if (UserProfileRegistry.isViewAsBizConnect()) {
                TDSEnvironment.showToast(
                    TDSToastType.ERROR,
                    string(R.string.tds_topic_channel_block_idb2b_text),
                    parent = view as ViewGroup
                )
            } else {
                // Passes only the login state; the delegate decides what launching the channel
                // means for a logged-out user.
                fragment.topicChannelDelegate.onLaunchChannelClicked(UserProfileRegistry.isYahooLoggedIn())
            }
        }
    }

    companion object {
        private const val TAG = "TopicChannelFragment"
    }
}
