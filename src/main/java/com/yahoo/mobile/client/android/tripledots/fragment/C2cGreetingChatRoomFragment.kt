/*
 * Shows a pending friend invitation as a dialog laid out like a one-to-one chat room: the
 * inviter's name and avatar, their greeting as a single local text bubble, and buttons to accept
 * or reject. The view model supplies the friend, a loading flag, the header config and the outcome
 * of accept or reject, and onViewCreated observes each one to update the views. A successful
 * outcome shows its message as a toast and posts a refresh fragment result. When the friend's type
 * becomes Accepted, it also opens a private message through the delegate and closes the dialog.
 * setC2cProfileDelegate must be called before the profile is tapped or an accept succeeds.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle

import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.ViewHolderFactory
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cGreetingChatRoomBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cGreetingChatRoomViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileAddFriendButton
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileFollowButton
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

import java.util.concurrent.CancellationException

/**
 * The layout id goes to the constructor, so DialogFragment inflates it itself and the binding only
 * binds to the inflated root.
 */
class C2cGreetingChatRoomFragment : DialogFragment(R.layout.tds_fragment_c2c_greeting_chat_room) {

    /**
     * Carries the one argument; toBundle writes it and fromSavedStateHandle reads it back, both
     * under ARG_USER_ID.
     */
    data class FragmentArgs(
        val userId: String
    ) {
        companion object {
            private const val ARG_USER_ID = "ARG_PARTNER_ID"

            /**
             * Throws IllegalArgumentException with the message below when the handle holds no
             * string under the key.
             */
            fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FragmentArgs {
                return FragmentArgs(
                    requireNotNull(savedStateHandle.get<String>(ARG_USER_ID)) {
                        "C2cGreetingChatRoomFragment partner id should not be null"
                    }
                )
            }
        }

        fun toBundle(): Bundle {
            return Bundle().apply { putString(ARG_USER_ID, userId) }
        }
    }

    private val binding: TdsFragmentC2cGreetingChatRoomBinding by viewBinding(
        TdsFragmentC2cGreetingChatRoomBinding::bind
    )
    /**
     * Set once in onViewCreated from the inflated stub; the loading observer only toggles its
     * visibility.
     */
    private var loadingView: View by autoCleared()
    private val viewModel: C2cGreetingChatRoomViewModel by viewModels()
    private val viewHolderFactory = ViewHolderFactory()

    /**
     * Gives the greeting bubble's view holder a current channel built from nothing but the SINGLE
     * type.
     */
    private val channelCache = ChannelCache().apply {
        setCurrentChannel(TDSChannel(type = TDSChannelType.SINGLE))
    }

    /**
     * Only accepting does anything here; the other three callbacks are left empty.
     */
    private val onAddFriendButtonClicked = object : C2cProfileAddFriendButton.EventListener {
        override fun onAddFriendClicked() {
            // no-op in this context
        }

        override fun onCancelFriendRequestClicked() {
            // no-op in this context
        }

        override fun onAcceptFriendRequestClicked() {
            viewModel.accept()
        }

        override fun onSendMessageClicked() {
            // no-op in this context
        }
    }

    /**
     * Rejecting an invitation arrives through the follow button's listener, and it is the only
     * callback here that acts.
     */
    private val onFollowButtonClicked = object : C2cProfileFollowButton.EventListener {
        override fun onFollowClicked() {
            // no-op
        }

        override fun onUnfollowClicked() {
            // no-op
        }

        override fun onRejectFriendRequestClicked() {
            viewModel.reject()
        }
    }

