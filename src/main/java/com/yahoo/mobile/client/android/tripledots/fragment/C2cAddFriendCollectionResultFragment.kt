/*
 * Shows a list of users held by a view model shared with the parent fragment, and lets the user
 * act on each user's friend status or open their profile. onViewCreated wires the adapter, a
 * scroll-driven PreloadTrigger that asks the view model for more items, and observers for loading
 * state, the user list and friend-update results. Row clicks go through onUserItemClicked, which
 * calls view model actions or pushes the add-friend message page; that page's reply comes back
 * through a fragment result listener and ends in viewModel.addFriend. setC2cProfileDelegate must
 * be called before any click or error path uses the delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cAddFriendCollectionAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cAddFriendCollectionResultBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cAddFriendCollectionViewModel
import com.yahoo.mobile.client.android.tripledots.holder.C2cSearchFriendViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.c2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.ShareUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.util.concurrent.CancellationException

class C2cAddFriendCollectionResultFragment : Fragment(R.layout.tds_fragment_c2c_add_friend_collection_result) {

    private val binding: TdsFragmentC2cAddFriendCollectionResultBinding by viewBinding(TdsFragmentC2cAddFriendCollectionResultBinding::bind)

    private var loadingView: View by autoCleared()

    /**
     * Scoped to the parent fragment, so the list and profile are shared with it and survive this
     * fragment's view being recreated; requireParentFragment throws if this fragment is not
     * nested.
     */
    private val viewModel: C2cAddFriendCollectionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var preloadTrigger: PreloadTrigger? = null
    /**
     * Called by PreloadTrigger when scrolling nears the end of the adapter's items.
     */
    private val onLoadMoreNeeded: () -> Unit = {
        viewModel.loadMore()
    }

    private val onUserItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks from other holder types, or items without a user id, are ignored silently.
            val holder = event.holder as? C2cSearchFriendViewHolder ?: return
            val item = holder.getConfiguration().data as? C2cUserItem ?: return
            val userId = item.user.userId ?: return

            // The add-friend button acts on the friend status; a tap anywhere else on the row
            // opens the profile instead.
            if (event.view.id == R.id.tds_add_friend_button) {
                // A login check runs before any friendship action, so a logged-out user only gets
                // the delegate's login prompt.
                if (!UserProfileRegistry.isYahooLoggedIn()) {
                    c2cProfileDelegate.onLoginRequired()
                    return
                }

                // The button's action depends on the status. Accepted opens a private message,
                // Invited accepts the request and Inviting cancels it. The last two do nothing
                // without a friendId. Any other status opens the message page, whose result is
                // handled by the listener registered in onViewCreated.
                when (item.friendStatusType) {
                    FriendStatusType.Accepted -> c2cProfileDelegate.onPrivateMessageClicked(userId)
                    FriendStatusType.Invited -> {
                        // Friend request received, accept invitation directly
                        val friendId = item.friendId ?: return
                        viewModel.acceptFriendRequest(friendId)
                    }
                    FriendStatusType.Inviting -> {
                        // Friend request sent by me, cancel invitation directly
                        val friendId = item.friendId ?: return
                        viewModel.cancelFriendRequest(friendId)
                    }
                    else -> {
                        // Open the add-friend message page
                        findNavController().push(C2cProfileAddFriendMessageFragment.newInstance(userId = userId)) {
                            addToBackStack(null)
                            applyDefaultAnimation()
                        }
                    }
                }
            } else {
                // The profile dialog goes on childFragmentManager, so its lifetime is tied to this
                // fragment; if creation fails, nothing is shown.
                TDSC2cProfileFragmentFactory().create(userId, c2cProfileDelegate, object : TDSCallback<DialogFragment> {
                    override fun onSuccess(response: DialogFragment) {
                        response.show(childFragmentManager, "C2cProfileFragment")
                    }

                    override fun onFailure(throwable: Throwable) {
                        // Do nothing
                    }
                })
            }
        }
    }

    /**
     * Errors are routed by kind: cancellations are only logged, NOT_LOGIN as the first error code
     * asks the delegate for login, and anything else shows a generic error toast.
     */
    private val onErrorOccurred: (Throwable) -> Unit = { error ->
        when {
            error is CancellationException -> {
                TDSLog.i(TAG, "The coroutine job is cancelled because the ViewModel's lifecycle has ended")
            }
            error.getFirstErrorCode() == TDSErrorCode.NOT_LOGIN -> {
                c2cProfileDelegate.onLoginRequired()
            }
            else -> {
                showToastHandler.invoke(string(R.string.tds_error_api_request_failed), TDSToastType.ERROR)
            }
        }
    }

    /**
     * A null or empty message shows no toast.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { message, type ->
        if (!message.isNullOrEmpty()) {
            TDSEnvironment.showToast(type, message, view as ViewGroup)
        }
    }

    /**
     * lateinit: reading it before setC2cProfileDelegate throws
     * UninitializedPropertyAccessException, so the owner must set it before clicks or errors reach
     * this fragment.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        this.c2cProfileDelegate = delegate
    }

    override fun onDestroyView() {
        // Removes the listener registered under the same key in onViewCreated, so a later view
        // does not stack a second one.
        clearFragmentResultListener("C2cProfileAddFriendMessageFragment")
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // The inflater is cloned with a TDS-styled context so this fragment's layouts pick up that
        // theme whatever the host's theme is.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The stub is inflated once for each new view; the binding is new each time, so inflate is
        // never called twice on one stub.
        loadingView = binding.tdsLoadingViewStub.inflate()

        val friendListAdapter = C2cAddFriendCollectionAdapter()
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        binding.tdsResultRecyclerView.apply {
            adapter = friendListAdapter
            this.layoutManager = layoutManager
        }
        // The trigger listens to scroll events on the list and calls onLoadMoreNeeded when more
        // items are needed.
        preloadTrigger = PreloadTrigger(
            layoutManager = layoutManager,
            adapter = friendListAdapter,
            onLoadMoreNeeded = onLoadMoreNeeded
        ).also {
            binding.tdsResultRecyclerView.addOnScrollListener(it)
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            loadingView.isVisible = it
        }

        // An empty list shows the empty container and hides the title; a list of 3 shows the title
        // formatted with 3 and hides the empty container.
        viewModel.userItems.observe(viewLifecycleOwner) { list ->
            binding.tdsResultEmptyContainer.isVisible = list.isEmpty()

            binding.tdsResultTitle.apply {
                isVisible = list.isNotEmpty()
                text = string(R.string.tds_add_friend_collection_result_title, list.size)
            }

            friendListAdapter.submitList(list)
        }

        // On success, only the changed friend's row is refreshed through the adapter, and a toast
        // appears when the result carries a message; failures other than cancellation go through
        // onErrorOccurred.
        viewModel.updateFriendResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is UpdateFriendResult.Success -> {
                    result.friend?.let { friendListAdapter.updateFriendRequest(it) }
                    result.message?.let { message ->
                        // success toast
                        showToastHandler.invoke(message, TDSToastType.SUCCESS)
                    }
                }
                is UpdateFriendResult.Failed -> {
                    if (result.error is CancellationException) {
                        TDSLog.i(TAG, "job cancelled")
                    } else {
                        onErrorOccurred(result.error)
                    }
                }
            }
        }

        // The profile is fetched only when the shared view model has none yet, so recreating the
        // view does not request it again.
        if (viewModel.c2cProfile.value == null) {
            viewModel.getUserProfile()
        }

        // Empty state button shares the profile URL
        binding.tdsEmptyButton.throttle.setOnClickListener {
            // send share text intent
            val url = when {
                // Under functional tests an empty URL is shared; otherwise, if no profile URL has
                // loaded, the click does nothing.
                Constants.isFunctionalTest -> ""
                else -> viewModel.c2cProfile.value?.c2cProfileUrl ?: return@setOnClickListener
            }
            val intent = ShareUtils.getShareTextIntent(url)

            startActivity(intent)
        }

        // Handle click event of the list item
        friendListAdapter.eventHub {
            setOnClickListener(C2cSearchFriendViewHolder::class.java, onUserItemClicked)
        }

        // The key must match the one cleared in onDestroyView. A reply without imUserId is
        // ignored, and an empty message is sent as a null greeting so no blank greeting is added.
        setFragmentResultListener("C2cProfileAddFriendMessageFragment", viewLifecycleOwner) { _, bundle ->
            val args = C2cProfileAddFriendMessageFragment.FragmentResultArgs(bundle)
            val userId = args.imUserId ?: return@setFragmentResultListener

            viewModel.addFriend(
                userId = userId,
                greeting = args.message?.takeIf { it.isNotEmpty() }
            )
        }
    }

    companion object {
        private const val TAG = "C2cAddFriendCollectionResultFragment"
    }
}
