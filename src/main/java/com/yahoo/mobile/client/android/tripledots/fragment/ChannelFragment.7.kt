package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.AutoClearedNullableValue
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.AutoClearedValue
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.model.isAdmin
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.AccountBarShowListener
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubblePopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.utils.HashUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenResumed
import java.util.concurrent.CancellationException

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {
    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    // region properties

    // region view
    lateinit var bubbleListAdapter: MessageBubbleListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    // endregion

    // region shared property
    lateinit var channelDelegate: TDSChannelDelegate
    lateinit var viewModel: ChannelViewModel
    lateinit var spec: TDSChannelTabUiSpec

    private var dailyCheckInState: TDSDailyCheckInState? = null
    val tracker: ChannelTracker = ChannelTracker()
    val telemetryTracker: TelemetryTracker = TelemetryTracker()
    private lateinit var inputPanelConfig: TDSInputPanelConfig
    private lateinit var previewInputPanelConfig: TDSInputPanelConfig
    val inputPanelController: InputPanelController = InputPanelController()

    var isTopicPreviewMode: Boolean = false
    // endregion

    val accountInfoShowListener: AccountBarShowListener = AccountBarShowListener()

    private var messageBubblePopupWindow: MessageBubblePopupWindow? by AutoClearedNullableValue(
        this
    )
    private var messageRecyclerview: RecyclerView by AutoClearedValue(this)

    private var isFeelingAnimationPlayed = false

    lateinit var requestKeyPrefix: String

    val onErrorOccurred: (Throwable) -> Unit = { }

    // endregion

    // region callbacks

    private fun handlePreviewModeUpdated(isPreviewMode: Boolean) {
        try {
            // Preview changes that arrive before STARTED are dropped, so binding, spec and the
            // input panel are only touched while the view is visible.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }

            if (isPreviewMode) {
                spec.inputPanelConfig = previewInputPanelConfig
                inputPanelController.inputPanelView?.replaceFunctions(
                    previewInputPanelConfig.broadcastViewerFunctions
                )
                binding.tdsChannelAnnouncement.visibility = View.GONE
                binding.tdsRvFragmentChannel.apply {
                    // The listener is added only after the posted frame runs and the lifecycle is
                    // at least STARTED, so scrolls from the pending layout pass are not counted.
                    post {
                        lifecycleScope.launchWhenStarted {
                            addOnScrollListener(accountInfoShowListener)
                        }
                    }
                }
            } else {
                // The scroll target is saved before the adapter is reassigned below, because that
                // reassignment resets the list position.
                viewModel.autoScrollHelper.saveLastViewedScrollTarget(layoutManager)
                binding.tdsRvFragmentChannel.removeOnScrollListener(accountInfoShowListener)
                binding.tdsFragmentChannelAccountInfo.visibility = View.GONE
                binding.tdsRvFragmentChannel.apply {
                    adapter = bubbleListAdapter
                }
                // In topic preview mode, leaving broadcast preview keeps the announcement hidden
                // and the preview input panel functions in place.
                if (!isTopicPreviewMode) {
                    binding.tdsChannelAnnouncement.visibility = View.VISIBLE
                    spec.inputPanelConfig = inputPanelConfig
                    inputPanelController.inputPanelView?.replaceFunctions(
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
            // Cancellation is neither logged nor reported; any other failure goes to both
            // telemetry and onErrorOccurred.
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
        // The refresh waits until RESUMED, and a null profile does nothing.
        launchWhenResumed(lifecycle) {
            if (userProfile != null) {
                refreshRemainingMsgCount(true)
            }
        }
    }

    private fun handleUserUpdated(availableUser: TDSImUser) {
        inputPanelController.onUserStatusUpdated(availableUser.status)
    }

    private fun handleViewCreatedClick() {
        // A missing or invalid campaign URL skips both the click handling and the tracking.
        if (URLUtil.isValidUrl(dailyCheckInState?.campaignUrl)) {
            channelDelegate.onUrlClicked(dailyCheckInState?.campaignUrl.orEmpty())
            launchWhenResumed(lifecycle) {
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

    /**
     * Open the single image fragment
     * @param imageUrl the image url from message
     */
    internal fun openImageSlideShow(imageUrl: String) {
        // Below STARTED the request is ignored and no slideshow is shown.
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
        // This plays at most once per fragment instance, and only after counts have loaded. If
        // every count is zero, for example [0, 0], the flag stays false so a later non-zero update
        // can still play it.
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
        // Nothing happens until a channel is loaded.
        val currentChannel = viewModel.channel.value ?: return
        val type = viewModel.channel.value?.type
        // The limit is fetched only for broadcast channels where the current user is an admin,
        // running on OneIM, with the message limit enabled.
        if (type == TDSChannelType.BROADCAST &&
            isAdmin(currentChannel, UserProfileRegistry.currentRegisterId) &&
            UserProfileRegistry.isOneIM &&
            enableMessageLimit
        ) {
            viewModel.getChannelMsgLimit(forced).observe(
                viewLifecycleOwner
            ) { channelMsgLimit ->
                updateRemainingMsgInfo(type, channelMsgLimit)
            }
        }
    }

    private fun shouldShowRuleDialog(rules: List<TDSChannel.Rule>): Boolean {
        // This preference forces the dialog every time, before any rule check.
        if (PreferenceUtils.enablePreventCheatDialog) {
            return true
        }
        if (rules.isEmpty()) {
            return false
        }

        // Only the last default rule that carries rawData counts. If no rule qualifies, the
        // rawData check below returns false whatever the hash is.
        val activeRule = rules.lastOrNull { it.isDefault && it.rawData != null }
        val lastMessage = HashUtils.sha256Encrypt(activeRule?.message ?: "").orEmpty()
        // The stored value is the SHA-256 of the last rule message already shown, so the dialog
        // reappears only when that message text changes.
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
        // Arguments the caller already set are kept, and only these two keys are added or
        // overwritten.
        bubbleEditor.arguments = (bubbleEditor.arguments ?: Bundle()).apply {
            // The default of -1 means no existing bubble position is being updated.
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

    // endregion
}
