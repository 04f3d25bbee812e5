/*
 * Shows an alphabetical gallery of flagship stores, with a recommended list on top, a fast-scroll
 * bar of letter sections and pull-to-refresh. Once the view exists, startGetContent runs two loads
 * side by side: one reads all stores from the local data manager and one fetches recommended
 * stores over the network. Each result is merged into galleryItems, the list handed to the
 * adapter. fastScrollSectionInfoList holds the adapter position of each letter heading and must be
 * shifted whenever items are inserted ahead of them. onContentFetched and onContentFetchFailed
 * switch between the loading, content and no-result views.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.FlagshipStoreGalleryAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.FlagshipStoreGalleryAdapter.GridItem
import com.yahoo.mobile.client.android.ecshopping.adapters.FlagshipStoreGalleryAdapter.ListItem
import com.yahoo.mobile.client.android.ecshopping.adapters.FlagshipStoreGalleryAdapter.SubheadingItem
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlagshipStoreGalleryBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollBar
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollSectionInfo
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreMainFragment
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

class ECFlagshipStoreGalleryFragment : ECFragment() {

    companion object {
        private const val ARG_INIT_SECTION = "init_section"
        private const val RECOMMENDED_FLAGSHIP_STORE_NUMBER = 20

        /**
         * The section name is stored only when it is non-empty, so null and "" both leave the
         * arguments bundle empty and no initial scroll happens.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(initSection: String? = null): ECFlagshipStoreGalleryFragment =
            ECFlagshipStoreGalleryFragment().also { fragment ->
                Bundle().also {
                    if (!initSection.isNullOrEmpty()) {
                        it.putString(ARG_INIT_SECTION, initSection)
                    }
                }.also {
                    fragment.arguments = it
                }
            }
    }

    private var _binding: ShpFragmentFlagshipStoreGalleryBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so every access must stay inside
     * the view lifecycle.
     */
    private val binding get() = _binding!!
    private val galleryItems = mutableListOf<FlagshipStoreGalleryAdapter.BaseItem>()
    /**
     * Each entry's position indexes into galleryItems and points at the SubheadingItem of one
     * letter section.
     */
    private val fastScrollSectionInfoList = mutableListOf<FastScrollSectionInfo>()

    private lateinit var flagshipStoreGalleyAdapter: FlagshipStoreGalleryAdapter

    private var hasRecommendFlagshipDisplayLogged = false
    private var hasLastRecommendFlagshipLogged = false
    private var lastViewedFlagshipPosition = 0
    private var getContentJob: Job? = null

    private fun initFastScrollBall() {
        binding.fastScrollBar.setSectionInfoList(fastScrollSectionInfoList)
        binding.fastScrollBar.setOnSectionItemClickListener(object : FastScrollBar.OnSectionItemClickListener {

            override fun onSectionItemClick(sectionInfo: FastScrollSectionInfo) {
                (binding.recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                    // Places the chosen heading a third of the way down rather than at the very
                    // top. For example, a 900 px tall list puts the heading 300 px below its top
                    // edge.
                    val offset = binding.recyclerView.height / 3
                    scrollToPositionWithOffset(sectionInfo.position, offset)
                }
            }
        })
    }

    private fun initRecyclerAdapter() {
        flagshipStoreGalleyAdapter =
            FlagshipStoreGalleryAdapter(galleryItems).apply {
                setOnItemClickListener(object : FlagshipStoreGalleryAdapter.OnItemClickListener {

                    override fun onItemClick(brandStore: ECBrandStore, view: View?, viewType: Int, position: Int) {
                        (activity as? ECShoppingActivity)?.run {
                            val fragment = ECFlagshipStoreMainFragment.newInstance(brandStore.categoryId.toString(), brandStore.moduleId)
                            findNavigationController()?.pushChildFragment(fragment)
                        }
                    }
                })
                setOnItemBindViewListener(object : FlagshipStoreGalleryAdapter.OnItemBindViewListener {

                    // viewType 1 only sets a one-time flag the first time the recommended list is
                    // bound. viewType 0 keeps the highest subheading position bound so far.
                    override fun onBindItem(item: FlagshipStoreGalleryAdapter.BaseItem, position: Int) {
                        // 1: recommended flagship list, 0: section subheading
                        if (item.viewType == 1) {
                            if (!hasRecommendFlagshipDisplayLogged) {
                                hasRecommendFlagshipDisplayLogged = true
                            }
                        } else if (item.viewType == 0) {
                            if (item is FlagshipStoreGalleryAdapter.SubheadingItem && position > lastViewedFlagshipPosition) {
                                lastViewedFlagshipPosition = position
                            }
                        }
                    }
                })
                setOnRecommendFlagshipStoreVisibleChangeListener(
                    object : FlagshipStoreGalleryAdapter.OnRecommendFlagshipStoreVisibleChangeListener {

                        override fun onRecommendFlagshipStoreLastVisibleItemChange(recyclerView: RecyclerView?, position: Int) {
                            // Matches only when the reported position is the adapter's last index.
                            // For example, with 5 items the flag is set at position 4. With no
                            // adapter the count is 0, so the target becomes -1.
                            if (!hasLastRecommendFlagshipLogged && (recyclerView?.adapter?.itemCount ?: 0) - 1 == position) {
                                hasLastRecommendFlagshipLogged = true
                            }
                        }
                    })
            }
    }

    private fun initRecycleView() {
        binding.recyclerView.apply {
            adapter = flagshipStoreGalleyAdapter
        }
    }

    private fun initSwipeRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener { startGetContent() }
    }

    private fun setLoadingViewVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the list and the scroll bar laid out while the loading
        // view covers them.
        binding.includeLayoutLoadingView.loadingView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        binding.fastScrollBar.visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
        binding.recyclerView.visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
    }

    private fun startGetContent() {
        setLoadingViewVisible(true)

        // Cancels a load that is still running so a refresh never merges two sets of results into
        // galleryItems.
        getContentJob?.cancel()
        // The block is tied to the view's lifecycle scope, so it is cancelled when the view is
        // destroyed. It also only runs while the fragment is resumed.
        getContentJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // supervisorScope lets one child fail without cancelling the other. Both children
            // resume on the main dispatcher, so their edits to galleryItems never run at the same
            // time.
            supervisorScope {
                launch {
                    val allFlagshipStoreList = withContext(Dispatchers.IO) {
                        (ECBrandStoreDataManager.queryAllFlagshipStore()?.sorted()) ?: listOf()
                    }

                    // An empty or failed query shows the no-result view only if nothing else has
                    // been loaded yet.
                    if (allFlagshipStoreList.isNullOrEmpty()) {
                        onContentFetchFailed()
                        return@launch
                    }
                    // Must come before the update. During a pull-to-refresh, the first result to
                    // arrive clears the old items here.
                    onContentFetched()
                    updateAllFlagshipStores(allFlagshipStoreList)
                }

                launch {
                    val recommendedFlagshipStoreList = try {
                        ECShoppingClient.getInstance().getRecommendedFlagshipStores(RECOMMENDED_FLAGSHIP_STORE_NUMBER).await()
                            .filterNotNull().mapNotNull { flagship ->
                                ECBrandStore.fromFlagshipStore(flagship)
                            }
                    } catch (e: CancellationException) {
                        // Rethrown so that cancellation ends the coroutine instead of being shown
                        // as a fetch failure.
                        throw e
                    } catch (e: Exception) {
                        onContentFetchFailed()
                        return@launch
                    }
                    if (recommendedFlagshipStoreList.isNullOrEmpty()) {
                        onContentFetchFailed()
                        return@launch
                    }
                    onContentFetched()
                    updateRecommendedFlagshipStores(recommendedFlagshipStoreList)
                }
            }

            // Init fast scroll section
            if (arguments?.getString(ARG_INIT_SECTION) != null) {
                // Runs only after both children have finished, so every section exists when the
                // bar scrolls. The argument is then removed so later refreshes do not jump back to
                // it.
                binding.fastScrollBar.scrollToSectionWithName(requireArguments().getString(ARG_INIT_SECTION))
                requireArguments().remove(ARG_INIT_SECTION)
            }
        }
    }

    /**
     * Appends one SubheadingItem and one GridItem per run of stores that share a first letter.
     * Same-letter stores must be next to each other in the input; otherwise a letter becomes
     * several sections. Example: Acme, Alpha, Beta gives header A at 0, grid [Acme, Alpha] at 1,
     * header B at 2 and grid [Beta] at 3, with section info A→0 and B→2. If the recommended items
     * are already present, these positions start at 2 instead.
     */
    fun updateAllFlagshipStores(allFlagshipStoreList: List<ECBrandStore>) {
        // Starts as a character no title maps to, so the first store always opens a section.
        // Nothing is emitted then, because storeList is still empty.
        var currentSection = 0.toChar()
        var storeList: MutableList<ECBrandStore> = mutableListOf()

        allFlagshipStoreList.forEach {
            // Digits, symbols and non-Latin letters all fall into the '#' section.
            val section = if (it.title.uppercase()[0] in 'A'..'Z') it.title.uppercase()[0] else '#'
            if (currentSection != section) {
                if (!storeList.isNullOrEmpty()) {
                    galleryItems.add(SubheadingItem(currentSection.toString()))
                    fastScrollSectionInfoList.add(FastScrollSectionInfo(currentSection.toString(), galleryItems.size - 1))
                    galleryItems.add(GridItem(storeList.toList()))
                }
                storeList = mutableListOf()
                currentSection = section
            }
            storeList.add(it)
        }

        // Flushes the last run, which the loop never emits by itself.
        if (!storeList.isNullOrEmpty()) {
            galleryItems.add(SubheadingItem(currentSection.toString()))
            fastScrollSectionInfoList.add(FastScrollSectionInfo(currentSection.toString(), galleryItems.size - 1))
            galleryItems.add(GridItem(storeList.toList()))
        }

        flagshipStoreGalleyAdapter.notifyDataSetChanged()

        binding.fastScrollBar.setSectionInfoList(fastScrollSectionInfoList)
    }

    fun updateRecommendedFlagshipStores(recommendedFlagshipStoreList: List<ECBrandStore>) {
        // Always inserted at the top, whether or not the letter sections have arrived yet. The
        // recommended heading gets no fast-scroll entry.
        galleryItems.add(0, SubheadingItem(string(R.string.shp_recommended_flagship_store_list)))
        galleryItems.add(1, ListItem(recommendedFlagshipStoreList.toList()))

        // Keeps each section's position pointing at its heading after the two inserted rows. If
        // the letter sections arrive later, they read galleryItems.size, which already counts
        // these rows.
        fastScrollSectionInfoList.forEach { it.position += 2 }
        flagshipStoreGalleyAdapter.notifyItemRangeInserted(0, 2)

        binding.fastScrollBar.setSectionInfoList(fastScrollSectionInfoList)
    }

    fun onContentFetched() {
        // stop refresh
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.isRefreshing = false
            galleryItems.clear()
            flagshipStoreGalleyAdapter.notifyDataSetChanged()
            fastScrollSectionInfoList.clear()
        }
        setLoadingViewVisible(false)
        setNoResultViewVisible(false)
    }

    fun onContentFetchFailed() {
        setLoadingViewVisible(false)
        // A failure from one source leaves the content from the other visible. The no-result view
        // appears only when nothing has been shown.
        setNoResultViewVisible(galleryItems.isEmpty())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // galleryItems outlives the view, so a recreated view reuses the loaded items instead of
        // fetching again.
        if (galleryItems.isEmpty()) {
            startGetContent()
        } else {
            onContentFetched()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbarTitle = string(R.string.shp_flagship_store)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFlagshipStoreGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Listeners are detached before the binding is dropped, so no callback reaches a null
        // binding.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.fastScrollBar.setOnSectionItemClickListener(null)
        binding.noResultView.release()
        flagshipStoreGalleyAdapter.destroy()
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_FLAGSHIP_STORE_LIST,
            params = ECScreenParams()
        )
        FirebaseTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_FLAGSHIP_STORE_LIST,
            params = bundleOf(
                "content_group" to "brandlist",
                "property" to "shopping"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeRefreshLayout()
        // Must run before initRecycleView, which reads the lateinit adapter.
        initRecyclerAdapter()
        initRecycleView()
        initFastScrollBall()
        initNoResultView()
    }

    private fun initNoResultView() {
        // The message is chosen from the network state once, when the view is created, and is not
        // rechecked on later failures.
        binding.noResultView.setText(
            if (NetworkUtils.isNetworkAvailable) R.string.shp_error_hint_system_is_busy
            else R.string.shp_error_hint_no_internet
        )
    }

    private fun setNoResultViewVisible(isVisible: Boolean) {
        // GONE removes the view from layout, unlike the INVISIBLE used for the loading view.
        binding.noResultView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
