/*
 * Shows the channel list in a RecyclerView with pull-to-refresh, a current-filter label, an
 * optional chatroom carousel, and empty views for errors, a missing login or an inactive business
 * user. The host must call setChannelListDelegate before onCreate. It may also set the carousel
 * config, the error handler factory and the user data source. onCreate builds ChannelListViewModel
 * and starts a core session. onViewCreated wires the adapter, click listeners and LiveData
 * observers, and tells loadingStatus when the channel list or carousel finishes loading, so its
 * onDataReady callback can pick what to show. Refreshes come from swipes, filter changes,
 * reconnection, profile changes and onStart, and view-model errors go through onErrorOccurred.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.ChannelListAdapter
import com.yahoo.mobile.client.android.tripledots.config.ChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.ConnectionSnackbarConfig
import com.yahoo.mobile.client.android.tripledots.config.SnackbarListener
import com.yahoo.mobile.client.android.tripledots.config.TDSBizConnectPickerFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelListBinding
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBizConnectPickerDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.exception.InvalidJwtTokenException
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSInvalidRegisterIdException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBizConnectPickerFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSSearchFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelListViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelListViewModelProvider
import com.yahoo.mobile.client.android.tripledots.holder.ChannelItemForOneIMViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelListNotifyBarHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChannelListSearchViewHolder
import com.yahoo.mobile.client.android.tripledots.isInvalidPartnerToken
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelListAction
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.isInactive
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelListTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackScreen
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.ui.ChannelListFilterPopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.ChannelListPreloadTriggerWrapper
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.isValid
import com.yahoo.mobile.client.android.tripledots.utils.isViewVisible
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenResumed
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * Also acts as ChannelFragment.EventListener, so channel changes reported through that interface
 * reach the view model.
 */
class ChannelListFragment : Fragment(R.layout.tds_fragment_channel_list), ChannelFragment.EventListener {

    companion object {
        /**
         * Serves as both the log tag and the session key; startSession in onCreate and endSession
         * in onDetach pass this same value.
         */
        private const val TAG = "ChannelListFragment"
    }

    private val tracker = ChannelListTracker(lifecycle)
    /**
     * Shared with the view model provider and with DefaultErrorHandler, so screen telemetry from
     * all three goes to one tracker.
     */
    internal val telemetryTracker = TelemetryTracker(TrackScreen.ChannelList)

    /**
     * Taken once, when the fragment is constructed; PropertyRegistry.isMatchCurrentProperty
     * compares it later to skip refreshes meant for another property.
     */
    private val property = TDSEnvironment.requireProperty().copy()
    /**
     * Collects completion of the channel list and, when shown, the carousel; its onDataReady
     * callback is set in onViewCreated and cleared in onDestroyView.
     */
    private val loadingStatus = LoadingStatus()
    /**
     * The single loading flag that onLoadingChanged turns into view visibility; refresh paths set
     * it true, while onDataReady, the snackbar's onShown and some error branches set it false.
     */
    internal val isLoading = MutableLiveData(false)

