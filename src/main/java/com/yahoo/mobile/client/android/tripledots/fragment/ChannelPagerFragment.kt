/*
 * Hosts a ViewPager2 of channel pages, with a tab strip when the data source offers several tabs,
 * and loads tabs page by page from a ChannelTabDataSource through the view model. Each loaded page
 * is appended to both the pager adapter and the tab adapter. The page change callback moves the
 * shared channel header and input panel from the previously selected child fragment to the newly
 * selected one. Callers must set the error handler factory and tab data source before onCreate, or
 * the fragment removes itself. Close and back go to the current child's closeBehavior first, then
 * fall back to closeImmediately.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.ChannelPagerAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.ChannelTabAdapter
import com.yahoo.mobile.client.android.tripledots.config.ChannelPagerConfig
import com.yahoo.mobile.client.android.tripledots.config.ConnectionSnackbarConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelPagerBinding
import com.yahoo.mobile.client.android.tripledots.datasource.ChannelTabDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.ChatroomCarouselTabsDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MultipleTabsDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.datasource.SingleTabDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelDialogViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelDialogViewModelProvider
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab
import com.yahoo.mobile.client.android.tripledots.model.LoadChannelTabResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.ChannelTabLayout
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import java.lang.ref.WeakReference

/**
 * Container fragment hosting a [ChannelPagerAdapter] with optional tab layout for switching channel pages
 */
internal class ChannelPagerFragment : Fragment(R.layout.tds_fragment_channel_pager) {

    private val binding: TdsFragmentChannelPagerBinding by viewBinding(TdsFragmentChannelPagerBinding::bind)

    /**
     * Created anew for each view in onViewCreated and tied to the view lifecycle.
     */
    private var connectionSnackbarPresenter: ConnectionSnackbarPresenter by autoCleared()

    /**
     * The cleanup block detaches the adapter and the page callback from the pager when the
     * delegate releases it, so the old view keeps neither.
     */
    private var viewPager: ViewPager2
            by autoCleared { view ->
                view.adapter = null
                view.unregisterOnPageChangeCallback(onPageChangeCallback)
            }