    /**
     * Also installed as the view model's error handler and reused by the Failed branch below.
     * Cancellation is only logged, and any other throwable shows the generic request-failed toast.
     */
    private val onErrorOccurred: (Throwable) -> Unit = {
        when (it) {
            is CancellationException -> {
                TDSLog.i(
                    TAG,
                    "The coroutine job is cancelled because the ViewModel's lifecycle has ended"
                )
            }

            else -> {
                // showToastHandler is declared below but is read only when this lambda runs, after
                // construction.
                showToastHandler.invoke(string(R.string.tds_error_api_request_failed), TDSToastType.ERROR)
            }
        }
    }
    /**
     * A null or empty message shows nothing. The fragment's view must exist, because it is cast to
     * ViewGroup as the toast's host.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { message, type ->
        message?.takeIf { it.isNotEmpty() }?.let { nonNullMessage ->
            TDSEnvironment.showToast(type, nonNullMessage, view as ViewGroup)
        }
    }

    /**
     * lateinit: reading it before setC2cProfileDelegate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Edge-to-edge is applied to the window before the dialog is returned and shown.
        enableEdgeToEdge(this, dialog.window)
        return dialog
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        // Every view this fragment inflates gets the context returned by withTdsStyle instead of
        // the plain one.
        return defaultInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Installed before any observer is registered.
        viewModel.onErrorOccurred = onErrorOccurred
        binding.tdsChannelHeader.edgeToEdgeModifier.fitsSystemBarsByMargin(true)
        binding.tdsButtonPanel.edgeToEdgeModifier.fitsSystemBarsByMargin(bottom = true)
        // The stub is inflated once and starts visible; it is hidden only when loading emits
        // false.
        loadingView = binding.tdsLoadingViewStub.inflate()
        loadingView.visibility = View.VISIBLE

        // A null friend leaves the name, avatar and bubble unchanged, but still reaches
        // updateFriendButtons with an empty type string.
        viewModel.friend.observe(viewLifecycleOwner) {
            it?.let { friend ->
                binding.tdsName.text = friend.nickname
                binding.tdsAvatar.loadImage(
                    friend.avatar,
                    listener = object : TDSImageLoader.SimpleStatusListener() {
                        override fun onLoadFailed(error: Throwable?) {
                            // If the avatar fails to load, the default single-chat avatar is shown
                            // instead.
                            binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                        }
                    }
                )

                updateGreetingMessage(friend)
            }

            updateFriendButtons(it)
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                loadingView.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }

        viewModel.headerConfig.observe(viewLifecycleOwner) {
            binding.tdsChannelHeader.setConfig(it)
        }

        viewModel.updateFriendResult.observe(viewLifecycleOwner) {
            when (it) {
                is UpdateFriendResult.Success -> {
                    it.message
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { msg -> showToastHandler.invoke(msg.toString(), TDSToastType.SUCCESS) }

                    // Posted with an empty Bundle after every success, whether accept or reject;
                    // the key alone is the signal.
                    setFragmentResult(
                        "C2cFriendRequestListFragment_REFRESH_PROFILE_FRIEND_INFO",
                        Bundle()
                    )

                    // A null friend or any type other than Accepted keeps the dialog open.
                    if (it.friend?.type == FriendStatusType.Accepted.value) {
                        // Hands the partner's id to the delegate and then closes, so the
                        // conversation replaces this dialog.
                        c2cProfileDelegate.onPrivateMessageClicked(viewModel.imUserId)
                        // dismissAllowingStateLoss still dismisses if the fragment's state has
                        // already been saved.
                        dismissAllowingStateLoss()
                    }
                }

                is UpdateFriendResult.Failed -> {
                    if (it.error is CancellationException) {
                        TDSLog.i(TAG, "job cancelled")
                    } else {
                        onErrorOccurred.invoke(it.error)
                    }
                }
            }
        }

        binding.tdsAddFriendButton.setListener(onAddFriendButtonClicked)
        binding.tdsFollowButton.setListener(onFollowButtonClicked)
        binding.tdsChannelHeader.setOnCloseListener {
            dismissAllowingStateLoss()
        }
        // Taps go through throttle, so rapid repeats do not build several profile dialogs.
        binding.tdsProfile.throttle.setOnClickListener {
            val fragmentFactory = TDSC2cProfileFragmentFactory()
            // The factory delivers the profile dialog asynchronously through the callback, which
            // shows it in the child fragment manager. A failure shows nothing.
            fragmentFactory.create(
                viewModel.imUserId,
                c2cProfileDelegate,
                object : TDSCallback<DialogFragment> {
                    override fun onSuccess(response: DialogFragment) {
                        response.show(childFragmentManager, "C2cProfileFragment")
                    }

                    override fun onFailure(throwable: Throwable) {
                        // No-op
                    }
                }
            )
        }
    }

    /**
     * Builds a standalone bubble from the invitation itself rather than from a channel message.
     * createdTime is null when inviteTime is null.
     */
    private fun createMessageBubble(friend: PapiFriend): MessageBubble {
        // The id is built from the friend's hashCode, so it cannot clash with a server message id.
        // id and clientId use the same value.
        val fakeBubbleId = "regulation_fake_bubble_id_prefix" + friend.hashCode()
        val message = TDSMessage(
            content = TDSMessageContentText(
                content = friend.greeting
            ),
            id = fakeBubbleId,
            clientId = fakeBubbleId,
            displayAvatar = friend.avatar,
            displaySender = friend.nickname,
            senderId = friend.inviteeId,
            createdTime = friend.inviteTime?.parseEpochTimeInMillis()
        )
        // Marked APPENDED and Standalone with canShowAvatar so the lone bubble displays the
        // sender's avatar.
        val messageBubble = MessageBubble(
            message = message,
            sendingStatus = MessageBubble.SendingStatus.APPENDED,
            _sessionPosition = MessageBubble.SessionPosition.Standalone(
                canShowAvatar = true
            )
        )
        messageBubble.nickname = friend.nickname.orEmpty()
        // Flags the bubble as local, since it exists only in this view.
        messageBubble.isLocalMessage = true
        return messageBubble
    }

