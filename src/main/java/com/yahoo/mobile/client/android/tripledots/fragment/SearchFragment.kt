/*
 * Shows a full-screen search dialog whose single container switches between a search-assist
 * screen, a search-result screen and a quick-result screen. Its own NavController adds each child
 * once, then only hides and shows it, and keeps a stack of hidden tags for going back. Keyword
 * changes go through SearchViewModel.keywordEvent. The observer of that event keeps the search bar
 * text in step and, when a result page is requested, pushes the result or quick-result screen
 * depending on the bar's display mode. System back travels from the dialog's dispatcher into a
 * private dispatcher, whose fallback pops the child back stack or cancels the dialog.
 * setSearchDelegate must be called before the view is created; without it the dialog dismisses
 * itself, and results posted under the entry's request key are handed to that delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentSearchBinding
import com.yahoo.mobile.client.android.tripledots.delegation.SearchDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.push
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchViewModel
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultArgs
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.SearchTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackScreen
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarView
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarViewListener
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation
import com.yahoo.mobile.client.android.tripledots.utils.applyStatusBarColor
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.themedContext
import java.lang.ref.WeakReference

/**
 * Acts as its own NavHost, so child screens keep their state while hidden instead of being
 * replaced.
 */
class SearchFragment : DialogFragment(R.layout.tds_fragment_search), NavHost {

    private val binding by viewBinding(TdsFragmentSearchBinding::bind)
    private val viewModel by viewModels<SearchViewModel>()
    /**
     * Bound to this fragment's lifecycle; onResume asks it to log the screen.
     */
    private val tracker: SearchTracker = SearchTracker(lifecycle)

    /**
     * Created once, in the first onViewCreated, and reused if the view is recreated, because of
     * the isInitialized guard.
     */
    private lateinit var searchAssistFragment: SearchAssistFragment
    /**
     * Created lazily on the first navigation to results, then reused for every later push.
     */
    private var searchResultFragment: SearchResultFragment? = null
    /**
     * Created on the first search in Category display mode and kept, so its tab is fixed by the
     * display mode at that first creation.
     */
    private var quickSearchResultFragment: QuickSearchResultFragment? = null
    /**
     * The child now visible; push and popBackStack hide it before showing another.
     */
    private var currentFragment: Fragment? = null

    /**
     * Not stored in arguments, so it is uninitialized after the fragment is recreated from saved
     * state; onViewCreated then dismisses the dialog.
     */
    private lateinit var searchDelegate: TDSSearchDelegate
    /**
     * Optional; when null, channel-fetch failures in ResultListener are only logged.
     */
    private var errorHandlerFactory: TDSErrorHandlerFactory? = null
    /**
     * Parsed in onCreate, which runs before onCreateDialog and onViewCreated, both of which read
     * it.
     */
    private lateinit var fragmentArgs: FragmentArgs