    /**
     * Resolved when the fragment is constructed, before onAttach, so the service below exists for
     * the whole fragment lifetime, across view recreations.
     */
    private val property = TDSEnvironment.requireProperty()
        .copy()

    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider.get(property)
    )

    private val telemetryTracker = TelemetryTracker()

    /**
     * Read from the arguments in onCreate only when the fragment is valid; onGetLayoutInflater
     * checks isInitialized because an invalid fragment never sets it.
     */
    private lateinit var pagerConfig: ChannelPagerConfig

    // created in onViewCreated from errorHandlerFactory
    private lateinit var errorHandler: TDSErrorHandler

    /**
     * Must be set through setErrorHandlerFactory before onCreate, otherwise isValid is false and
     * the fragment removes itself.
     */
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    /**
     * When set, the next page selection re-runs detach/attach of the channel header and input panel even if the
     * position equals [pageSelection]. Set when the view is destroyed.
     */
    private var pageReset = false

    /**
     * Last position whose child was asked to take the header and input panel; null until the first
     * selection. As a fragment field it outlives the view, so landingOnChannelTab prefers it after
     * view recreation.
     */
    private var pageSelection: Int? = null

    private lateinit var tabDataSource: ChannelTabDataSource

    /**
     * Null means the first page has not been loaded for the current view; onTabPreloaded uses this
     * to detect the first result.
     */
    private var tabNextPageToken: PageToken? = null

    private var canLoadMoreTabs = true

    /**
     * Guards loadNextPage against concurrent loads and drives the loading view; in functional
     * tests it also marks the fragment busy.
     */
    private val isLoadingTabs = MutableLiveData(false)

    private val isTabVisible = MutableLiveData(false)

    private val viewModel: ChannelDialogViewModel by viewModels { ChannelDialogViewModelProvider(telemetryTracker) }

    private var channelTabLayout: ChannelTabLayout? = null

    /**
     * Handles every tab page result, first and later ones alike, and always clears the loading
     * flag at the end so another load can start.
     */
    private val onTabPreloaded = Observer<LoadChannelTabResult> { result ->
        when (result) {
            is LoadChannelTabResult.Succeed -> {
                // Computed before the token is replaced. A first result with 3 tabs and a null
                // token gives true; a later result arrives with a non-null token and gives false.
                // An empty first page gives false, so no landing happens.
                val isFirstPage = tabNextPageToken == null && result.tabs.isNotEmpty()
                appendPagesAndTabs(result.tabs)
                tabNextPageToken = result.nextPageToken
                canLoadMoreTabs = result.hasNextPage()
                updateTabVisibility()

                if (isFirstPage && result.tabs.size > 1) {
                    // has more than one tab, hide header divider
                    binding.tdsChannelHeader.isDividerVisible = false
                }

                // Later pages re-apply the stored selection without smooth scrolling.
                val selection = pageSelection
                if (isFirstPage) {
                    landingOnChannelTab()
                } else if (selection != null) {
                    binding.tdsChannelViewPager.setCurrentItem(selection, false)
                }
            }
            is LoadChannelTabResult.Failed -> {
                // On failure the token and canLoadMoreTabs stay unchanged, so the next preload
                // request retries the same page.
                errorHandler.onError(result.error)
            }
        }
        isLoadingTabs.value = false
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        private fun attachChannelFragment(fragment: ChannelFragment) {
            fragment.onAttachChannelHeader(binding.tdsChannelHeader)
            fragment.onAttachInputPanel(binding.tdsChannelInputPanel)
        }

        override fun onPageSelected(position: Int) {
            // Repeated selections of the same page are ignored, unless pageReset asks for a fresh
            // attach after the view was recreated with new header and panel views.
            if (!pageReset && pageSelection == position) {
                return
            }
            pageReset = false

            // Detaches from the previously selected child, if that fragment still exists in the
            // adapter.
            pageSelection?.also { offset ->
                viewPagerAdapter
                    .getChannelFragmentOrNull(offset)?.also { fragment ->
                        fragment.onDetachChannelHeader(binding.tdsChannelHeader)
                        fragment.onDetachInputPanel(binding.tdsChannelInputPanel)
                    }
            }

            val fragment = viewPagerAdapter
                .getChannelFragmentOrNull(position)

            if (fragment != null) {
                attachChannelFragment(fragment)
            } else {
                // ViewPager2 may not have created the child yet, so the attach is deferred until
                // the adapter reports its creation.
                viewPagerAdapter.doOnFragmentCreated(position) { fragment ->
                    attachChannelFragment(fragment)
                }
            }

            pageSelection = position
        }
    }

    /**
     * Delegates to the current child's closeBehavior; only when no child exists at the current
     * item does the pager close at once.
     */
    private val onCloseButtonClicked = View.OnClickListener {
        val offset = binding.tdsChannelViewPager.currentItem
        val fragment = viewPagerAdapter.getChannelFragmentOrNull(offset)

        if (fragment != null) {
            fragment.closeBehavior.onCloseButtonClicked()
        } else {
            closeImmediately()
        }
    }

    /**
     * Enabled from construction. A child whose closeBehavior returns true consumes the back press;
     * any other outcome closes the whole pager.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val offset = binding.tdsChannelViewPager.currentItem
            val fragment = viewPagerAdapter.getChannelFragmentOrNull(offset)

            if (fragment != null) {
                if (fragment.closeBehavior?.onBackPressed() == true) {
                    return
                }
            }

            closeImmediately()
        }
    }

    /**
     * Registers the busy resource only in functional tests, reporting busy while isLoadingTabs is
     * true.
     */
    init {
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoadingTabs").busyOn(isLoadingTabs, true)
            }
        }
    }

    /**
     * Inserts the same range into both adapters, so tab and page indices stay aligned. With 3
     * existing pages and 2 new tabs, positions 3 to 4 are inserted in each. oldCount comes from
     * the pager adapter, so both adapters must hold the same count.
     */
    private fun appendPagesAndTabs(tabs: List<ChannelTab>) {
        val oldCount = viewPagerAdapter.size()
        val additionalCount = tabs.size

        viewPagerAdapter.addAll(tabs)
        viewPagerAdapter.notifyItemRangeInserted(oldCount, additionalCount)

        channelTabLayout?.also { tabLayout ->
            (tabLayout.adapter as ChannelTabAdapter).also { tabAdapter ->
                tabAdapter.addAll(tabs)
                tabAdapter.notifyItemRangeInserted(oldCount, additionalCount)
            }
        }
    }

    /**
     * Casts the live pager's adapter, so it is usable only while the view binding exists.
     */
    private val viewPagerAdapter: ChannelPagerAdapter
        get() = binding.tdsChannelViewPager.adapter as ChannelPagerAdapter

    /**
     * Inflates the stub once per view, links the tabs to the pager, and requests the next tab page
     * when the layout asks for a preload.
     */
    private fun inflateTabLayout() {
        val tdsChannelTabLayoutStub = binding.tdsChannelTabLayoutStub
        val tabLayout = tdsChannelTabLayoutStub.inflate() as ChannelTabLayout
        channelTabLayout = tabLayout
        tabLayout.setupWithViewPager(binding.tdsChannelViewPager)
        tabLayout.setOnTabPreloadListener(object : ChannelTabLayout.OnTabPreloadListener {
            override fun onPreloadNeeded() {
                loadNextPage()
            }
        })

        isTabVisible.observe(viewLifecycleOwner) { visible ->
            tabLayout.isVisible = visible
        }
    }

    /**
     * Applies only to carousel sources that name a landing channel. A stored pageSelection wins
     * over the landing id, so a recreated view returns to the earlier page. If the id is absent,
     * indexOfFirst gives -1 and the selection is left alone.
     */
    private fun landingOnChannelTab() {
        val selection = binding.tdsChannelViewPager
        val dataSource = tabDataSource.let { it as? ChatroomCarouselTabsDataSource }

        val tabId = dataSource?.landingChannelId
            ?: return

        val adapter = viewPagerAdapter
        val index = pageSelection ?: adapter.indexOfFirst { it.channelId == tabId }
        if (index == -1) return

        selection.setCurrentItem(index, false)
    }

    /**
     * Unguarded and called without a token, so the view model loads from the start; called once
     * per view from onViewCreated.
     */
    private fun loadFirstPage() {
        isLoadingTabs.value = true
        viewModel.loadTabNextPage(tabDataSource).observe(viewLifecycleOwner, onTabPreloaded)
    }

    /**
     * Skips the request while a load is running or after the source reported no next page.
     */
    private fun loadNextPage() {
        if (isLoadingTabs.value != true && canLoadMoreTabs) {
            isLoadingTabs.value = true
            viewModel.loadTabNextPage(tabDataSource, tabNextPageToken).observe(viewLifecycleOwner, onTabPreloaded)
        }
    }

    /**
     * Only read-info updates are acted on: the tab adapter marks the channel read, and a carousel
     * source is told too. Without a tab layout the update is dropped.
     */
    private val channelListener = object : TDSChannelListener {
        override fun onReadInfoUpdated(channelId: String, userId: String, readTimestamp: Long) {
            val adapter = channelTabLayout?.adapter as? ChannelTabAdapter
                ?: return
            adapter.notifyItemRead(channelId)

            val dataSource = tabDataSource.let { it as? ChatroomCarouselTabsDataSource }
            dataSource?.notifyItemRead(channelId)
        }

        override fun onMemberCountChanged(channelId: String, memberCount: Long) {
        }

        override fun onMemberCountDifferenceChanged(channelId: String, difference: Int) {
        }

        override fun onMemberKicked(channelId: String, userIds: List<String>) {
        }

        override fun onMessageRecalled(
            channelId: String,
            recallMessageId: String,
            recallStatus: TDSMessage.RecallStatus?
        ) {
        }

        override fun onMessageReceived(channelId: String, channelType: TDSChannelType, message: TDSMessage) {
        }

        override fun onSettingUpdated(channelId: String) {
        }
    }

    /**
     * Shown while loading; once a tab layout exists, it is shown only while its adapter is still
     * empty. Loading page two with 5 tabs already present hides it.
     */
    private fun updateLoadingViewVisibility(loadingView: View) {
        var loading = isLoadingTabs.value ?: false
        channelTabLayout?.also { tabLayout ->
            val tabAdapter = tabLayout.adapter as ChannelTabAdapter
            loading = loading && tabAdapter.isEmpty()
        }
        loadingView.isVisible = loading
    }

    /**
     * Single-tab sources have no tab layout, so the visibility flag is never set for them.
     */
    private fun updateTabVisibility() {
        val tabLayout = channelTabLayout
            ?: return

        val adapter = tabLayout.adapter as ChannelTabAdapter
        isTabVisible.value = !adapter.isEmpty()
    }

    /**
     * For carousel sources with at least one page, syncs the state of the current page's channel
     * before handing navigation to the nav controller's fallback back handling.
     */
    fun closeImmediately() {
        (tabDataSource as? ChatroomCarouselTabsDataSource)
            ?.takeIf { viewPagerAdapter.isNotEmpty() }
            ?.apply {
                val currentItem = binding.tdsChannelViewPager.currentItem
                val pagerItem = viewPagerAdapter[currentItem]
                val channelId = pagerItem.channelId
                syncState(channelId)
            }

        findNavController().handleFallbackOnBackPressed()
    }

    /**
     * Pass an error to the error handler
     *
     * @param error to be handled
     */
    fun notifyError(error: Throwable) {
        errorHandler.onError(error)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as owner, so the callback is removed with the fragment's
        // lifecycle.
        findNavController()
            .onBackPressedDispatcher
            .addCallback(this, onBackPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a factory and data source, the fragment removes itself from the parent's child
        // manager, allowing state loss, and returns before reading pagerConfig.
        if (!isValid()) {
            parentFragment
                ?.also {
                    it.childFragmentManager
                        ?.beginTransaction()
                        ?.remove(this@ChannelPagerFragment)
                        ?.commitAllowingStateLoss()
                }

            return
        }

        // The config must be supplied under this key; without it the fragment throws.
        pagerConfig = requireArguments().getParcelable("channel_host_config")
            ?: throw IllegalStateException("missing hostConfig")
    }

    override fun onDestroyView() {
        // Forces the next onPageSelected to reattach to the new view's header and panel, and
        // clears the token so the reload starts from the first page.
        pageReset = true
        tabNextPageToken = null
        channelTabLayout?.clear()
        // Balances the registration done in onViewCreated for multi-tab sources.
        service.unregisterChannelListener(channelListener, null)
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // An invalid fragment has no config, so the default inflater is kept.
        if (!::pagerConfig.isInitialized) return inflater
        // Re-themes the inflater with the config's forced theme, so views inflated from the layout
        // use it.
        return inflater
            .cloneInContext(requireContext()
                .withTdsStyle(pagerConfig.forceThemeId)
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An invalid fragment is already being removed, so no views are set up.
        if (!isValid()) return
        binding.tdsChannelHeader
            .getEdgeToEdgeModifier()
            .fitsSystemBarsByPadding(top = true)

        binding.tdsChannelInputPanel
            .getEdgeToEdgeModifier()
            .fitsImeByPadding()

        connectionSnackbarPresenter = ConnectionSnackbarPresenter(
            context = getThemedContext(),
            lifecycle = viewLifecycleOwner.lifecycle,
            service = service,
            config = ConnectionSnackbarConfig(binding.tdsChannelPagerContainer),
            anchorView = WeakReference(view),
        )

        // Built here, so errorHandler exists only after onViewCreated; calling notifyError earlier
        // throws for the uninitialized lateinit property.
        errorHandler = DefaultErrorHandler(
            customErrorHandler = errorHandlerFactory.create(),
            connectionSnackbarPresenter = WeakReference(connectionSnackbarPresenter),
            telemetryTracker = telemetryTracker,
            fragmentRef = WeakReference(this)
        )

        val loadingView = binding.tdsChannelHostLoadingViewStub
            .inflate()
        isLoadingTabs.observe(viewLifecycleOwner) { _ ->
            updateLoadingViewVisibility(loadingView)
        }

        viewPager = binding.tdsChannelViewPager
        // The pager does not restore its own position; after recreation the position comes from
        // pageSelection through landingOnChannelTab.
        viewPager.isSaveEnabled = false
        viewPager.adapter = ChannelPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)

        // Single-tab sources only disable swiping and get no tabs or channel listener; other
        // source types shown in neither branch get neither a tab layout nor a listener.
        when (tabDataSource) {
            is SingleTabDataSource -> {
                // swipe over pages is not allowed
                viewPager.isUserInputEnabled = false
            }
            is MultipleTabsDataSource,
            is ChatroomCarouselTabsDataSource -> {
                inflateTabLayout()

                service.registerChannelListener(channelListener, null)
            }
        }

        binding.tdsChannelHeader.setOnCloseListener(onCloseButtonClicked)

        // Runs last, after the adapter, the callback and the tab layout exist to receive the
        // result.
        loadFirstPage()
    }

    /**
     * Has an effect only for carousel sources; other sources ignore the call.
     */
    fun removeChannelTab(channelId: String) {
        (tabDataSource as? ChatroomCarouselTabsDataSource)
            ?.removeChannelTab(channelId)
    }

    /**
     * True only after both setters were called; onCreate and onViewCreated rely on it.
     */
    private fun isValid() = ::errorHandlerFactory.isInitialized
            && ::tabDataSource.isInitialized

    /**
     * Set the factory that creates the error handler
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    /**
     * Must be called before onCreate; its concrete type decides the tab layout and listener setup
     * in onViewCreated.
     */
    fun setTabDataSource(source: ChannelTabDataSource) {
        this.tabDataSource = source
    }

    companion object {

        private const val TAG = "ChannelPagerFragment"
    }
}