    private fun updateFriendButtons(friend: PapiFriend?) {
        // Show the button panel according to the friend status type
        val friendType = friend?.type.orEmpty()
        // Only Invited shows the panel. Every other status, including whatever
        // FriendStatusType.from returns for an empty type, hides the whole panel.
        when (val friendStatusType = FriendStatusType.from(friendType)) {
            FriendStatusType.Invited -> {
                binding.tdsButtonPanel.visibility = View.VISIBLE

                binding.tdsAddFriendButton.apply {
                    visibility = View.VISIBLE
                    setEnabled(true)
                    this.friendStatusType = friendStatusType
                }

                binding.tdsFollowButton.apply {
                    setEnabled(true)
                    // isInvited tells the follow button the invitation is still pending; its
                    // reject callback is wired above.
                    isInvited = true
                }
            }

            else -> binding.tdsButtonPanel.visibility = View.GONE
        }
    }

    private fun updateGreetingMessage(friend: PapiFriend) {
        // Non-Invited friends get no bubble, and the container keeps whatever it already holds.
        if (friend.type != FriendStatusType.Invited.value) {
            return
        }

        // Clearing first means repeated friend emissions leave exactly one bubble in the
        // container.
        binding.tdsContainer.removeAllViews()
        val textBubbleViewHolder = viewHolderFactory.createTextBubble(
            parent = binding.tdsContainer,
            viewType = TDSMessageAdapterViewType.PresentType.DEFAULT,
            senderType = TDSMessageAdapterViewType.SenderType.OTHERS
        )
        val messageBubble = createMessageBubble(friend)
        // The holder is bound here by hand, outside any adapter, using the fixed display options
        // below.
        textBubbleViewHolder.bindData(
            bubble = messageBubble,
            channelCache = channelCache,
            bubbleStyle = null,
            timestampDisplayMode = TDSTimestampDisplayMode.MESSAGE,
            channelTabUiSpec = TDSChannelTabUiSpec(),
            emojiList = emptyList()
        )
        // bindTextData runs after bindData with the same bubble and cache.
        textBubbleViewHolder.bindTextData(messageBubble, channelCache, null, null)
        // The holder's itemView goes straight into the container; no list recycles it.
        binding.tdsContainer.addView(textBubbleViewHolder.itemView)
    }

    /**
     * Needs to be called before the profile is tapped or an accept succeeds, since both read the
     * lateinit delegate.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    companion object {
        private const val TAG = "C2cGreetingChatRoomFragment"
    }
}
