/*
 * Shows the newest message of one channel in a bottom-sheet mini view, and dismisses itself
 * through TDSMiniChannelManager when the connection drops, the user profile has no registerId, the
 * view model reports an error or the sheet is hidden. The delegate and messageExtraDataSource must
 * be set before onCreate, and the arguments must hold a channelId and a spec. onCreate builds the
 * ChannelViewModel, starts the session and registers the core listener. onStart fetches the data,
 * and onViewCreated sends each displayBubbles update to the MiniChannelView. Teardown undoes this
 * in onDestroyView, onDestroy and onDetach.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.minichannel.MiniChannelComponentProvider
import com.yahoo.mobile.client.android.tripledots.delegation.minichannel.TDSMiniChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.TDSMiniChannelManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.MiniChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.MiniChannelView
import com.yahoo.mobile.client.android.tripledots.ui.MiniChannelViewListener
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.DefaultViewBindingHolder
import com.yahoo.mobile.client.android.tripledots.utils.ViewBinding
import com.yahoo.mobile.client.android.tripledots.utils.ViewBindingHolder
import com.yahoo.mobile.client.android.tripledots.utils.isValid

import java.lang.ref.WeakReference

/**
 * The fragment used to display mini channel UI.
 */
internal class MiniChannelFragment : Fragment(),
    ViewBindingHolder<MiniChannelFragment.ViewBindingImpl> by DefaultViewBindingHolder() {

    /**
     * Looks up both views in the inflated tds_fragment_mini_channel layout; it is built in
     * onViewCreated, once the view exists.
     */
    class ViewBindingImpl(view: View) : ViewBinding(view) {

        val bottomSheetLayout: ViewGroup = R.id.tds_coordinator_mini_channel.get()

        val miniChannelView: MiniChannelView = R.id.tds_view_mini_channel.get()
    }

    /**
     * Bundle-backed arguments; both values must be present, because onCreate fails with
     * requireNotNull when either is null.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {

        var channelId: String? by StringArg()

        var spec: TDSChannelTabUiSpec? by ParcelableArg()
    }

    internal lateinit var channelId: String

    /**
     * The STARTED check comes after onCreate has set the lateinit channelId, so reading it here
     * cannot throw; outside the started states callers get null.
     */
    fun getChannelId(): String? {
        return if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) channelId else null
    }

    private lateinit var spec: TDSChannelTabUiSpec

    /**
     * Read when the fragment is constructed, so TDSEnvironment must already hold a property at
     * that point.
     */
    private val property = TDSEnvironment.requireProperty().copy()

    /**
     * The same service instance registers the listener in onCreate and unregisters it in
     * onDestroy.
     */
    private val service = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider.get(property)
    )

    private val tracker = MiniChannelTracker(lifecycle)

    private val telemetryTracker = TelemetryTracker()

    private lateinit var viewModel: ChannelViewModel

    /**
     * Must be set through setDelegate before onCreate; click events, setMessage and onDestroy all
     * use it.
     */
    internal lateinit var delegate: TDSMiniChannelDelegate

    /**
     * Read in onCreate to build the view model factory, so it must be assigned before then.
     */
    internal lateinit var messageExtraDataSource: MessageExtraDataSource

    /**
     * Forwards view events: clicks go to the delegate or dismiss the mini channel and are logged,
     * while data requests go to the view model.
     */
    private val onMiniChannelViewEvent = object : MiniChannelViewListener {

        override fun onChannelClicked() {
            delegate.onChannelClicked()
            tracker.logContentClick()
        }

        override fun onCloseClicked() {
            TDSMiniChannelManager.dismiss()
            tracker.logCloseButtonClick()
        }

        override fun requestExtra(bubble: MessageBubble) {
            viewModel.requestExtra(bubble)
        }

        override fun requestReplySpec(bubble: MessageBubble) {
            viewModel.requestReplySpec(bubble)
        }

        override fun requestUserInfo(bubble: MessageBubble) {
            viewModel.requestUserInfo(bubble)
        }
    }

    private val imCoreListener = object : TDSCoreListener {

        override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
            // Returns without acting when isValid() is false.
            if (!isValid()) {
                return
            }

            // Only DISCONNECTED leads to a dismissal. Errors and unread counts below are left
            // empty.
            if (status == TDSConnectionStatus.DISCONNECTED) {
                TDSMiniChannelManager.dismiss()
            }
        }

        override fun onConnectionError(error: Throwable) {
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?
        ) {
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?,
            unreadCountList: List<TDSUnreadChannel>?
        ) {
        }
    }

    /**
     * A null profile also dismisses, because the safe call gives a null registerId.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile> { userProfile ->
        if (userProfile?.registerId == null) {
            TDSMiniChannelManager.dismiss()
        }
    }

    private val onErrorOccurred: (Throwable) -> Unit = {
        TDSMiniChannelManager.dismiss()
    }

    /**
     * Always returns indexes 0 through 1, whatever the number of bubbles.
     */
    private val requestDisplayBubblesIndexRangeHandler: () -> IntRange = { IntRange(0, 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment was created without a
        // Bundle.
        val args = FragmentArgs(requireArguments())

        channelId = requireNotNull(args.channelId)
        spec = requireNotNull(args.spec)

        // Waits until the lifecycle reaches STARTED before handing the delegate a provider. The
        // WeakReference keeps the provider from holding the fragment alive, and onDestroy clears
        // it again.
        lifecycleScope.launchWhenStarted {
            delegate.componentProvider = MiniChannelComponentProvider(WeakReference(this@MiniChannelFragment))
        }

        // ViewModelProvider returns the existing ChannelViewModel for this fragment's store when
        // there is one, so the factory only runs on the first creation.
        val viewModelFactory = ChannelViewModelFactory(
            channelId,
            messageExtraDataSource,
            spec = spec,
            tracker = ChannelTracker(lifecycle),
            telemetryTracker = telemetryTracker,
        )
        viewModel = ViewModelProvider(this, viewModelFactory).get(ChannelViewModel::class.java)
        // Assigned here and again in onViewCreated, because onDestroyView clears them while no
        // view exists.
        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.requestDisplayBubblesIndexRangeHandler = requestDisplayBubblesIndexRangeHandler

        // Paired with endSession in onDetach. The listener registration is paired with
        // unregisterCoreListener in onDestroy.
        TDSCoreServiceManager.startSession(channelId)
        service.registerCoreListener(imCoreListener)
    }

    override fun onDestroy() {
        // Clears the provider so the delegate no longer reaches this fragment after it is
        // destroyed.
        delegate.componentProvider = null
        service.unregisterCoreListener(imCoreListener)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cleared while no view exists; onViewCreated sets them again if the view is recreated.
        viewModel.onErrorOccurred = null
        viewModel.requestDisplayBubblesIndexRangeHandler = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Ends the session that onCreate started for the same channelId.
        TDSCoreServiceManager.endSession(channelId)
        super.onDetach()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        // Depends on spec, which onCreate sets before the fragment asks for its inflater. Views
        // are inflated in a context carrying the forced TDS theme.
        val outerContext = requireContext().withTdsStyle(spec.forceThemeId)
        return defaultInflater.cloneInContext(outerContext)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back to the foreground fetches the data again.
        viewModel.fetchMiniChannelData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ViewBindingImpl(view)
        attachViewBinding(binding)
        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.requestDisplayBubblesIndexRangeHandler = requestDisplayBubblesIndexRangeHandler

        binding.miniChannelView.run {
            setListener(onMiniChannelViewEvent)

            // Only the last bubble is shown; a null or empty list leaves the view as it was.
            viewModel.displayBubbles.observe(viewLifecycleOwner) { messageBubbles ->
                val lastMessageBubble = messageBubbles?.lastOrNull() ?: return@observe
                setMessage(lastMessageBubble, viewModel.channelCache, delegate)
            }
        }

        // Only STATE_HIDDEN is acted on. Swiping the sheet away dismisses the mini channel, and
        // slides and other states are ignored.
        BottomSheetBehavior.from(binding.bottomSheetLayout).addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> TDSMiniChannelManager.dismiss()
                }
            }
        })

        // The observer is bound to the fragment's own lifecycle, not to viewLifecycleOwner.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.tds_fragment_mini_channel, container, false)
    }

    /**
     * Must be called before the fragment starts; several callbacks read the lateinit delegate.
     */
    fun setDelegate(delegate: TDSMiniChannelDelegate) {
        this.delegate = delegate
    }

    fun setMessageExtraDataSource(dataSource: MessageExtraDataSource) {
        messageExtraDataSource = dataSource
    }
}
