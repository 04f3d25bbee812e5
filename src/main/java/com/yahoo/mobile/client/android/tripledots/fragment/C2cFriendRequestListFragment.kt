/*
 * Shows incoming friend requests in a paged RecyclerView, with a count header above the request
 * rows, and lets the user accept or reject a request, open a greeting chat or open the requester's
 * profile. The view model's LiveData for the list, the total count and update results feeds the
 * two adapters and the empty view. Errors from the view model become a login prompt or an error
 * toast. Fragment results go both ways: creating the view clears the unread badge, each successful
 * update asks other screens to refresh, and a refresh key is listened for while the view exists.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListHeaderAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendRequestListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cFriendRequestListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cFriendRequestListViewModel
import com.yahoo.mobile.client.android.tripledots.holder.C2cFriendRequestViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.C2cUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt

internal class C2cFriendRequestListFragment : Fragment(R.layout.tds_fragment_c2c_friend_request_list) {

    /**
     * Must be set through setC2cProfileDelegate before a greeting or profile click or a NOT_LOGIN
     * error reaches it, or the lateinit access throws.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    private val binding by viewBinding(TdsFragmentC2cFriendRequestListBinding::bind)

    /**
     * Constructed directly, so its state lives as long as this fragment instance and starts over
     * when the fragment is recreated.
     */
    private val viewModel = C2cFriendRequestListViewModel()

    private val headerAdapter = C2cFriendListHeaderAdapter()

    private val requestListAdapter = C2cFriendRequestListAdapter()

    /**
     * Adapter order puts the header rows above all request rows in the one list.
     */
    private val concatAdapter = ConcatAdapter(headerAdapter, requestListAdapter)

    /**
     * Each guard ends the click silently: a holder of another type, data that is not a PapiFriend,
     * or a null id does nothing. The id of the tapped view picks the action, and any other view,
     * such as the row itself, opens the profile.
     */
    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? C2cFriendRequestViewHolder ?: return
            val friend = holder.configuration.data as? PapiFriend ?: return
            val friendId = friend.id ?: return
            when (event.view.id) {
                R.id.tds_accept_button -> viewModel.accept(friendId)
                R.id.tds_reject_button -> viewModel.reject(friendId)
                R.id.tds_greeting_view -> {
                    // A request with no partnerId cannot open a chat, so the click is dropped.
                    val partnerId = friend.partnerId ?: return
                    val fragment = C2cGreetingChatRoomFragment()
                    fragment.arguments =
                        C2cGreetingChatRoomFragment.FragmentArgs(partnerId).toBundle()
                    fragment.setC2cProfileDelegate(c2cProfileDelegate)
                    fragment.show(childFragmentManager, "C2cGreetingChatRoomFragment")
                }
                else -> {
                    val partnerId = friend.partnerId ?: return
                    // The factory hands back the dialog through the callback, and a failure is
                    // ignored, so the user sees no response to the tap.
                    TDSC2cProfileFragmentFactory().create(
                        partnerId,
                        c2cProfileDelegate,
                        object : TDSCallback<DialogFragment> {
                            override fun onSuccess(response: DialogFragment) {
                                response.show(childFragmentManager, "C2cProfileFragment")
                            }

                            override fun onFailure(throwable: Throwable) {
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Cancelled coroutines are only logged. A NOT_LOGIN code goes to the delegate, and every other
     * error shows a generic failure toast.
     */
    private val onErrorOccurred: (Throwable) -> Unit = { e: Throwable ->
        when (e) {
            is CancellationException -> TDSLog.i(TAG, "coroutine job canceled")
            else -> when (e.getFirstErrorCode()) {
                TDSErrorCode.NOT_LOGIN -> c2cProfileDelegate.onLoginRequired()
                else -> showToastHandler(
                    string(R.string.tds_error_api_request_failed),
                    TDSToastType.ERROR
                )
            }
        }
        Unit
    }

    /**
     * Null or empty text shows nothing.
     */
    private val showToastHandler = { text: String?, type: TDSToastType ->
        if (!text.isNullOrEmpty()) {
            // Without a view, as after the view is destroyed, no toast is shown.
            (view as? ViewGroup)?.let { TDSEnvironment.showToast(type, text, it) }
        }
        Unit
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is registered again in each onViewCreated, so it is cleared when the view
        // goes away.
        clearFragmentResultListener(REQUEST_KEY_REFRESH)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflates this fragment's views with a context wrapped in the TDS style, so layouts
        // resolve the library's theme attributes.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, before any data loads. Opening the list counts as having
        // seen the requests, so the parent is told to remove the unread badge.
        PreferenceUtils.lastC2cFriendRequestTimestamp = System.currentTimeMillis()

        setFragmentResult(REQUEST_KEY_REMOVE_UNREAD_BADGE, Bundle())

        requestListAdapter.eventHub {
            setOnClickListener(C2cFriendRequestViewHolder::class.java, onItemClicked)
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Given the concat adapter, so the preload check counts the header row together with the
        // request rows when asking for the next page.
        val onScrollListener = PreloadTrigger(layoutManager, concatAdapter) {
            viewModel.loadMoreData()
        }

        binding.tdsRvFriendRequests.apply {
            this.layoutManager = layoutManager
            adapter = concatAdapter
            addItemDecoration(C2cFriendRequestListItemDecoration(context))
            addOnScrollListener(onScrollListener)
        }

        // The property's second value may be null and is passed on as it is.
        binding.tdsEmptyView.setIcon(C2cUtils.getFriendsIcon(TDSEnvironment.property?.second))

        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.friendRequests.observe(viewLifecycleOwner) {
            requestListAdapter.submitList(it)
            // The empty view is set here from the list and again from the total count below, so
            // whichever observer fires last decides whether it shows.
            binding.tdsEmptyView.isVisible = it.isNullOrEmpty()
        }
        viewModel.totalCount.observe(viewLifecycleOwner) {
            headerAdapter.submitList(
                listOf(
                    string(R.string.tds_c2c_friend_request_list_count, it)
                )
            )
            binding.tdsEmptyView.isVisible = it == 0
        }
        viewModel.updateFriendResult.observe(viewLifecycleOwner) {
            when (it) {
                is UpdateFriendResult.Success -> {
                    val friend = it.friend
                    if (friend != null) {
                        // Updates the row in place. The count is reloaded only when the new type
                        // is Accepted or Rejected.
                        requestListAdapter.updateFriendRequest(friend)
                        if (friend.type == FriendStatusType.Accepted.value ||
                            friend.type == FriendStatusType.Rejected.value
                        ) {
                            viewModel.loadTotalCount()
                        }
                    }
                    // Both refresh signals are sent on every success, even when the result carries
                    // no friend.
                    setFragmentResult(REQUEST_KEY_REFRESH_PROFILE_FRIEND_INFO, Bundle())
                    // Sends the refresh key of the friend list screen, named by its literal value.
                    setFragmentResult("C2cFriendListFragment_REFRESH", bundleOf())
                }
                is UpdateFriendResult.Failed ->
                    when (val error = it.error) {
                        is CancellationException -> TDSLog.i(TAG, "job cancelled")
                        else -> onErrorOccurred(error)
                    }
            }
        }
        // The first load starts only after all observers and the error handler are in place.
        viewModel.refreshData()

        setFragmentResultListener(
            REQUEST_KEY_REFRESH,
            viewLifecycleOwner
        ) { _, _ ->
            binding.tdsRvFriendRequests.post {
                viewModel.refreshData()
            }
        }
    }

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    /**
     * Divider decoration that draws a divider below every item except the first one.
     */
    private class C2cFriendRequestListItemDecoration(context: Context) :
        DividerItemDecoration(context, VERTICAL) {

        /**
         * Reused for every child on every draw to avoid allocating.
         */
        private val bounds = Rect()

        private val divider: Drawable = drawable(R.drawable.tds_divider, context)

        init {
            // Giving the drawable to the base class lets its item offsets reserve the divider's
            // height, while drawing is done by the override below.
            setDrawable(divider)
        }

        /**
         * Draws a divider for each view in the given RecyclerView except the first one.
         *
         * @param canvas the recycler view's canvas.
         * @param parent the recycler view.
         */
        private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
            canvas.save()
            val left: Int
            val right: Int
            // When padding clips children, dividers are limited to the padded area and clipped the
            // same way.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
            } else {
                left = 0
                right = parent.width
            }
            // skip the first view
            for (i in 1 until parent.childCount) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // The divider sits at the bottom of the decorated bounds and follows animation
                // offset. For example, bottom 300 with translationY 12.4 gives 312, and a 2-pixel
                // divider spans 310 to 312.
                val bottom = bounds.bottom + child.translationY.roundToInt()
                val top = bottom - divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
            canvas.restore()
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Without a layout manager there are no laid-out children to decorate.
            if (parent.layoutManager == null) {
                return
            }
            drawVertical(canvas, parent)
        }
    }

    companion object {

        private const val TAG = "C2cFriendRequestListFragment"

        /**
         * Sent with an empty bundle each time the view is created.
         */
        internal const val REQUEST_KEY_REMOVE_UNREAD_BADGE =
            "C2cFriendRequestListFragment_REMOVE_UNREAD_BADGE"

        /**
         * Another screen can send this key to make the list reload while its view exists.
         */
        internal const val REQUEST_KEY_REFRESH = "C2cFriendRequestListFragment_REFRESH"

        /**
         * Sent after each successful accept or reject so that profile screens can reload friend
         * info.
         */
        internal const val REQUEST_KEY_REFRESH_PROFILE_FRIEND_INFO =
            "C2cFriendRequestListFragment_REFRESH_PROFILE_FRIEND_INFO"
    }
}