    /**
     * Core service built from the config for this fragment's property; it supplies connection
     * callbacks and the blocked-user list.
     */
    private val service = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider.get(property)
    )

    private lateinit var config: ChannelListFragmentConfig

    internal lateinit var viewModel: ChannelListViewModel

    /**
     * Copied from config in onCreate; when empty, long clicks on channel rows are not consumed.
     */
    private lateinit var actionSet: Set<TDSChannelListAction>

    /**
     * Must be set through setChannelListDelegate before onCreate runs, or the fragment removes
     * itself.
     */
    internal lateinit var channelListDelegate: TDSChannelListDelegate
    /**
     * Read in onViewCreated to build errorHandler, and passed on to the search and biz-connect
     * picker configs; it must be set before the view is created.
     */
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    /**
     * Built in onViewCreated; error branches in onErrorOccurred and the carousel's error handler
     * call it, so they need a view to have been created.
     */
    private lateinit var errorHandler: TDSErrorHandler

    /**
     * Only needed when config.showChatroomCarousel is true; requireCarouselConfig throws when it
     * is missing.
     */
    private var carouselConfig: TDSChatroomCarouselConfig? = null
    /**
     * Created with loadingStatus in onViewCreated; refreshCarouselView also feeds it an empty
     * result when the carousel is hidden.
     */
    private var carouselViewListenerWrapper: CarouselViewListenerWrapper? = null
    private val dialogueFactory: DialogueFactory = DialogueFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // The config argument is mandatory; a missing "arg_custom_config" makes requireNotNull
        // throw IllegalArgumentException.
        config = requireNotNull(arguments?.getParcelable<ChannelListFragmentConfig>("arg_custom_config"))

        // Remove this nested fragment when channelListDelegate is not set
        if (!::channelListDelegate.isInitialized) {
            (parentFragment)?.let {
                it.childFragmentManager.beginTransaction()
                    .remove(this@ChannelListFragment)
                    .commitAllowingStateLoss()
            }
            // Returning early leaves viewModel, actionSet and the session unset.
            // commitAllowingStateLoss lets the removal go through even after the parent has saved
            // its state.
            return
        }

        // userDataSource is read here only, so setUserDataSource must run before onCreate to take
        // effect.
        val provider = ChannelListViewModelProvider(
            config = config,
            telemetryTracker = telemetryTracker,
            userDataSource = userDataSource,
            isChannelListSearchEnabled = TDSEnvironment.configProvider.enableChannelListSearch
        )
        // Scoped to this fragment, so the view model outlives view recreation and configuration
        // changes while the adapter and observers are rebuilt.
        viewModel = ViewModelProvider(this, provider).get(ChannelListViewModel::class.java)
        actionSet = config.actionSet
        // Starts as loading so the loading view shows from the first layout until onDataReady or
        // an error clears it.
        isLoading.value = true

        // With a carousel, loadingStatus must wait for one more request, so a finished channel
        // list alone does not end loading.
        if (config.showChatroomCarousel) {
            // Increase waiting count
            loadingStatus.waitingRequestCount.incrementAndGet()
        }

        // create a user session
        TDSCoreServiceManager.startSession(TAG)
    }

    /**
     * Wraps the inflater in the TDS style, or in config.forceThemeId when set; it reads config, so
     * it depends on onCreate having run first.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            withTdsStyle(requireContext(), config.forceThemeId)
        )
    }

    override fun onResume() {
        super.onResume()
        // Sync the user profile status
        UserProfileRegistry.requestAndUpdateUserProfileIfNeed(UserProfileRegistry.currentUserProfile)
        // Waits 500 ms and logs the screen only if the view is still visible then, so quickly
        // covered or dismissed screens are not logged.
        view?.postDelayed({
            if (view.isViewVisible()) {
                tracker.logScreenIfRequired()
            }
        }, 500L)
    }

    override fun onStart() {
        super.onStart()
        // Refresh the page when the current property matches
        if (PropertyRegistry.isMatchCurrentProperty(property)) {
            // Runs on every start, so returning to the screen reloads channels, but only while
            // this fragment's property is the current one.
            viewModel.refreshData()
        }
    }

    override fun onDestroyView() {
        // Undoes the registrations from onViewCreated. loadingStatus and the view model outlive
        // the view, so their callbacks are nulled to keep them from touching a destroyed binding.
        service.unregisterCoreListener(imCoreListener)
        loadingStatus.onDataReady = null
        viewModel.onErrorOccurred = null
        viewModel.showToastHandler = null
        service.blockedUserIds.removeObserver(blockUserListObserver)
        super.onDestroyView()
    }

    override fun onDetach() {
        // Pairs with startSession in onCreate using the same TAG.
        TDSCoreServiceManager.endSession(TAG)
        super.onDetach()
    }

    /**
     * Forwards channel changes from ChannelFragment straight to the view model.
     */
    override fun onChannelUpdated(channel: TDSChannel) {
        viewModel.onChannelUpdated(channel)
    }

    private var userDataSource: TDSUserDataSource? = null

    fun setCarouselConfig(config: TDSChatroomCarouselConfig?) {
        carouselConfig = config
    }

    fun setChannelListDelegate(delegate: TDSChannelListDelegate) {
        channelListDelegate = delegate
        // Lets the delegate reach this fragment on demand through the ComponentProvider lambda
        // instead of receiving it once.
        delegate.componentProvider = TDSChannelListDelegate.ComponentProvider { this }
    }

    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        errorHandlerFactory = factory
    }

    fun setUserDataSource(dataSource: TDSUserDataSource?) {
        userDataSource = dataSource
    }

    suspend fun aaa() {
    }

    // UI
    internal val binding by viewBinding(TdsFragmentChannelListBinding::bind)
    /**
     * Tied to the view: cleared when the view is destroyed and rebuilt in onViewCreated when the
     * carousel is enabled.
     */
    private var carouselView: TDSChatroomCarouselView? by autoClearedNullable()
    private var loadingView by autoCleared<View>()
    private var connectionSnackbarPresenter by autoCleared<ConnectionSnackbarPresenter>()
    /**
     * The cleanup lambda detaches the adapter so the destroyed RecyclerView releases it, while the
     * adapter itself is kept for the next view.
     */
    private var recyclerView by autoCleared<RecyclerView> { it.adapter = null }
    /**
     * Kept across view recreation. onViewCreated creates it only once and afterwards just hands it
     * the new carousel view.
     */
    internal lateinit var adapter: ChannelListAdapter

    /**
     * Public entry point that goes through the same path as a pick from the filter popup: apply
     * the filter, refresh the carousel, and show loading.
     */
    fun onFilterChanged(filter: TDSChannelListFilter) {
        onFilterPopupEvent.onPopupMenuFilterClicked(filter)
    }

    /**
     * Built lazily on first use rather than at construction, since string() reads resources. Its
     * button re-runs the swipe refresh path.
     */
    private val channelFetchErrorEmptyViewConfig by lazy {
        TDSEmptyViewConfig(
            message = string(R.string.tds_channel_list_empty_view_message_with_error),
            buttonText = string(R.string.tds_channel_list_empty_view_button_refresh),
            buttonClickCallback = { onRefreshEvent.onRefresh() }
        )
    }

    /**
     * Used when no user profile exists, or when a register-id error occurs while connected; its
     * button asks the delegate to start login.
     */
    private val userNotLoggedInEmptyViewConfig by lazy {
        TDSEmptyViewConfig(
            imageResId = R.drawable.tds_vt_ic_avatar,
            message = string(R.string.tds_channel_list_empty_view_not_logged_in_error),
            buttonText = string(R.string.tds_channel_list_empty_view_button_log_in),
            buttonClickCallback = { channelListDelegate.onLoginButtonClicked() }
        )
    }

    /**
     * Used for inactive business users; its button opens the biz-connect picker sheet.
     */
    internal val inactiveB2bUserEmptyViewConfig by lazy {
        TDSEmptyViewConfig(
            imageResId = R.drawable.tds_vt_ic_avatar,
            message = string(R.string.tds_biz_connect_inactive),
            buttonText = string(R.string.tds_biz_connect_contact),
            buttonClickCallback = { showBizConnectPickerFragment() }
        )
    }

    /**
     * Keeps isLoading in step with the connection snackbar: it stops loading when the snackbar
     * appears and starts loading again when its action is tapped.
     */
    private val connectionSnackbarListener = object : SnackbarListener {
        override fun onShown() {
            isLoading.value = false
        }

        override fun onActionClicked() {
            isLoading.value = true
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView; only connection status
     * changes do any work here.
     */
    private val imCoreListener: TDSCoreListener = object : TDSCoreListener {

        override fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?) {
            // no-op
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?,
            unreadCountList: List<TDSUnreadChannel>?
        ) {
            // no-op
        }

        override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
            if (!isValid()) return

            // Reloads only after a reconnect that finds nothing shown. For example, reconnecting
            // with an empty adapter list refreshes, while reconnecting with 20 channels and a
            // hidden empty view does nothing.
            if (status == TDSConnectionStatus.CONNECTED &&
                (binding.tdsContainerEmptyView.visibility == View.VISIBLE || adapter.currentList.isEmpty())
            ) {
                viewModel.refreshData()
                isLoading.value = true
            }
        }

        override fun onConnectionError(error: Throwable) {
            // no-op
        }
    }

    /**
     * Pushes the blocked user ids into the adapter, but only while the fragment is at least
     * CREATED.
     */
    private val blockUserListObserver = Observer<List<String>> { list ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            adapter.updateBlockUserList(list)
        }
    }

    /**
     * Called by the view model on errors. Branches are tested in order, so error-code matches win
     * over type checks; an exception whose first code is JWT_INVALID_TOKEN takes the first branch
     * whatever its class.
     */
    internal val onErrorOccurred: (Throwable) -> Unit = { error ->
        val errorCode = error.getFirstErrorCode()
        when {
            // These codes only trigger a fresh business profile request; loading state and views
            // are left unchanged.
            errorCode == TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT ||
                errorCode == TDSErrorCode.JWT_INVALID_TOKEN ||
                errorCode == TDSErrorCode.MPTOKEN_EXPIRED ||
                errorCode == TDSErrorCode.MPTOKEN_REQUEST_USERINFO_ERROR -> {
                // Request user profile again if fail to get biz connect channels
                UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
            }
            // An inactive entity replaces the list with the inactive-user empty view and stops
            // loading.
            errorCode == TDSErrorCode.ENEITY_IS_NOT_ACTIVE -> {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    isLoading.value = false
                    inactiveB2bUserEmptyViewConfig.setup(binding.tdsEmptyView)
                    binding.tdsContainerEmptyView.visibility = View.VISIBLE
                    binding.tdsEmptyView.visibility = View.VISIBLE
                    binding.tdsRvFragmentChannelList.visibility = View.GONE
                }
            }
            // Cancellation is only logged, since it comes from the view model's scope ending, not
            // from a failed request.
            error is CancellationException -> TDSLog.i(
                "ChannelFragment",
                "the coroutine job is cancelled because viewmodle lifecycle ended"
            )
            // Reports the error, then shows an empty view with its action forced visible in place
            // of the list.
            error is TDSInvalidRegisterIdException -> {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    errorHandler.onError(error)
                    isLoading.value = false
                    // first check if there is another empty view config provided
                    val emptyViewConfig = channelListDelegate.getEmptyViewConfigForError(error).let {
                        if (it == null) {
                            // With no delegate override, a connected service means the user needs
                            // to log in, while a disconnected one gets the retry view.
                            if (TDSCoreServiceManager.getService().isConnected()) {
                                userNotLoggedInEmptyViewConfig
                            } else {
                                channelFetchErrorEmptyViewConfig
                            }
                        } else {
                            it
                        }
                    }
                    emptyViewConfig.setup(binding.tdsEmptyView, forceShowAction = true)
                    binding.tdsContainerEmptyView.visibility = View.VISIBLE
                    binding.tdsEmptyView.visibility = View.VISIBLE
                    binding.tdsRvFragmentChannelList.visibility = View.GONE
                }
            }
            // Re-requests the current profile type only for invalid partner-token codes, then
            // always reloads and shows loading.
            error is TDSPartnerIllegalStateException -> {
                if ((errorCode as TDSErrorCode).isInvalidPartnerToken()) {
                    UserProfileRegistry.let { it.requestAndUpdateUserProfile(it.requireUserProfileType()) }
                }

                viewModel.refreshData()
                isLoading.value = true
            }
            // Requests a new business profile and shows loading; the later profile change is what
            // triggers the reload.
            error is InvalidJwtTokenException -> {
                UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
                isLoading.value = true
            }
            // Replaces the original error with a cookie exception whose message carries the
            // COOKIE_INVALID code before reporting it.
            errorCode == TDSErrorCode.COOKIE_INVALID -> {
                val cookieException = TDSCookieInvalidRequestException.create(
                    "invalid cookie, server get error code : " + TDSErrorCode.COOKIE_INVALID.code
                )
                errorHandler.onError(cookieException)
            }
            else -> {
                errorHandler.onError(error)
            }
        }
    }

    /**
     * Null or empty messages are dropped; other messages show as a toast inside this fragment's
     * root view.
     */
    private val showToastHandler: (content: String?, toastType: TDSToastType) -> Unit = { s, type ->
        s?.takeIf { it.isNotEmpty() }?.let { TDSEnvironment.showToast(type, it, view as ViewGroup) }
    }

    /**
     * Called by the PreloadTrigger attached in onViewCreated when scrolling nears the end of the
     * list.
     */
    private val onLoadMoreNeeded: () -> Unit = {
        viewModel.preloadNextPage()
    }

    /**
     * Also reused by the error empty view's button and by onDataReady, not only by the swipe
     * gesture.
     */
    internal val onRefreshEvent: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@OnRefreshListener

        // Filter out an illegal session
        if (UserProfileRegistry.currentUserProfile == null || UserProfileRegistry.currentRegisterId == null) {
            // Without a profile and register id there is nothing to fetch, so the spinner is
            // stopped at once and no request is made.
            binding.tdsSwipeRefreshFragmentChannelList.isRefreshing = false
            return@OnRefreshListener
        }

        // Refreshes the carousel for the current filter, if any, before the channel reload.
        val selectedFilter = viewModel.selectedFilter.value
        if (selectedFilter != null) {
            refreshCarouselView(selectedFilter)
        }
        isLoading.value = true
        viewModel.refreshData()
        lifecycle.launchWhenStarted {
        }
    }

    /**
     * Rebuilds the adapter list from the view model's items, inserting the carousel row when it is
     * enabled.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val onChannelsLoaded = Observer { channels: List<ChannelListItem> ->
        val adapterList = channels.toMutableList()
        if (config.showChatroomCarousel) {
            val carousel = ChannelListItem.Carousel(requireCarouselConfig().title.orEmpty())
            // Keeps the search row first. For example, [Search, A, B] becomes [Search, Carousel,
            // A, B], and [A, B] becomes [Carousel, A, B].
            val position = if (channels.contains(ChannelListItem.Search)) 1 else 0
            adapterList.add(position, carousel)
        }
        // The callback runs once the list is committed. It reports only the Channel items and the
        // fetch-error flag to loadingStatus under the ChannelList condition.
        adapter.submitList(adapterList) {
            loadingStatus.loaded(
                LoadingCondition.ChannelList,
                channels.filterIsInstance<ChannelListItem.Channel>(),
                viewModel.isChannelFetchingError()
            )
        }
        // Also rebinds every row, including ones the diff treats as unchanged, such as the
        // carousel row.
        adapter.notifyDataSetChanged()
        viewModel.clearChannelFetchError()
    }

    /**
     * Shows the loading view while loading and hides the empty view; once loading ends it also
     * stops the pull-to-refresh spinner.
     */
    private val onLoadingChanged = Observer<Boolean> { isLoading ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            loadingView.isVisible = isLoading
            binding.tdsEmptyView.isVisible = !isLoading
            if (!isLoading) {
                // Stop pull-to-refresh
                binding.tdsSwipeRefreshFragmentChannelList.isRefreshing = false
            }
        }
    }

    /**
     * Registered with the fragment as owner, so it outlives individual views. The reload waits for
     * RESUMED and is skipped when the profile is null.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile?> { userProfile ->
        // Skip when the current property does not match
        if (!PropertyRegistry.isMatchCurrentProperty(property)) return@Observer
        UserProfileRegistry.requestAndUpdateUserProfileIfNeed(userProfile)

        isLoading.value = true
        lifecycle.launchWhenResumed {
            if (userProfile != null) {
                viewModel.refreshData()
            }
        }
    }

    /**
     * Each selected filter from the view model updates the label and notifies the delegate.
     */
    private val onFilterChanged = Observer { filter: TDSChannelListFilter -> updateCurrentFilter(filter) }

    /**
     * Shared by the filter popup and the public onFilterChanged; it applies the filter, refreshes
     * or hides the carousel, and shows loading.
     */
    private val onFilterPopupEvent = object : ChannelListFilterPopupWindow.EventListener {
        override fun onPopupMenuFilterClicked(filter: TDSChannelListFilter) {
            viewModel.applyFilter(filter)
            refreshCarouselView(filter)
            isLoading.value = true
        }
    }

    private val onNotifyBarClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Opens a fixed help page through the delegate with no extra headers.
            channelListDelegate.onBcUserToolClicked(url = "https://help.example/kb/SLN35853.html", headers = mapOf())
        }
    }

    private val onSearchItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Opens search in a dialog themed by forceThemeId, or by the adjust-resize dialog
            // style. A picked search result is opened as a channel built from its id only, with no
            // launch state.
            TDSSearchFragmentFactory.create(
                mode = LaunchMode.Search,
                alias = null,
                config = TDSSearchFactoryConfig(errorHandlerFactory, config.searchConfig),
                category = null,
                searchEntry = SearchEntry.ChannelList,
                entrySearchFragmentCallback = { channelId, _ ->
                    channelListDelegate.onChannelItemClicked(TDSChannel(id = channelId), null)
                },
                owner = viewLifecycleOwner,
                callback = SearchFragmentCallback(this@ChannelListFragment),
                themeId = config.forceThemeId ?: R.style.Widget_TripleDots_Dialog_AdjustResize
            )

            tracker.logSearchBarClick()
        }
    }

    /**
     * Shared by regular and OneIM channel rows. Rows that are not Channel items, or that have no
     * channel, are ignored.
     */
    private val onChannelItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return

            val item = event.holder.getConfiguration().data as? ChannelListItem.Channel ?: return
            val channel = item.channel ?: return
            // Every open from the list asks for the back stack to be cleaned.
            val launchState = TDSLaunchState.exportState(shouldCleanStack = true)
            channelListDelegate.onChannelItemClicked(channel, launchState)
            // Only recommended rows are tracked, with the entity alias and the row's adapter
            // position.
            if (item.isRecommended) {
                tracker.logMoreClickV2(
                    section = TrackSection.ChannelList.i13nValue,
                    module = TrackModule.RecommendBizAccount.i13nValue,
                    rseq = item.entity?.alias,
                    position = event.holder.bindingAdapterPosition
                )
            }
        }
    }

    private val onChannelItemLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            // Returning false leaves the long press unconsumed when no actions are configured.
            if (actionSet.isEmpty()) {
                return false
            }
            // The press is claimed at once, but the action dialog only opens once the lifecycle is
            // at least STARTED.
            lifecycle.launchWhenStarted {
                val item = event.holder.getConfiguration().data as? ChannelListItem.Channel
                    ?: return@launchWhenStarted
                val channel = item.channel ?: return@launchWhenStarted
                dialogueFactory.showChannelActionDialog(requireContext(), channel, actionSet)
            }
            return true
        }
    }

    /**
     * The order matters: errorHandler needs the snackbar presenter, and the carousel setup and
     * loadingStatus callback need errorHandler and the adapter. Observers are attached last, so
     * early data finds everything ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val themedContext = getThemedContext()
        connectionSnackbarPresenter = ConnectionSnackbarPresenter(
            context = themedContext,
            lifecycle = viewLifecycleOwner.lifecycle,
            service = service,
            config = ConnectionSnackbarConfig(
                parentView = binding.tdsChannelListContainer,
                listener = connectionSnackbarListener
            ),
            anchorView = WeakReference(view)
        )
        // Holds the presenter and this fragment through weak references, so the handler does not
        // keep a destroyed view or fragment alive.
        errorHandler = DefaultErrorHandler(
            customErrorHandler = errorHandlerFactory.create(),
            connectionSnackbarPresenter = WeakReference(connectionSnackbarPresenter),
            telemetryTracker = telemetryTracker,
            fragmentRef = WeakReference(this)
        )

        // Initialize states
        loadingView = binding.tdsChannelListLoadingViewStub.inflate().apply { isVisible = false }

        // The carousel view is inflated detached from the root; the adapter places it as a row.
        if (config.showChatroomCarousel) {
            carouselView = layoutInflater
                .inflate(R.layout.tds_view_carousel, view as ViewGroup, false) as TDSChatroomCarouselView
            carouselViewListenerWrapper = CarouselViewListenerWrapper(requireCarouselConfig(), loadingStatus)
            carouselView?.setup(
                viewLifecycleOwner,
                requireCarouselConfig().copy(listener = carouselViewListenerWrapper),
                object : TDSErrorHandler {
                    // A carousel failure still counts as loaded, with an error and no data, so
                    // loadingStatus is not left waiting before the error is reported.
                    override fun onError(error: Throwable): Boolean {
                        loadingStatus.loaded(LoadingCondition.Carousel, listOf(), true)
                        return errorHandler.onError(error)
                    }
                })
        }

        // Initialize adapter
        if (!::adapter.isInitialized) {
            adapter = ChannelListAdapter(
                channelListDelegate = channelListDelegate,
                config = config,
                carouselView = carouselView
            )
        } else {
            // On a recreated view the existing adapter gets the new carousel view in place of the
            // destroyed one.
            carouselView?.let {
                adapter.setCarouselView(it)
            }
        }

        // Both channel row types share the same click and long-click handling, so a change to one
        // applies to both.
        adapter.eventHub {
            setOnClickListener(ChannelItemViewHolder::class.java, onChannelItemClicked)
            setOnClickListener(ChannelListSearchViewHolder::class.java, onSearchItemClicked)
            setOnClickListener(ChannelListNotifyBarHolder::class.java, onNotifyBarClicked)
            setOnLongClickListener(ChannelItemViewHolder::class.java, onChannelItemLongClicked)
            setOnClickListener(ChannelItemForOneIMViewHolder::class.java, onChannelItemClicked)
            setOnLongClickListener(ChannelItemForOneIMViewHolder::class.java, onChannelItemLongClicked)
        }
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView = binding.tdsRvFragmentChannelList.apply {
            setLayoutManager(layoutManager)
            adapter = this@ChannelListFragment.adapter
            // The preload trigger calls onLoadMoreNeeded as scrolling nears the end of the list.
            addOnScrollListener(
                ChannelListPreloadTriggerWrapper(
                    PreloadTrigger(layoutManager, this@ChannelListFragment.adapter, onLoadMoreNeeded = onLoadMoreNeeded)
                )
            )
        }
        // Indicator colors come from theme attributes, so they follow forceThemeId.
        binding.tdsSwipeRefreshFragmentChannelList.apply {
            setOnRefreshListener(onRefreshEvent)
            // Update the color of the indicator
            setColorSchemeColors(
            requireThemedContext().getStyledAttrs().getColor(R.attr.tdsSwipeRefreshIndicatorColor)
            )
            setProgressBackgroundColorSchemeColor(
                requireThemedContext().getStyledAttrs().getColor(R.attr.tdsSwipeRefreshBackgroundColor)
            )
        }

        // Runs when loadingStatus has the results it waits for. It first shows the list or the
        // empty container based on emptiness, then may override them.
        loadingStatus.let { laodingStatus ->
            laodingStatus.onDataReady = {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    isLoading.value = false
                    val isEmpty = laodingStatus.isEmpty()
                    binding.tdsRvFragmentChannelList.isVisible = !isEmpty
                    binding.tdsContainerEmptyView.isVisible = isEmpty
                    binding.tdsEmptyView.isVisible = isEmpty

                    // Only the first matching case applies. The later cases only set up the empty
                    // view's content, which is visible only if the list was empty.
                    when {
                        // When switching property and the data has some unexpected errors, refresh the page once again
                        PropertyRegistry.isPropertySwitching() && laodingStatus.hasError() -> {
                            onRefreshEvent.onRefresh()
                        }
                        // If user is not logged in, show login empty view. Otherwise, do the following
                        // If biz user is inactive, show inactive user empty view. Otherwise, do the following
                        // If data loading has error, show the fetch error empty view unless the property is switching
                        // else if has an empty data => config provided by the delegate
                        // else => show first feature hint if it is ready
                        !UserProfileRegistry.hasUserProfile() -> {
                            userNotLoggedInEmptyViewConfig.setup(binding.tdsEmptyView)
                            binding.tdsContainerEmptyView.isVisible = true
                            binding.tdsEmptyView.isVisible = true
                            binding.tdsRvFragmentChannelList.isVisible = false
                        }
                        UserProfileRegistry.currentUserProfile?.b2bUser?.isInactive == true -> {
                            inactiveB2bUserEmptyViewConfig.setup(binding.tdsEmptyView)
                            binding.tdsContainerEmptyView.isVisible = true
                            binding.tdsEmptyView.isVisible = true
                            binding.tdsRvFragmentChannelList.isVisible = false
                        }
                        // The inner check leaves the current empty view content in place when a
                        // property switch is under way.
                        laodingStatus.hasError() -> if (!PropertyRegistry.isPropertySwitching()) {
                            channelFetchErrorEmptyViewConfig.setup(binding.tdsEmptyView)
                        }
                        // An empty list with no selected filter leaves the empty view's previous
                        // content.
                        isEmpty -> viewModel.selectedFilter.value?.let {
                            channelListDelegate
                                .getEmptyViewConfig(it)
                                .setup(binding.tdsEmptyView)
                        }
                        // Show the first click feature hint if it is ready
                        laodingStatus.isLoaded(LoadingCondition.ChannelList) -> {
                            // Posting to the RecyclerView defers the hint until after the pending
                            // list update has been handled.
                            binding.tdsRvFragmentChannelList.post {
                                adapter.showFeatureHint(TDSFeatureHintType.CHANNEL_ACTION_MENU)
                            }
                        }
                    }

                    // Resets loadingStatus after each decision so the next load starts fresh.
                    laodingStatus.clear()
                }
            }
        }

        // Paired with unregisterCoreListener in onDestroyView.
        service.registerCoreListener(imCoreListener)

        // Observe ViewModel data
        viewModel.onErrorOccurred = onErrorOccurred
        // The callbacks are assigned before setup and before the observers, so errors and toasts
        // raised during the first loads are handled.
        viewModel.showToastHandler = showToastHandler
        // The result is only observed to start the fetch
        viewModel.fetchUserAttribute().observe(viewLifecycleOwner) { }
        viewModel.setup()
        viewModel.channels.observe(viewLifecycleOwner, onChannelsLoaded)
        viewModel.selectedFilter.observe(viewLifecycleOwner, onFilterChanged)
        isLoading.observe(viewLifecycleOwner, onLoadingChanged)
        // Observed with the fragment, not viewLifecycleOwner, as the owner; the other observers
        // here follow the view's lifecycle.
        UserProfileRegistry.observeUserProfile(this@ChannelListFragment, onUserProfileChanged)
        service.blockedUserIds.observe(viewLifecycleOwner, blockUserListObserver)
    }

    internal fun showBizConnectPickerFragment() {
        // The picker's callbacks are forwarded to channelListDelegate; opening a channel from the
        // picker passes no launch state.
        TDSBizConnectPickerFragmentFactory.create(
            callback = object : TDSBizConnectPickerDelegate {
                override fun onChannelItemClicked(channel: TDSChannel) {
                    channelListDelegate.onChannelItemClicked(channel, null)
                }

                override fun onBcUserToolClicked(url: String, headers: Map<String, String>) {
                    channelListDelegate.onBcUserToolClicked(url, headers)
                }
            },
            config = TDSBizConnectPickerFragmentConfig(errorHandlerFactory = errorHandlerFactory),
            resultCallback = object : TDSCallback<BottomSheetDialogFragment> {
                override fun onSuccess(response: BottomSheetDialogFragment) {
                    // The tag check keeps a second tap from stacking another picker sheet.
                    if (childFragmentManager.findFragmentByTag("BizConnectPickerFragment") != null) return
                    response.show(childFragmentManager, "BizConnectPickerFragment")
                }

                override fun onFailure(throwable: Throwable) {
                    TDSLog.e(TAG, "TDSBizConnectPickerFragmentFactory create fail")
                }
            }
        )
    }

    /**
     * Notifies the delegate first, then shows the filter's title with a divider, or hides both for
     * DEFAULT.
     */
    private fun updateCurrentFilter(item: TDSChannelListFilter) {
        channelListDelegate.onFilterSelected(item)
        binding.apply {
            // Hide current filter if it is "Default"
            if (item == TDSChannelListFilter.DEFAULT) {
                tdsTvFragmentChannelListCurrentFilter.isGone = true
                tdsDividerFragmentChannelListCurrentFilter.isGone = true
            } else {
                tdsTvFragmentChannelListCurrentFilter.apply {
                    text = item.title
                    isVisible = true
                }
                tdsDividerFragmentChannelListCurrentFilter.isVisible = true
            }
        }
    }

    /**
     * Does nothing without a selected filter or when the activity has no filter menu view;
     * otherwise the popup drops down from that view.
     */
    private fun openFilterPopup() {
        val filter = viewModel.selectedFilter.value ?: return

        requireActivity()
            .findViewById<View?>(R.id.tds_menu_channel_list_filter)
            ?.let { view ->
                ChannelListFilterPopupWindow.newInstance(
                    context = requireThemedContext(),
                    config = config,
                    selectedFilter = filter,
                    listener = onFilterPopupEvent
                ).showAsDropDown(view)
            }
    }

    private fun refreshCarouselView(filter: TDSChannelListFilter) {
        if (!config.showChatroomCarousel) {
            return
        } else {
            // The carousel is refreshed only for DEFAULT and UNREAD. Other filters hide it and
            // pass an empty list to the same wrapper the carousel reports through.
            when (filter) {
                TDSChannelListFilter.DEFAULT,
                TDSChannelListFilter.UNREAD -> {
                    carouselView?.refreshData(filter)
                    carouselView?.isVisible = true
                }
                else -> {
                    carouselView?.isVisible = false
                    carouselViewListenerWrapper?.onDataLoaded(emptyList())
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the carousel is enabled in config but setCarouselConfig
     * was never called with a value.
     */
    private fun requireCarouselConfig(): TDSChatroomCarouselConfig {
        return carouselConfig ?: throw IllegalArgumentException(
            "Please setup carouselConfig in the TDSChannelListFragmentConfig")
    }
 }
