/*
 * Shows one scrolling list with three sections: pending friend requests, users and phone contacts.
 * Each section is a header adapter plus an item adapter, chained in a ConcatAdapter and fed by
 * LiveData from C2cContactListViewModel. Clicks on user rows are routed by view id to view-model
 * friend actions, the login prompt, private messaging, an add-friend message screen or a profile
 * dialog, and contact invite clicks compose an SMS carrying the user's profile URL. Child screens
 * report back through fragment result listeners that call the view model. setC2cProfileDelegate
 * must run before the view is created, and onCreate requires a logged-in user guid.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cContactHeaderAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cContactListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cContactUserListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cContactListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cContactListViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cContactListViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.C2cContactUserViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.C2cContactViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSContact
import com.yahoo.mobile.client.android.tripledots.model.TDSReadContactsResult
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.getC2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.C2cUtils
import com.yahoo.mobile.client.android.tripledots.utils.ShareUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.util.concurrent.CancellationException

/**
 * The layout id given to the Fragment constructor is inflated by the base class, and the binding
 * below binds to that inflated view.
 */
class C2cContactListFragment : Fragment(R.layout.tds_fragment_c2c_contact_list) {

    private val binding by viewBinding(TdsFragmentC2cContactListBinding::bind)

    /**
     * Has no default value, so setC2cProfileDelegate must be called before onViewCreated builds
     * the view model; otherwise reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Assigned in onViewCreated, and the click handlers and result listeners read it only after
     * that point.
     */
    private lateinit var viewModel: C2cContactListViewModel
    /**
     * Set in onCreate from the current Yahoo guid and handed to the view-model factory.
     */
    private lateinit var imUserId: String

    /**
     * Each header adapter holds either zero titles or one title string, so an empty section shows
     * no heading.
     */
    private val requestHeaderAdapter = C2cContactHeaderAdapter()
    private val requestListAdapter = C2cContactUserListAdapter()

    private val userHeaderAdapter = C2cContactHeaderAdapter()
    private val userListAdapter = C2cContactUserListAdapter()

    private val contactHeaderAdapter = C2cContactHeaderAdapter()
    private val contactListAdapter = C2cContactListAdapter()

    /**
     * The argument order fixes the on-screen order: requests first, then users, then contacts.
     */
    private val concatAdapter = ConcatAdapter(
        requestHeaderAdapter,
        requestListAdapter,
        userHeaderAdapter,
        userListAdapter,
        contactHeaderAdapter,
        contactListAdapter
    )

    private val telemetryTracker = TelemetryTracker()

