/*
 * A list of an IM user's followers or followings, driven by C2cFollowingListViewModel. The view
 * model loads the data, and the fragment renders its LiveData for items, total count, loading
 * state and follow results. Scrolling near the end asks for the next page, a tap on a row's follow
 * button asks to follow that user, and a tap elsewhere on the row opens that user's profile
 * dialog. Other screens ask for a reload by posting a fragment result under the refresh key that
 * matches the list type. The host must call setC2cProfileDelegate before the view is created.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFollowingListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cFriendFollowingListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cFollowingListViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cFollowingListViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.C2cFollowingViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.UpdateFollowingResult
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cFollowingItem
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.C2cUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.util.concurrent.CancellationException

/**
 * The followers or the followings of one IM user, as chosen by [FragmentArgs.isFollowerList]. Each
 * row has a follow button while the viewer does not follow that user yet.
 */
class C2cFriendFollowingListFragment : Fragment(R.layout.tds_fragment_c2c_friend_following_list) {

    /**
     * Typed access to the arguments bundle. imUserId is required, and the two flags choose which
     * list is shown and whether the viewer owns it.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUserId by StringArg()
        var isOwner by BooleanArg()
        var isFollowerList by BooleanArg()
    }

    companion object {
        const val TAG = "C2cFriendFollowingListFragment"
        /**
         * Fragment result keys. Posting under the key that matches the shown list makes it call
         * refreshData while its view exists.
         */
        const val REQUEST_KEY_REFRESH_FOLLOWER_LIST = "C2cFriendFollowingListFragment_REFRESH_FOLLOWER_LIST"
        const val REQUEST_KEY_REFRESH_FOLLOWING_LIST = "C2cFriendFollowingListFragment_REFRESH_FOLLOWING_LIST"
        /**
         * Sent to the parent when the owner opens their own follower list.
         */
        const val REQUEST_KEY_REMOVE_UNREAD_BADGE = "C2cFriendFollowingListFragment_REMOVE_UNREAD_BADGE"
    }

    private val binding by viewBinding(TdsFragmentC2cFriendFollowingListBinding::bind)

    private lateinit var viewModel: C2cFollowingListViewModel
    /**
     * Set by setC2cProfileDelegate. Reading it earlier throws
     * UninitializedPropertyAccessException, for example on a profile tap or a not-logged-in error.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    private val telemetryTracker = TelemetryTracker()

    private val followingListAdapter = C2cFollowingListAdapter()

    private var loadingView: View by autoCleared()

    private var isOwner = false
    private var isFollowerList = false

    /**
     * Depends on isFollowerList, so it is correct only after onViewCreated has read the arguments.
     * onDestroyView relies on the same value to remove the listener it registered.
     */
    private val refreshRequestKey: String
        get() = if (isFollowerList) REQUEST_KEY_REFRESH_FOLLOWER_LIST else REQUEST_KEY_REFRESH_FOLLOWING_LIST

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the result listener registered in onViewCreated under the same key.
        clearFragmentResultListener(refreshRequestKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = FragmentArgs(requireArguments())
        isOwner = arguments.isOwner
        isFollowerList = arguments.isFollowerList
        // requireNotNull throws IllegalArgumentException when no user id was passed.
        val imUserId = requireNotNull(arguments.imUserId)

        // ViewModelProvider returns the same view model after a configuration change, so the
        // loaded list is kept. The factory hands it the user id and the list type.
        viewModel = ViewModelProvider(
            this,
            C2cFollowingListViewModelFactory(imUserId, isFollowerList, telemetryTracker)
        ).get(C2cFollowingListViewModel::class.java)
        // Errors raised inside the view model go to the same handler as failed follow updates.
        viewModel.onErrorOccurred = onErrorOccurred

        with(binding) {
            tdsRvFollowingList.getEdgeToEdgeModifier().fitsSystemBarsByPadding(
                left = true,
                bottom = true
            )
            // Inflated once per view and hidden until isLoading reports true.
            loadingView = tdsLoadingViewStub.inflate()
            loadingView.isGone = true
        }

        followingListAdapter.eventHub {
            setOnClickListener(C2cFollowingViewHolder::class.java, onItemClicked)
        }
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Registered as a scroll listener below; its lambda asks the view model for the next page.
        val loadMoreTrigger = PreloadTrigger(linearLayoutManager, followingListAdapter) {
            viewModel.loadMoreData()
        }
        with(binding.tdsRvFollowingList) {
            layoutManager = linearLayoutManager
            adapter = followingListAdapter
            addOnScrollListener(loadMoreTrigger)
        }

        // The empty-state icon is chosen from the second value of TDSEnvironment.property, which
        // is null when no property is set.
        binding.tdsEmptyView.setIcon(C2cUtils.getFriendsIcon(TDSEnvironment.property?.second))

        // A null list is shown as an empty one.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            followingListAdapter.submitList(items ?: emptyList())
        }

        // The empty view changes only while the fragment is at least STARTED. A count of 0 shows
        // it, and any other count hides it.
        viewModel.totalCount.observe(viewLifecycleOwner) { totalCount ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                binding.tdsEmptyView.isVisible = totalCount == 0
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            loadingView.isVisible = isLoading
        }

        viewModel.updateFollowingResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is UpdateFollowingResult.Success -> {
                    // Only that user's row changes, to the new following state. A success toast
                    // follows only when the result carries a non-empty message.
                    followingListAdapter.updateFollowing(result.imUserId, result.isFollowing)
                    result.message?.takeIf { it.isNotEmpty() }?.let {
                        showToastHandler(it, TDSToastType.SUCCESS)
                    }
                }
                is UpdateFollowingResult.Failed -> onErrorOccurred(result.error)
                else -> Unit
            }
        }

        // Bound to the view lifecycle, so refresh requests arrive only while the view exists. The
        // refresh is posted so it runs on a later main-thread turn, not inside the result
        // dispatch.
        setFragmentResultListener(refreshRequestKey, viewLifecycleOwner) { _, _ ->
            binding.tdsRvFollowingList.post {
                viewModel.refreshData()
            }
        }

        // The owner has now seen the new followers: the red dot on the profile goes away.
        if (isOwner && isFollowerList) {
            // Records the current time as the moment the owner last saw the followers. The empty
            // bundle only signals the parent.
            PreferenceUtils.lastC2cFollowedTimestamp = now()
            setFragmentResult(REQUEST_KEY_REMOVE_UNREAD_BADGE, Bundle())
        }

        // Each new view asks for fresh data, even when the view model survived a configuration
        // change.
        viewModel.refreshData()
    }

    /**
     * Must be called before the view is created; the delegate is not saved with the fragment.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Taps are ignored while the fragment is below STARTED.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            // Rows without a C2cFollowingItem, or whose user has no id, are ignored.
            val item = event.holder.getConfiguration().data as? C2cFollowingItem ?: return
            val userId = item.user.userId ?: return
            // The follow button is recognised by its view id; a tap anywhere else on the row opens
            // the profile.
            when (event.view.id) {
                R.id.tds_follow_button -> viewModel.follow(userId)
                else -> TDSC2cProfileFragmentFactory().create(
                    userId,
                    c2cProfileDelegate,
                    object : TDSCallback<DialogFragment> {
                        override fun onSuccess(response: DialogFragment) {
                            // Shown in the child manager, so the profile dialog belongs to this
                            // fragment.
                            response.show(this@C2cFriendFollowingListFragment.childFragmentManager, "C2cProfileFragment")
                        }

                        override fun onFailure(throwable: Throwable) {
                        }
                    }
                )
            }
        }
    }

    /**
     * Null or empty texts are dropped. The root view is passed as the toast's parent only when it
     * is a ViewGroup; otherwise the parent is null.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { text, type ->
        text?.takeIf { it.isNotEmpty() }?.let {
            TDSEnvironment.showToast(type, it, view as? ViewGroup)
        }
    }

    /**
     * A cancellation only means the view model's scope has ended, so it is logged and not shown. A
     * NOT_LOGIN code asks the delegate for a login; any other error shows the generic
     * request-failed toast.
     */
    private val onErrorOccurred: (Throwable) -> Unit = {
        if (it is CancellationException) {
            TDSLog.i(TAG, "The coroutine job is cancelled because the ViewModel's lifecycle has ended")
        } else {
            when (it.getFirstErrorCode()) {
                TDSErrorCode.NOT_LOGIN -> c2cProfileDelegate.onLoginRequired()
                else -> showToastHandler(string(R.string.tds_error_api_request_failed), TDSToastType.ERROR)
            }
        }
    }
}
