/*
 * Shows a live host's profile as a paged list, with the view model's pageFlow feeding a paging
 * adapter that has a retry footer and swipe-to-refresh. Clicks on the header, setup-reminder and
 * room rows go through the adapter's event hub and open the booth screen, the profile editor
 * dialog or, after a Wi-Fi prompt, the live player. The editor sends its result back through the
 * child fragment manager, and that result triggers a refresh. The options menu is registered in
 * onCreate and is added or removed as visibility changes. Expanding a profile card runs a delayed
 * transition; while it runs, list touches are swallowed and move animations are skipped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager

import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveHostProfilePagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHostProfileBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostProfileCard
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.viewholder.AucLiveProfileViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyLiveProfileFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyLiveProfileFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.animation.SlideInItemAnimator
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.mango.IntentUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * hostEcid must be assigned in onCreate before viewModel or toolbarTitle is first read, because
 * both depend on it.
 */
@SuppressLint("ClickableViewAccessibility")
@StabilityInferred(parameters = 0)
class AucMyAuctionLiveProfileFragment : AucFragment(), MenuProvider, SwipeRefreshLayout.OnRefreshListener,
    LiveHostProfileCard.LiveHostProfileCardEventListener {

    companion object {
        private const val TAG = "ECMyLiveProfileFragment"
        private const val ARG_ECID = "arg_ecid"
        private const val REQUEST_KEY_LIVE_PROFILE = "request_key_live_profile"
        private const val RESULT_KEY_LIVE_PROFILE = "result_key_live_profile"

        /**
         * The ecid goes into the arguments under ARG_ECID; onCreate throws if it is absent.
         */
        fun newInstance(ecid: String): AucMyAuctionLiveProfileFragment {
            return AucMyAuctionLiveProfileFragment().apply {
                arguments = bundleOf(ARG_ECID to ecid)
            }
        }

        /**
         * Length in milliseconds of the expand/collapse transition in expandCollapse.
         */
        private const val EXPAND_DURATION = 240L
    }

    private lateinit var hostEcid: String

    /**
     * The factory runs lazily on first access, so it captures hostEcid only after onCreate has set
     * it.
     */
    private val viewModel by viewModels<AucMyLiveProfileFragmentViewModel> {
        AucMyLiveProfileFragmentViewModelFactory(
            hostEcid
        )
    }

    private var _binding: AucFragmentLiveHostProfileBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding
        get() = _binding!!

    /**
     * Stays null until onViewCreated, so an earlier onRefresh does nothing.
     */
    private var pagingDataAdapter: AucLiveHostProfilePagingDataAdapter? = null

    /**
     * Returning true consumes every touch event, so the list can be neither scrolled nor tapped
     * while the listener is attached.
     */
    private val touchEater: View.OnTouchListener by lazy {
        View.OnTouchListener { _, _ ->
            true
        }
    }

    private val profileAnimator: ProfileAnimator by lazy {
        ProfileAnimator()
    }

    /**
     * On start, the transition blocks list touches. On end, it turns move animations back on and
     * removes the blocker. The end callback uses _binding so it does nothing if the view is
     * already gone.
     */
    private val expandCollapse: AutoTransition by lazy {
        AutoTransition().apply {
            duration = EXPAND_DURATION
            interpolator = LinearInterpolator()
            addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    profileAnimator.animateMoves = true
                    // set binding.recyclerView touch enable.
                    _binding?.recyclerView?.setOnTouchListener(null)
                }

                override fun onTransitionStart(transition: Transition) {
                    super.onTransitionStart(transition)
                    binding.recyclerView.setOnTouchListener(touchEater)
                }
            })
        }
    }

    /**
     * Keeps the swipe spinner in step with the paging load state, judged by isPullToRefresh on the
     * combined states.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        binding.swipeRefresh.isRefreshing = combinedLoadStates.isPullToRefresh()
    }

    /**
     * The holder is cast to Header without a check. A tap on the on-air indicator with no room
     * throws, while a tap on the background with no room is ignored. A room without an id skips
     * both the view model call and the player.
     */
    private val headerViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val headerViewHolder = event.holder as AucLiveProfileViewHolder.Header
            if (headerViewHolder.isBoothButton(event.view)) {
                showFragment(AucBoothFragment.newInstance(hostEcid))
            } else if (headerViewHolder.isOnAirIndicator(event.view)) {
                val room = headerViewHolder.nowOnAirLiveRom
                    ?: throw IllegalStateException("room can't be null when the on-air indicator is visible")
                viewModel.onNowOnAirButtonClicked(room.id ?: return)
                showLivePlayer(room)
            } else if (headerViewHolder.isBackground(event.view)) {
                val room = headerViewHolder.nowOnAirLiveRom ?: return
                viewModel.onNowOnAirButtonClicked(room.id ?: return)
                showLivePlayer(room)
            }
        }
    }

    private val profileSetupReminderViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            editMyLiveProfile()
        }
    }

    /**
     * Rows whose bound data is not an ECLiveRoom are ignored.
     */
    private val roomViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val room = event.holder.configuration.data as? ECLiveRoom
            if (room != null) {
                viewModel.onLiveRoomClicked(room)
                showLivePlayer(room)
            }
        }
    }

    /**
     * The result listener is registered here, before the editor dialog can be shown and deliver a
     * result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerFragmentResultListener()
        setEnableSearchMenu(false)
        setIsAllowLivePromotion(false)
        // 這邊註冊 Menu, 不用在乎 destroyView
        requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)
        hostEcid = requireArguments().getString(ARG_ECID)
            ?: throw IllegalStateException("ecid can't be null")
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.auc_menu_fragment_live_host_profile, menu)
    }

    /**
     * Both items are shown and enabled only when viewModel.isMyProfile is true, and hidden
     * otherwise.
     */
    override fun onPrepareMenu(menu: Menu) {
        menu.findItem(R.id.menu_edit_profile)?.let {
            it.isEnabled = viewModel.isMyProfile
            it.isVisible = viewModel.isMyProfile
        }
        menu.findItem(R.id.menu_live_tutorial)?.let {
            it.isEnabled = viewModel.isMyProfile
            it.isVisible = viewModel.isMyProfile
        }
    }

    /**
     * The throttle belongs to the root view. The first click turns it off and schedules it back on
     * after turnOffInterval. Clicks in that gap still return true but do nothing.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // prevent from fast clicking
        val throttle = requireView().getThrottle()

        return when (menuItem.itemId) {
            R.id.menu_edit_profile -> {
                if (throttle.isTurnOn()) {
                    throttle.turnOff()
                    throttle.turnOnLater(throttle.turnOffInterval)
                    editMyLiveProfile()
                }
                true
            }

            R.id.menu_live_tutorial -> {
                if (throttle.isTurnOn()) {
                    throttle.turnOff()
                    throttle.turnOnLater(throttle.turnOffInterval)
                    showLiveTutorial()
                }
                true
            }

            else -> {
                // Returning false leaves unknown items to other menu providers.
                false
            }
        }
    }

    override fun onMenuClosed(menu: Menu) {
        super<MenuProvider>.onMenuClosed(menu)
    }

    /**
     * If the view model has no copy of the live host, no editor opens. The request and result keys
     * let the editor answer the listener set in registerFragmentResultListener.
     */
    private fun editMyLiveProfile() {
        (viewModel.getLiveHostCopy() ?: return).run {
            showDialogFragment(
                AucLiveProfileEditorFragment.newInstance(
                    this,
                    REQUEST_KEY_LIVE_PROFILE,
                    RESULT_KEY_LIVE_PROFILE
                )
            )
        }
    }

    /**
     * The listener is on childFragmentManager because showDialogFragment shows dialogs there. A
     * non-null ECLiveHost in the result only triggers onRefresh; its fields are not read.
     */
    private fun registerFragmentResultListener() {
        childFragmentManager.setFragmentResultListener(
            REQUEST_KEY_LIVE_PROFILE,
            this
        ) { requestKey, result ->
            when (requestKey) {
                REQUEST_KEY_LIVE_PROFILE -> {
                    BundleCompat.getParcelable(result, RESULT_KEY_LIVE_PROFILE, ECLiveHost::class.java)
                        ?.apply {
                            onRefresh()
                        }
                }
            }
        }
    }

    /**
     * The Event yields its value only once. The follow state is applied only if position 0 is
     * currently bound as a Header, so if the header is off screen the value is consumed without
     * being applied.
     */
    private fun restoreFollowState(canHandleLiveHostFollowEvent: Event<Boolean>) {
        canHandleLiveHostFollowEvent.contentIfNotHandled?.let { isFollowing ->
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(0)
            if (holder is AucLiveProfileViewHolder.Header) {
                holder.updateFollowState(isFollowing)
            }
        }
    }

    /**
     * Waiting for the view lifecycle to reach STARTED delays show until the fragment can commit.
     * The coroutine is cancelled if the view is destroyed first.
     */
    private fun showDialogFragment(dialogFragment: AucModalDialogFragment) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.withStarted {}
            dialogFragment.show(childFragmentManager, dialogFragment.toString())
        }
    }

    /**
     * Does nothing when the fragment has no activity or no navigation controller is found.
     */
    private fun showFragment(fragment: ECSuperFragment) {
        activity?.findNavigationController()
            ?.pushChildFragment(fragment)
    }

    /**
     * ECLiveUtils.doWifiAlert decides whether to call gotoLive. The push again waits for STARTED
     * and uses slide-up enter and slide-out exit animations.
     */
    private fun showLivePlayer(room: ECLiveRoom) {
        ECLiveUtils.doWifiAlert(requireContext(), object : ECLiveUtils.WifiAlertListener {
            override fun gotoLive() {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewLifecycleOwner.withStarted {}
                    activity?.findNavigationController()
                        ?.pushChildFragment(
                            AucLivePlayerForHelperFragment.newInstance(room),
                            R.anim.auc_slide_enter_up,
                            R.anim.auc_slide_exit_out
                        )
                }
            }

            override fun dismiss() {
                // Do nothing
            }
        })
    }

    private fun showLiveTutorial() {
        showDialogFragment(AucLiveTutorialPagersFragment.newInstance())
    }

    /**
     * Asks for confirmation before leaving the app. The link opens only if some activity can
     * handle the ACTION_VIEW intent; otherwise OK does nothing.
     */
    private fun startViewTypeActivity(url: String) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_profile_click_to_exit_alert)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                val packageManager: PackageManager = activity?.packageManager ?: return@setPositiveButton
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivityInfo(packageManager, PackageManager.GET_META_DATA) != null) {
                    startActivity(intent)
                }
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching, because the fragment manager adds the returned
        // root itself.
        _binding = AucFragmentLiveHostProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Whether the host is the signed-in user is read once per view creation and passed into
        // the adapter.
        val isCurrentUser = AucAccountManager.getInstance().isCurrentUser(hostEcid)
        val pagingAdapter =
            AucLiveHostProfilePagingDataAdapter(isCurrentUser, requireActivity(), viewModel, this)
                .apply {
                    addLoadStateListener(loadStateListener)

                    eventHub {
                        setOnClickListener<AucLiveProfileViewHolder.Header>(headerViewHolderClickListener)
                        setOnClickListener<AucLiveProfileViewHolder.ProfileSetupReminder>(
                            profileSetupReminderViewHolderClickListener
                        )
                        setOnClickListener<AucLiveProfileViewHolder.Room>(roomViewHolderClickListener)
                    }
                }
        pagingDataAdapter = pagingAdapter

        binding.recyclerView.apply {
            // The footer row shows the load state, and its retry action re-runs the failed page
            // load.
            adapter = pagingAdapter.withLoadStateFooter(
                AucLoadStateAdapter { pagingAdapter.retry() }
            )
            layoutManager = LinearLayoutManager(context).apply {
                // Child views are returned to the recycler pool when the list detaches from the
                // window.
                recycleChildrenOnDetach = true
            }
            addItemDecoration(LiveProfileItemDecoration())
            itemAnimator = profileAnimator
        }

        binding.swipeRefresh.setOnRefreshListener(this)

        // collectLatest cancels a pending submitData when newer PagingData arrives. The collection
        // ends with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest { pagingData ->
                pagingDataAdapter?.submitData(pagingData)
            }
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.restoreFollowStateEvent.observe(viewLifecycleOwner, ::restoreFollowState)
    }

    /**
     * Writes go to the superclass, but reads are always recomputed from whether hostEcid is the
     * current user.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        val isCurrentUser = AucAccountManager.getInstance().isCurrentUser(hostEcid)
        return if (isCurrentUser) getString(R.string.auc_myauction_management_live_profile) else getString(R.string.auc_live_profile_page)
    }

    override fun onLogScreen(triggerFrom: String) {
        super.onLogScreen(triggerFrom)
        viewModel.onLogScreen()
    }

    /**
     * Reloads the list from its first page. It is used both by pull-to-refresh and after the
     * editor returns.
     */
    override fun onRefresh() {
        pagingDataAdapter?.refresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onHandlerClick(itemView: View) {
        val pos = binding.recyclerView.getChildAdapterPosition(itemView)
        if (pos == RecyclerView.NO_POSITION) return

        TransitionManager.beginDelayedTransition(binding.recyclerView, expandCollapse)
        profileAnimator.animateMoves = false
        val holder = binding.recyclerView.getChildViewHolder(itemView)
        if (holder is AucLiveProfileViewHolder.Profile) {
            pagingDataAdapter?.notifyItemChanged(
                pos,
                holder.getToggleExpandStatus()
            )
        }
    }

    /**
     * Null or empty links are ignored, as in the Facebook and Instagram handlers below.
     */
    override fun onWebsiteClick(url: String?) {
        if (!url.isNullOrEmpty()) {
            startViewTypeActivity(url)
        }
    }

    override fun onFacebookFieldClick(url: String?) {
        if (!url.isNullOrEmpty()) {
            startViewTypeActivity(url)
        }
    }

    override fun onInstagramClick(url: String?) {
        if (!url.isNullOrEmpty()) {
            startViewTypeActivity(url)
        }
    }

    /**
     * The mail intent starts only if an activity can handle it; otherwise the tap does nothing.
     */
    override fun onEmailClick(address: String?) {
        if (!address.isNullOrEmpty()) {
            val packageManager: PackageManager = activity?.packageManager ?: return
            val intent = IntentUtils.createMailIntent(address, "")
            if (intent.resolveActivityInfo(packageManager, PackageManager.GET_META_DATA) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * The menu provider is added when the menu becomes visible and removed when it becomes hidden.
     * onHiddenChanged drives this, so a hidden fragment contributes no menu items.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        when {
            menuVisible -> requireActivity().addMenuProvider(
                this,
                this,
                Lifecycle.State.STARTED
            )

            !menuVisible -> requireActivity().removeMenuProvider(this)
        }
        super.setMenuVisibility(menuVisible)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setMenuVisibility(!hidden)
    }

    /**
     * The load-state listener reads binding, so it is detached before _binding is set to null.
     */
    override fun onDestroyView() {
        pagingDataAdapter?.removeLoadStateListener(loadStateListener)
        binding.swipeRefresh.setOnRefreshListener(null)

        // Null out binding
        _binding = null
        super.onDestroyView()
    }

    /**
     * Profile and setup-reminder rows get 16dp on every side. Room rows get 16dp at the sides and
     * 1dp below, except the row at the parent adapter's last position, which gets 16dp. For
     * example, with itemCount 5, a room at position 4 gets 16dp. All other rows get no offset.
     */
    private class LiveProfileItemDecoration : RecyclerView.ItemDecoration() {
        private val paddingEdge = getDpInt(16)
        private val smallPaddingEdge = getDpInt(1)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)

            if (pos == RecyclerView.NO_POSITION) return
            // If the holder cannot be found for the position during layout, the row gets no
            // offsets.
            val holder = parent.findViewHolderForAdapterPosition(pos) ?: return
            val adapter = parent.adapter ?: return
            val lastPag = adapter.itemCount - 1
            when {
                holder is AucLiveProfileViewHolder.Profile || holder is AucLiveProfileViewHolder.ProfileSetupReminder -> {
                    outRect.left = paddingEdge
                    outRect.right = paddingEdge
                    outRect.top = paddingEdge
                    outRect.bottom = paddingEdge
                }

                holder is AucLiveProfileViewHolder.Room -> {
                    outRect.left = paddingEdge
                    outRect.right = paddingEdge
                    outRect.bottom = smallPaddingEdge
                    if (pos == lastPag) outRect.bottom = paddingEdge
                }
            }
        }
    }

    /**
     * When animateMoves is false, the move is reported finished at once, and returning false tells
     * RecyclerView that no move animation is pending.
     */
    class ProfileAnimator : SlideInItemAnimator() {
        var animateMoves = false
        override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
            return if (animateMoves) {
                super.animateMove(holder, fromX, fromY, toX, toY)
            } else {
                dispatchMoveFinished(holder)
                false
            }
        }
    }
}