    override val navController: NavController = object : NavController {

        // Maps each added child's hashCode string to the fragment; entries are never removed, so
        // popped screens stay added but hidden.
        private val fragmentMap = LinkedHashMap<String, Fragment>()
        // Stack of tags of the fragments hidden by push; popBackStack takes from the end.
        private val backRecords = ArrayList<String>()

        override val onBackPressedDispatcher: OnBackPressedDispatcher
            get() = backPressedDispatcher

        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        // A close tag or an empty history cancels the dialog. Otherwise the most recently hidden
        // fragment is shown again. For example, after assist then result, the stack is [assist],
        // and a pop shows assist again. A tag with no map entry also cancels. The method always
        // returns true, so callers treat back as handled.
        override fun popBackStack(popBackTag: String?): Boolean {
            if (popBackTag == "pop_back_tag_close_search_page" || backRecords.isEmpty()) {
                dialog?.cancel()
                return true
            }

            val currentFragment = currentFragment
            val lastTag = backRecords.removeAt(backRecords.lastIndex)
            fragmentMap[lastTag]?.let { fragment ->
                childFragmentManager.beginTransaction()
                    .apply {
                        currentFragment?.let { hide(it) }
                        show(fragment)
                    }
                    .commit()
                this@SearchFragment.currentFragment = fragment
            } ?: dialog?.cancel()
            return true
        }

        override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
            val currentFragment = currentFragment
            if (currentFragment == fragment) return
            // Fragment's hashCode is identity-based, so the same instance always gives the same
            // tag, matching the strings stored in backRecords.
            val tag = fragment.hashCode().toString()

            // A fragment seen before is only shown again; config is skipped, since it applies to
            // the add transaction only.
            if (fragmentMap.containsValue(fragment)) {
                // currentFragment is still the old screen here, so the search bar's focus listener
                // judges by the previous screen.
                binding.tdsSearchBar.requestInputFocus()

                val currentFragment = currentFragment
                childFragmentManager.beginTransaction()
                    .apply {
                        if (currentFragment != null) {
                            // The same fragment can be recorded more than once. For example,
                            // assist, result, then assist again gives [assist, result], and the
                            // next pop shows result.
                            backRecords.add(currentFragment.hashCode().toString())
                            hide(currentFragment)
                        }
                        show(fragment)
                    }
                    .commit()
            } else {
                fragmentMap[tag] = fragment

                val currentFragment = currentFragment
                childFragmentManager.beginTransaction()
                    .apply {
                        if (currentFragment != null) {
                            backRecords.add(currentFragment.hashCode().toString())
                            hide(currentFragment)
                        }

                        // Runs before add so options such as custom animations apply to this
                        // transaction.
                        config()
                        add(CONTAINER_ID, fragment)
                    }
                    .commit()
            }

            // Set before focus changes, so gaining focus while on the assist screen does not make
            // the focus listener push it again.
            this@SearchFragment.currentFragment = fragment
            if (fragment is SearchAssistFragment) {
                binding.tdsSearchBar.requestInputFocus()
            } else {
                binding.tdsSearchBar.clearFocus()
            }
        }
    }

    /**
     * Used when no enabled callback on either dispatcher handles back: it pops the child manager's
     * back stack if it has entries, otherwise it cancels the dialog.
     */
    private val fallbackOnBackPressed = Runnable {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dialog?.cancel()
        }
    }

    /**
     * Callbacks added through navController.onBackPressedDispatcher run first; the fallback runs
     * only when none is enabled.
     */
    private val backPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    // for SearchBar close button
    private val searchBarBackPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    /**
     * Always enabled and registered on the dialog's dispatcher, so every system back press is
     * routed into backPressedDispatcher.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Clears the keyword on the first profile delivered, then unregisters itself, so it acts at
     * most once per registration.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile> {
        viewModel.updateKeywordEvent("")
        removeOnUserProfileChanged()
    }

    private var category: BizConnectCategory? = null

    /**
     * quickItem is passed only in QuickSearch launch mode and is null otherwise. The delegate is
     * set on the instance because it is not in the bundle.
     */
    private fun createSearchAssistFragment(): SearchAssistFragment {
        return SearchAssistFragment().also { fragment ->
            fragment.arguments = SearchAssistFragment.FragmentArgs::class.java.newInstance().apply {
                channelId = fragmentArgs.channelId
                entry = fragmentArgs.entry
                searchConfig = fragmentArgs.searchConfig
                enableOneIM = fragmentArgs.enableOneIM
                quickItem = fragmentArgs.quickItem.takeIf { fragmentArgs.launchMode == LaunchMode.QuickSearch }
            }.bundle

            fragment.setSearchDelegate(searchDelegate)
        }
    }

    private fun initSearchBar() {
        // On M and below the status bar color is set here; newer versions use the edge-to-edge
        // setup in onCreateDialog instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            applyStatusBarColor(fragmentArgs.searchConfig?.isAppearanceLightStatusBars)
        }

        binding.tdsSearchBar.let { searchBar ->

            searchBar.setListener(object : SearchBarViewListener {

                override fun onCleatTextClicked() {
                    viewModel.updateKeywordEvent("")
                }

                override fun onCloseClicked() {
                    searchBarBackPressedDispatcher.onBackPressed()
                }

                // Blank text also resets the keyword event, so deleting every character acts like
                // the clear button.
                override fun onTextChanged(text: CharSequence) {
                    if (text.isBlank()) {
                        viewModel.updateKeywordEvent("")
                    }
                    viewModel.updateSearchBarText(text.toString())
                }

                // Drops the latest result record, hides the keyboard and goes back; popBackStack
                // always returns true, so the event is consumed.
                override fun onImeClosed(): Boolean {
                    viewModel.popSearchResultRecord()
                    searchBar.clearFocus()
                    KeyboardUtils.hideSoftInput(searchBar)
                    return navController.popBackStack(null)
                }

                // Submits only on ACTION_UP of Search or Enter with a non-blank query. It returns
                // false so the view still runs its default key handling.
                override fun onKeyClicked(keyCode: Int, event: KeyEvent): Boolean {
                    val query = searchBar.getText()
                    val isQueryNonEmpty = query.isNotBlank()
                    val isEnterKeyPressed = event.action == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)

                    if (isQueryNonEmpty && isEnterKeyPressed) {
                        viewModel.updateKeywordEvent(query, true)
                    }
                    return false
                }
            })
            searchBar.displayMode = SearchBarView.DisplayMode.Default
            fragmentArgs.searchConfig?.let {
                searchBar.setHint(it.placeholder)
            }
            // Opens the keyboard as soon as the bar is set up, ready for typing.
            KeyboardUtils.showSoftInput(searchBar.inputEditText)
        }
    }

    /**
     * Hides the keyboard, builds the result screen on first use, and pushes it with the default
     * animation; push does nothing if it is already shown.
     */
    private fun switchToSearchResultFragmentIfRequired() {
        // Hide software keyboard if it is visible
        KeyboardUtils.hideSoftInput(binding.tdsSearchBar.inputEditText)

        // Create SearchResultFragment on first use
        if (searchResultFragment == null) {
            searchResultFragment = SearchResultFragment().also { fragment ->
                fragment.arguments = SearchResultFragment.FragmentArgs::class.java.newInstance().apply {
                    channelId = fragmentArgs.channelId
                    // Null when the dialog was opened without a category.
                    categoryId = fragmentArgs.category?.id
                    channelType = fragmentArgs.channelType
                    entry = fragmentArgs.entry
                    searchConfig = fragmentArgs.searchConfig
                    enableOneIM = fragmentArgs.enableOneIM
                }.bundle

                fragment.setSearchDelegate(searchDelegate)
            }
        }

        searchResultFragment?.let {
            navController.push(it) {
                applyDefaultAnimation()
            }
        }
    }

    fun setSearchDelegate(delegate: TDSSearchDelegate) {
        searchDelegate = delegate
    }

    fun setErrorHandlerFactory(errorHandlerFactory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = errorHandlerFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the dialog was created without arguments.
        fragmentArgs = FragmentArgs(requireArguments())

        // Must call setStyle() before dialog creation
        setStyle(STYLE_NO_TITLE, fragmentArgs.themeId)
    }

    /**
     * Above M the window is drawn edge to edge, and the status bar icon style comes from the
     * config or, when the config is absent, is light unless the theme is dark.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window?.enableEdgeToEdge()

                val isLightStatusBar = fragmentArgs.searchConfig?.isAppearanceLightStatusBars
                    ?: !ThemeUtils.isDarkTheme(themedContext)
                window?.setAppearanceLightStatusBars(isLightStatusBar)
            }
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Clones the inflater with the TDS-styled context, so this view and its children inflate
        // with that theme.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onResume() {
        super.onResume()
        tracker.logScreenIfRequired()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Pads the bar for the top system bar and the container for the bottom one, which
            // matches the edge-to-edge window.
            binding.tdsSearchBar.edgeToEdgeModifier.fitsSystemBarsByPadding(top = true)
            binding.tdsSearchContainer.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        }

        if (!::searchDelegate.isInitialized) {
            // The state-loss variant is used because this can run while state is already being
            // saved.
            dismissAllowingStateLoss()
            return
        }

        initSearchBar()

        // Quick search is enabled only for this first display; later refocusing shows assist with
        // it disabled.
        if (!::searchAssistFragment.isInitialized) {
            searchAssistFragment = createSearchAssistFragment()
            searchAssistFragment.enableQuickSearch(true)
            navController.push(searchAssistFragment)
        }

        val tdsSearchBar = binding.tdsSearchBar
        viewModel.searchBarBackPressedDispatcher = searchBarBackPressedDispatcher
        viewModel.keywordEvent.observe(viewLifecycleOwner) { event ->
            if (tdsSearchBar.getText() != event.keyword) {
                tdsSearchBar.setText(event.keyword)
                tdsSearchBar.setSelection(event.keyword.length)
            }

            if (event.navigateToResultPage) {
                val displayMode = tdsSearchBar.displayMode
                // In Category mode a submitted keyword opens the quick-result screen for that tab;
                // otherwise it opens the standard result screen and switches the bar to
                // SearchResult mode.
                if (displayMode is SearchBarView.DisplayMode.Category) {

                    val fragment = quickSearchResultFragment
                        ?: QuickSearchResultFragment().also { fragment ->
                            fragment.arguments = QuickSearchResultFragment.FragmentArgs::class.java.newInstance().apply {
                                channelId = fragmentArgs.channelId
                                channelType = fragmentArgs.channelType
                                tab = displayMode.tab
                                entry = fragmentArgs.entry
                            }.bundle
                            fragment.setSearchDelegate(searchDelegate)
                        }

                    navController.push(fragment)
                    quickSearchResultFragment = fragment
                } else {

                    switchToSearchResultFragmentIfRequired()
                    binding.tdsSearchBar.displayMode = SearchBarView.DisplayMode.SearchResult
                }
            }
        }

        // Tapping into the bar while a result screen is shown brings the assist screen back, with
        // quick search disabled.
        tdsSearchBar.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && currentFragment !is SearchAssistFragment) {
                searchAssistFragment.enableQuickSearch(false)
                navController.push(searchAssistFragment)
            }
        }

        viewModel.searchBarDisplayMode.observe(viewLifecycleOwner) { displayMode ->
            tdsSearchBar.displayMode = displayMode
        }

        // Throws if the entry or its request key is missing.
        val requestKey = requireNotNull(fragmentArgs.entry?.requestKey)
        // A SearchDelegate receives the raw result bundle. Any other delegate goes through
        // ResultListener, which fetches the channel first.
        if (searchDelegate is SearchDelegate) {
            setFragmentResultListener(requestKey, viewLifecycleOwner) { _, result ->
                (searchDelegate as? SearchDelegate)?.onResult(result)
            }
        } else {
            setFragmentResultListener(
                requestKey,
                viewLifecycleOwner,
                ResultListener(this, viewLifecycleOwner, searchDelegate)
            )
        }

        if (searchDelegate is SearchDelegate) {
            // Media results are listened for only when the delegate is a SearchDelegate.
            setFragmentResultListener("MediaSearchResultFragment", viewLifecycleOwner, MediaResultListener(searchDelegate))
        }

        val keyword = fragmentArgs.keyword
        val launchMode = fragmentArgs.launchMode

        // In Search mode a given keyword is submitted at once, which opens the result page through
        // the keywordEvent observer.
        if (launchMode == LaunchMode.Search && keyword != null) {
            viewModel.updateKeywordEvent(keyword, true)
        }

        category = fragmentArgs.category
        // Opening in Search mode with a category goes straight to results. The all-categories id
        // switches the bar to Category mode with the BizConnect tab, so later searches open quick
        // results; other categories just show their name as the title.
        if (fragmentArgs.launchMode == LaunchMode.Search && category != null) {
            switchToSearchResultFragmentIfRequired()

            if (category?.id != "discover_popular_category_all") {
                binding.tdsSearchBar.setTitle(category?.name.orEmpty())
            } else {
                val tab = SearchResultTab.BizConnect()
                binding.tdsSearchBar.displayMode = SearchBarView.DisplayMode.Category(
                    categoryName = tab.title,
                    hint = string(R.string.tds_search_bar_biz_connect_hint),
                    tab = tab
                )
            }
        }

        // Registered with the fragment, not the view lifecycle owner.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        componentDialog?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressCallback)
    }

    private fun removeOnUserProfileChanged() {
        UserProfileRegistry.removeObserveUserProfile(onUserProfileChanged)
    }

    /**
     * Inner so that it reads errorHandlerFactory when a result arrives rather than at
     * construction.
     */
    inner class ResultListener(
        fragment: DialogFragment,
        private val lifecycleOwner: LifecycleOwner,
        private val delegate: TDSSearchDelegate
    ) : FragmentResultListener {

        private var fragmentRef = WeakReference(fragment)
        private var errorHandler: TDSErrorHandler? = null
        private val telemetryTracker = TelemetryTracker(TrackScreen.ChannelList)

        override fun onFragmentResult(requestKey: String, result: Bundle) {
            val service = TDSCoreServiceManager.getService()
            // Results without a config are ignored.
            val config = NavigateSearchResultArgs(result).config ?: return

            val state = TDSLaunchState.exportState(entryId = null, NavigateSearchResultArgs(result), true)
            val fragment = fragmentRef.get() ?: return
            // The error handler is built only if the fragment still exists and its root view is a
            // ViewGroup.
            val container = fragment.view as? ViewGroup

            if (errorHandlerFactory != null && container != null) {
                // A fresh handler replaces the previous one on each result.
                errorHandlerFactory?.create()?.let { handler ->
                    errorHandler = DefaultErrorHandler(handler, WeakReference(null), telemetryTracker, WeakReference(fragment))
                }
            }

            // The fetch waits until the view lifecycle is at least STARTED and is cancelled when
            // that lifecycle is destroyed.
            lifecycleOwner.lifecycleScope.launchWhenStarted {
                val apiResult = service.getChannel(config.channelId)

                // Success goes to the delegate along with the exported launch state; failure is
                // logged and passed to the error handler if one exists; any other result is
                // ignored.
                if (apiResult is TDSApiResult.Success) {
                    delegate.onChannelItemClicked(apiResult.response, state)
                } else if (apiResult is TDSApiResult.Failure) {
                    TDSLog.e(TAG, "getChannel() fail ${apiResult.throwable.message}")
                    errorHandler?.onError(apiResult.throwable)
                }
            }
        }
    }

    /**
     * Results are dropped silently unless the delegate is a SearchDelegate.
     */
    class MediaResultListener(private val delegate: TDSSearchDelegate) : FragmentResultListener {

        override fun onFragmentResult(requestKey: String, result: Bundle) {
            (delegate as? SearchDelegate)?.onMediaItemClicked(result)
        }
    }

    /**
     * A typed view over a Bundle, used both to build the arguments and to read them back in
     * onCreate.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var channelType by ParcelableArg<TDSChannelType>()
        var category by ParcelableArg<BizConnectCategory>()
        var entry by ParcelableArg<SearchEntry>()
        var searchConfig by ParcelableArg<TDSSearchConfig>()
        var enableOneIM by BooleanArg()
        var launchMode by ParcelableArg<LaunchMode>()
        var quickItem by ParcelableArg<SearchAssistItem.Quick.QuickItem>()
        var keyword by StringArg()
        /**
         * Passed to setStyle in onCreate as the dialog theme.
         */
        var themeId by IntArg()
    }

    companion object {
        private const val TAG = "SearchFragment"
        /**
         * The container that push adds every child screen to.
         */
        private val CONTAINER_ID = R.id.tds_search_container
    }
}
