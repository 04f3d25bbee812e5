/*
 * Shows a paged list of a user's friends and lets the owner delete friends. onViewCreated reads
 * the user id and owner flag from the arguments and builds the view model through its factory. It
 * joins a header adapter and a friend adapter into one ConcatAdapter and binds the view model's
 * friend list, total count and loading flag to them. Scrolling near the end asks for more data,
 * and a fragment result under REQUEST_KEY_REFRESH reloads it. Taps open a profile dialog through
 * c2cProfileDelegate, so setC2cProfileDelegate must be called before the list can be tapped.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListHeaderAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cFriendListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cFriendListViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cFriendListViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.C2cFriendViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.C2cUtils
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class C2cFriendListFragment : Fragment(R.layout.tds_fragment_c2c_friend_list) {
    /**
     * Arguments held in the Bundle; imUserId must be present, because onViewCreated passes it to
     * requireNotNull, and isOwner decides whether long-press deletion is enabled.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUserId by StringArg()
        var isOwner by BooleanArg()
    }

    companion object {
        const val TAG = "C2cFriendListFragment"
        /**
         * A fragment result under this key triggers refreshData; the listener is registered in
         * onViewCreated and removed in onDestroyView.
         */
        const val REQUEST_KEY_REFRESH = "C2cFriendListFragment_REFRESH"
    }

    private val binding by viewBinding(TdsFragmentC2cFriendListBinding::bind)

    private lateinit var viewModel: C2cFriendListViewModel
    /**
     * Used both to build profile dialogs and to report NOT_LOGIN errors; reading it before it has
     * been assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    private val dialogueFactory = DialogueFactory()

    private val headerAdapter = C2cFriendListHeaderAdapter()
    private val friendListAdapter = C2cFriendListAdapter()
    /**
     * The header adapter comes first, so the count row sits above the friends; the preload trigger
     * gets the combined adapter, so its item positions include the header.
     */
    private val concatAdapter = ConcatAdapter(headerAdapter, friendListAdapter)

    /**
     * Tied to the view lifecycle and set again from the stub on each onViewCreated.
     */
    private var loadingView: View by autoCleared()

    /**
     * Reads viewModel only when called, so defining it before viewModel is assigned is fine; it
     * runs only from scroll events after setup.
     */
    private val onLoadMoreNeeded = {
        viewModel.loadMore()
    }

    private var isOwner = false
    private var shouldRefresh = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the refresh listener so that a recreated view registers its own listener instead
        // of keeping the old one.
        clearFragmentResultListener(REQUEST_KEY_REFRESH)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Inflates views with a TDS-styled context so the layout resolves the library's theme
        // attributes.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = FragmentArgs(requireArguments())

        isOwner = arguments.isOwner
        // Throws IllegalArgumentException when the argument is missing.
        val imUserId = requireNotNull(arguments.imUserId)

        val factory = C2cFriendListViewModelFactory(imUserId)
        // Scoped to the fragment, so the same view model survives view recreation; the factory,
        // with imUserId, is only used when it is first created.
        viewModel = ViewModelProvider(this, factory).get(C2cFriendListViewModel::class.java)
        // The callbacks are set again on each view creation, so they always capture this fragment.
        viewModel.showToastHandler = showToastHandler
        viewModel.onErrorOccurred = onErrorOccurred

        with(binding) {
            tdsRvFriendList.getEdgeToEdgeModifier().fitsSystemBarsByPadding(
                left = true,
                bottom = true
            )
            // A ViewStub can only be inflated once, so this relies on a fresh binding for each
            // view; the loading view starts hidden until isLoading emits.
            loadingView = tdsLoadingViewStub.inflate()
            loadingView.isGone = true
        }

        // Setup RecyclerView
        friendListAdapter.eventHub {
            setOnClickListener(
                C2cFriendViewHolder::class.java,
                onFriendItemClicked
            )
            // Only the owner gets the long-press delete menu; for others a long-press does
            // nothing.
            if (isOwner) {
                setOnLongClickListener(
                    C2cFriendViewHolder::class.java,
                    onFriendItemLongClicked
                )
            }
        }
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The trigger watches scroll positions and calls onLoadMoreNeeded, which calls
        // viewModel.loadMore.
        val loadMoreTrigger = PreloadTrigger(linearLayoutManager, concatAdapter) { onLoadMoreNeeded() }

        with(binding.tdsRvFriendList) {
            layoutManager = linearLayoutManager
            adapter = concatAdapter
            addOnScrollListener(loadMoreTrigger)
        }

        // Setup empty view
        binding.tdsEmptyView.setIcon(C2cUtils.getFriendsIcon(TDSEnvironment.property?.second))

        // Observe view model data
        viewModel.friendList.observe(viewLifecycleOwner) { friendList ->
            friendListAdapter.submitList(friendList ?: emptyList())
        }

        // Updates the header text and the empty view from the total count; for example, a count of
        // 0 shows the empty view and a header built from 0.
        viewModel.friendTotalCount.observe(viewLifecycleOwner) { friendCount ->
            // Only update the UI once the lifecycle is at least started.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // The header adapter gets a one-item list holding the formatted count string.
                headerAdapter.submitList(listOf(string(R.string.tds_c2c_friend_list_count_text, friendCount)))

                with(binding.tdsEmptyView) {
                    isVisible = friendCount == 0
                }
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            loadingView.isVisible = isLoading
        }

        setFragmentResultListener(REQUEST_KEY_REFRESH, viewLifecycleOwner) { _, _ ->
            binding.tdsRvFriendList.post {
                viewModel.refreshData()
            }
        }

        // Starts loading on each view creation, including after a configuration change.
        viewModel.refreshData()
    }

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    private val onFriendItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // Items whose data is not a PapiFriend, or whose partnerId is null, are ignored.
                val friend = (event.holder.getConfiguration().data as? PapiFriend)
                friend?.partnerId?.let {
                    val c2cProfilePopupFactory = TDSC2cProfileFragmentFactory()
                    c2cProfilePopupFactory.create(it, c2cProfileDelegate, object : TDSCallback<DialogFragment> {
                        override fun onSuccess(response: DialogFragment) {
                            // The profile dialog is shown in the child fragment manager under a
                            // fixed tag.
                            response.show(this@C2cFriendListFragment.childFragmentManager, "C2cProfileFragment")
                        }

                        override fun onFailure(throwable: Throwable) {
                        }
                    })
                }
            }
        }
    }

    private val onFriendItemLongClicked = object : OnViewHolderLongClickListener {
        private val longPressedActionItems = listOf(
            string(R.string.tds_c2c_friend_list_menu_item_delete_friend)
        )
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val friend = event.holder.getConfiguration().data as? PapiFriend
                // Items come from longPressedActionItems, and the which index is mapped back to
                // the label to select the action.
                MaterialAlertDialogBuilder(requireThemedContext())
                    .setItems(longPressedActionItems.toTypedArray()) { _, which ->
                        if (longPressedActionItems[which] ==
                            string(R.string.tds_c2c_friend_list_menu_item_delete_friend) &&
                            friend != null
                        ) {
                            // Deletion uses the friend's id, while taps use partnerId.
                            friend.id?.let {
                                showConfirmDeleteDialog(it)
                            }
                        }
                    }
                    .show()
            }

            // Always consumes the long-press, even when the lifecycle check skips the menu.
            return true
        }
    }

    private fun showConfirmDeleteDialog(friendId: String) {
        // The suspend confirm dialog runs in lifecycleScope, so it is cancelled with the fragment;
        // deleteFriend is only called when the user confirms.
        lifecycleScope.launch {
            val isConfirmed = dialogueFactory.confirmDeleteFriend(getThemedContext(), childFragmentManager)
            if (isConfirmed) {
                viewModel.deleteFriend(friendId)
            }
        }
    }

    /**
     * Null or empty text is dropped, and nothing is shown when the fragment's view is missing or
     * is not a ViewGroup.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { text, type ->
        text?.takeIf { it.isNotEmpty() }?.let {
            val rootView = view as? ViewGroup ?: return@let
            TDSEnvironment.showToast(type, it, rootView)
        }
    }

    /**
     * Cancellation is only logged; a NOT_LOGIN error is passed to the delegate; any other error
     * shows a generic request-failed toast.
     */
    private val onErrorOccurred: (Throwable) -> Unit = {
        if (it is CancellationException) {
            TDSLog.i(TAG, "The coroutine job is cancelled because the ViewModel's lifecycle has ended")
        } else {
            when (it.getFirstErrorCode()) {
                TDSErrorCode.NOT_LOGIN -> {
                    c2cProfileDelegate.onLoginRequired()
                }
                else -> {
                    showToastHandler(string(R.string.tds_error_api_request_failed), TDSToastType.ERROR)
                }
            }
        }
    }
}
