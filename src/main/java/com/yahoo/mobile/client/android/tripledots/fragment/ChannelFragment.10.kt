package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.VideoTrackerManager
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.EmojiAnimation
import com.yahoo.mobile.client.android.tripledots.ui.FeelingAnimation
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {
    internal lateinit var emojiAnimation: EmojiAnimation
    internal lateinit var feelingAnimation: FeelingAnimation
    private lateinit var channelHeaderController: ChannelHeaderController
    private lateinit var channelDelegate: TDSChannelDelegate
    private lateinit var channelId: String
    private lateinit var spec: TDSChannelTabUiSpec
    private var isTopicPreviewMode: Boolean = false
    private lateinit var requestKeyPrefix: String
    private lateinit var viewModel: ChannelViewModel
    /**
     * Snapshot of the property taken when the fragment is constructed; onStart compares it with
     * the current one before fetching.
     */
    private val property = TDSEnvironment.requireProperty().copy()
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(configProvider = ConfigProvider.get(property))
    private lateinit var layoutManager: LinearLayoutManager
    private var dailyCheckInState: TDSDailyCheckInState? = null
    private lateinit var blockUserListObserver: Observer<List<String>>
    private lateinit var inputPanelController: InputPanelController

    @SuppressLint("ClickableViewAccessibility")
    override fun onDestroyView() {
        InputPanelFunctionRepository.unregisterObserver(channelId, inputPanelFunctionsObserver)
        emojiAnimation.detach()
        feelingAnimation.detach()
        // If no target was saved yet, record the current position from the layout manager;
        // otherwise forward the saved target to whoever listens on the restore request key.
        val lastViewedScrollTarget = viewModel.autoScrollHelper.lastViewedScrollTarget
        if (lastViewedScrollTarget == null) {
            viewModel.autoScrollHelper.saveLastViewedScrollTarget(layoutManager)
        } else {
            FragmentEventHub.call(getRequestKeyOfRestoreLastViewedScrollTarget(), lastViewedScrollTarget)
        }
        // Clear every handler the view model holds, so callbacks set up for this view are not
        // invoked after it is destroyed.
        viewModel.setShowToastHandler(null)
        viewModel.setOnErrorOccurred(null)
        viewModel.setOnSendingMessagePeerBlockedOccurred(null)
        viewModel.setRequestDisplayBubblesIndexRangeHandler(null)
        viewModel.setOnMessageReceived(null)
        viewModel.setProgressUpdateHandler(null)
        viewModel.setOnDismiss(null)
        viewModel.setOnTopicPreviewErrorOccurred(null)
        // A null value counts as no message sent; the event key is scoped to this channel id.
        if (viewModel.hasSentMessage.value == true) {
            FragmentEventHub.call("HasMessageSent$channelId", Unit)
        }
        VideoTrackerManager.removeTracker(channelId)
        service.blockedUserIds.removeObserver(blockUserListObserver)
        super.onDestroyView()
    }

    override fun onDetach() {
        // The session ends on detach, not in onDestroyView, so it survives a recreated view.
        TDSCoreServiceManager.endSession(channelId)
        super.onDetach()
    }

    fun onDetachChannelHeader(channelHeader: ChannelHeader) {
        channelHeaderController.onDetachChannelHeader()
    }

    fun onDetachInputPanel(inputPanel: InputPanel) {
        inputPanelController.onDetachInputPanel()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        // spec must already be initialized here, since the layout inflater is requested before
        // views are built; reading a lateinit too early throws.
        return defaultInflater.cloneInContext(requireContext().withTdsStyle(spec.forceThemeId))
    }

    override fun onImageDownloadClicked(imageUrl: String) {
        channelDelegate.onImageDownloadClicked(imageUrl)
    }

    override fun onResume() {
        super.onResume()
        // Refresh the daily check-in only once a state exists.
        if (dailyCheckInState != null) {
            viewModel.fetchDsDailyCheckIn()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so the request key prefix can be restored when the fragment is recreated.
        outState.putString("arg_request_key", requestKeyPrefix)
    }

    override fun onStart() {
        super.onStart()
        // Skip loading when the active property no longer matches the snapshot.
        if (PropertyRegistry.isMatchCurrentProperty(property)) {
            // Preview mode refreshes the topic channel instead of doing a full data fetch.
            if (isTopicPreviewMode) {
                viewModel.refreshTopicChannel()
            } else {
                viewModel.fetchData()
            }
        }
    }

    override fun onStop() {
        viewModel.updateUserBehavior(UserBehavior.ExitChannel)
        super.onStop()
    }

    fun interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }
}