    /**
     * Shared by the request and user lists. It ignores any event whose holder or bound data has an
     * unexpected type, and any user without a userId.
     */
    private val onUserItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? C2cContactUserViewHolder ?: return
            val item = holder.getConfiguration().data as? C2cUserItem ?: return
            val contactUserId = item.user.userId ?: return
            // Dispatches on the clicked child view's id; any other id, such as the row itself,
            // opens the profile dialog.
            when (event.view.id) {
                R.id.tds_add_friend_button -> {
                    // Every add-friend button action needs a Yahoo login. Without one, only the
                    // delegate's login flow runs.
                    if (!UserProfileRegistry.isYahooLoggedIn()) {
                        c2cProfileDelegate.onLoginRequired()
                        return
                    }

                    // The same button acts by current status: Inviting cancels the user's own
                    // request, Invited accepts the incoming one, Accepted opens a private chat,
                    // and any other status opens the add-friend message screen. Cancel and accept
                    // do nothing if friendId is null.
                    when (item.friendStatusType) {
                        FriendStatusType.Inviting -> {
                            item.friendId?.let(viewModel::cancelFriendRequest)
                        }

                        FriendStatusType.Invited -> {
                            item.friendId?.let(viewModel::acceptFriendRequest)
                        }

                        FriendStatusType.Accepted -> {
                            c2cProfileDelegate.onPrivateMessageClicked(contactUserId)
                        }

                        else -> {
                            // That screen reports back under the
                            // "C2cProfileAddFriendMessageFragment" result key, whose listener
                            // calls viewModel.addFriend.
                            findNavController().push(
                                C2cProfileAddFriendMessageFragment.newInstance(
                                    contactUserId
                                )
                            ) {
                                addToBackStack(null)
                                applyDefaultAnimation()
                            }
                        }
                    }
                }

                // Only a request with a friendId can be rejected.
                R.id.tds_reject_button -> {
                    item.friendId?.let(viewModel::rejectFriendRequest)
                }

                else -> {
                    // The factory hands back the dialog through a callback, and it is shown as a
                    // child dialog. On failure nothing happens, so the click has no visible
                    // effect.
                    TDSC2cProfileFragmentFactory().create(
                        contactUserId,
                        c2cProfileDelegate,
                        object : TDSCallback<DialogFragment> {
                            override fun onSuccess(response: DialogFragment) {
                                response.show(childFragmentManager, "C2cProfileFragment")
                            }

                            override fun onFailure(throwable: Throwable) {}
                        }
                    )
                }
            }
        }
    }

    /**
     * Only the invite button is handled; other clicks on contact rows do nothing.
     */
    private val onContactItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            when (event.view.id) {
                R.id.tds_invite_button -> {
                    val holder = event.holder as? C2cContactViewHolder ?: return
                    val item = holder.getConfiguration().data as? TDSContact ?: return
                    val phoneNumber = item.mobileNumber ?: return
                    // An invite needs both a phone number and the user's own profile URL. If the
                    // view model has not loaded the profile yet, or the profile has no URL, the
                    // click does nothing.
                    val c2c = viewModel.c2cProfile.value ?: return
                    val c2cUrl = c2c.getC2cProfileUrl() ?: return
                    val smsText = string(R.string.tds_c2c_contact_list_invite_message, c2cUrl)

                    val intent = ShareUtils.getComposeSmsIntent(phoneNumber, smsText)

                    // startActivity throws when no app can handle the SMS intent. The exception is
                    // caught so the fragment keeps running.
                    try {
                        startActivity(intent)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        TDSLog.e(TAG, "application not found: $Unit")
                    }
                }
            }
        }
    }

    /**
     * Removes both listeners registered in setupFragmentResultListeners, so the next view creation
     * registers fresh ones.
     */
    private fun clearFragmentResultListeners() {
        clearFragmentResultListener(
            this,
            "C2cProfileAddFriendMessageFragment"
        )
        clearFragmentResultListener(
            this,
            C2cContactListFragment.REQUEST_KEY_UPDATE_ITEM
        )
    }

    /**
     * A NOT_LOGIN error goes to the delegate's login flow instead of a toast. Every other error
     * shows the generic request-failed toast.
     */
    private val onErrorOccurred: (throwable: Throwable) -> Unit = { throwable ->
        val errorCode = throwable.getFirstErrorCode()
        if (errorCode == TDSErrorCode.NOT_LOGIN) {
            c2cProfileDelegate.onLoginRequired()
        } else {
            throwable.printStackTrace()
            showToastHandler(
                string(R.string.tds_error_api_request_failed),
                TDSToastType.ERROR
            )
        }
    }

    /**
     * Null or empty messages are dropped. The toast is attached to the fragment's root view cast
     * to ViewGroup, so it needs the view to exist.
     */
    private val showToastHandler: (message: String?, toastType: TDSToastType) -> Unit =
        { message, toastType ->
            if (!message.isNullOrEmpty()) {
                TDSEnvironment.showToast(
                    toastType,
                    message,
                    view as ViewGroup
                )
            }
        }

    /**
     * Both listeners are bound to viewLifecycleOwner. The first takes results from the add-friend
     * message screen, and the second takes results that the profile dialog posts under
     * REQUEST_KEY_UPDATE_ITEM.
     */
    private fun setupFragmentResultListeners() {
        setFragmentResultListener(
            this,
            "C2cProfileAddFriendMessageFragment",
            viewLifecycleOwner,
        ) { _, bundle ->
            val args = C2cProfileAddFriendMessageFragment.FragmentResultArgs(bundle)
            // A result without a user id is ignored.
            val id = args.imUserId ?: return@setFragmentResultListener
            // An empty message becomes null, so "" is sent as null and "hi" as "hi".
            val message = args.message.orEmpty().takeIf { it.isNotEmpty() }
            viewModel.addFriend(id, message)
        }

        setFragmentResultListener(
            this,
            C2cContactListFragment.REQUEST_KEY_UPDATE_ITEM,
            viewLifecycleOwner,
        ) { _, bundle ->
            val args = C2cProfileFragment.FragmentResultArgs(bundle)
            val userId = args.imUserId ?: return@setFragmentResultListener
            // Fetches that user's friend state again so the row reflects changes made in the
            // profile dialog.
            viewModel.getFriend(userId)
        }
    }

    /**
     * The empty view shows only when all three item lists are empty; header adapters are not
     * counted. Each list observer calls this after submitting its list.
     */
    private fun showEmptyViewIfNeeded() {
        binding.tdsEmptyView.isVisible =
            userListAdapter.currentList.isEmpty() &&
                requestListAdapter.currentList.isEmpty() &&
                contactListAdapter.currentList.isEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalStateException at once if there is no current profile or guid.
        val userId =
            UserProfileRegistry.getCurrentUserProfile()?.yahooUser?.guid
                ?: error("user id should not be null.")
        imUserId = userId
    }

    override fun onDestroyView() {
        clearFragmentResultListeners()
        super.onDestroyView()
    }

    /**
     * Clones the inflater with a TDS-styled context so views inflated by this fragment pick up
     * that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tdsGlHeader.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
        binding.tdsBackButton.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
        binding.tdsRecyclerView.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)

        binding.tdsEmptyView.apply {
            setIcon(C2cUtils.getFriendsIcon(TDSEnvironment.property?.second))

            // The empty view's action shares the profile URL as text. It does nothing while the
            // profile or its URL is missing.
            setActionListener {
                val c2c = viewModel.c2cProfile.value ?: return@setActionListener
                val c2cUrl = c2c.getC2cProfileUrl() ?: return@setActionListener
                startActivity(ShareUtils.getShareTextIntent(c2cUrl))
            }
        }

        binding.tdsBackButton.getThrottle().setOnClickListener {
            findNavController().navigateBack()
        }

        // Listeners are registered per view-holder class, and requests and users share the same
        // handler.
        requestListAdapter.eventHub {
            setOnClickListener(C2cContactUserViewHolder::class.java, onUserItemClicked)
        }

        userListAdapter.eventHub {
            setOnClickListener(C2cContactUserViewHolder::class.java, onUserItemClicked)
        }

        contactListAdapter.eventHub {
            setOnClickListener(C2cContactViewHolder::class.java, onContactItemClicked)
        }

        binding.tdsRecyclerView.apply {
            layoutManager = LinearLayoutManager(
                this@C2cContactListFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = concatAdapter
        }

        // The factory supplies the user id, delegate and tracker. Because the provider is scoped
        // to this fragment, later view recreations get the same instance back.
        viewModel = ViewModelProvider(
            this,
            C2cContactListViewModelFactory(
                imUserId,
                c2cProfileDelegate,
                telemetryTracker
            )
        ).get(C2cContactListViewModel::class.java)

        // All three list observers follow one pattern: set or clear the section header, submit the
        // items, then recheck the empty view.
        viewModel.userItems.observe(viewLifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                userHeaderAdapter.submitList(
                    listOf(string(R.string.tds_c2c_contact_list_header_users))
                )
            } else {
                userHeaderAdapter.submitList(emptyList())
            }

            userListAdapter.submitList(list)
            showEmptyViewIfNeeded()
        }

        viewModel.requestItems.observe(viewLifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                requestHeaderAdapter.submitList(
                    listOf(string(R.string.tds_c2c_contact_list_header_requests))
                )
            } else {
                requestHeaderAdapter.submitList(emptyList())
            }

            requestListAdapter.submitList(list)
            showEmptyViewIfNeeded()
        }

        viewModel.contacts.observe(viewLifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                contactHeaderAdapter.submitList(
                    listOf(string(R.string.tds_c2c_contact_list_header_contacts))
                )
            } else {
                contactHeaderAdapter.submitList(emptyList())
            }

            contactListAdapter.submitList(list)
            showEmptyViewIfNeeded()
        }

        viewModel.updateFriendResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is UpdateFriendResult.Success -> {
                    // On success only the user list is patched in place, not the request list. A
                    // null friend type maps through FriendStatusType.from(""), and a friend
                    // without a partnerId changes nothing.
                    result.friend?.let { friend ->
                        val userId = friend.partnerId
                        if (userId != null) {
                            userListAdapter.updateFriendInfo(
                                userId,
                                FriendStatusType.from(friend.type ?: ""),
                                friend.id
                            )
                        }
                    }
                    // A success message is shown as a toast only when present and non-empty.
                    result.message?.let {
                        showToastHandler(it, TDSToastType.SUCCESS)
                    }
                }

                is UpdateFriendResult.Failed -> {
                    val throwable = result.error
                    // A cancelled job is logged only, with no toast or login prompt.
                    if (throwable is CancellationException) {
                        TDSLog.i(TAG, "job cancelled")
                    } else {
                        onErrorOccurred(throwable)
                    }
                }
            }
        }

        // A read error or missing permission closes this screen by navigating back; Success needs
        // no action here.
        viewModel.readContactsResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is TDSReadContactsResult.Error -> {
                    result.e.printStackTrace()
                    TDSLog.e(TAG, "Failed to read contacts: $Unit")
                    findNavController().navigateBack()
                }

                is TDSReadContactsResult.PermissionDenied -> {
                    TDSLog.w(TAG, "No Contact permission.")
                    findNavController().navigateBack()
                }

                is TDSReadContactsResult.Success -> Unit
            }
        }

        // Observers and result listeners are all in place before loadData starts fetching.
        setupFragmentResultListeners()
        viewModel.loadData()
    }

    /**
     * Must be called before the fragment's view is created, because the view-model factory and
     * click handlers read the delegate.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    companion object {
        private const val TAG = "C2cContactListFragment"
        /**
         * Public so the profile dialog can post results under this key, which evaluates to
         * "C2cContactListFragment_UPDATE_USER".
         */
        const val REQUEST_KEY_UPDATE_ITEM = "${TAG}_UPDATE_USER"
    }
}
