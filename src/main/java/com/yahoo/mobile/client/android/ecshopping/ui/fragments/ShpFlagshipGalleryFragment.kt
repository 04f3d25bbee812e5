/*
 * Shows a scrolling list of flagship brands with a fast-scroll section bar, pull-to-refresh, a
 * loading view and a no-result view. A view model built from the fragment arguments supplies the
 * items, section info, anchor section name and visibility flags. The fragment observes these while
 * its view is started and pushes changes into the adapter and the fast scroll bar. Tapping a brand
 * opens that brand's store page through the activity's navigation controller. The view binding
 * exists only between onCreateView and onDestroyView, so every binding access must happen inside
 * that window.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpFlagshipGalleryAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlagshipGalleryBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollBar
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollSectionInfo
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.viewmodel.ShpFlagshipGalleryViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShpFlagshipGalleryFragment : ShpFragment() {

    /**
     * The factory receives the fragment arguments, so the view model is built from whatever
     * newInstance put in the bundle. It is scoped to the fragment, so it outlives view recreation
     * while the binding does not.
     */
    internal val viewModel: ShpFlagshipGalleryViewModel by viewModels {
        ShpFlagshipGalleryViewModel.produceFactory(arguments)
    }

    /**
     * Non-null accessor over _binding; it throws if used before onCreateView or after
     * onDestroyView has cleared the backing field.
     */
    private val binding: ShpFragmentFlagshipGalleryBinding
        get() = _binding!!

    private var _binding: ShpFragmentFlagshipGalleryBinding? = null

    /**
     * Assigned in initRecyclerAdapter during onViewCreated and destroyed in onDestroyView. A fresh
     * adapter is therefore created for every new view.
     */
    private lateinit var flagshipGalleyAdapter: ShpFlagshipGalleryAdapter

    private var hasRecommendFlagshipDisplayLogged = false

    private var hasLastRecommendFlagshipLogged = false

    private var lastViewedFlagshipPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.shp_flagship_store)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    /**
     * Passes false for attachToParent because the fragment manager attaches the returned root
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFlagshipGalleryBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    /**
     * Detaches the adapter and clears the listeners before nulling the binding. This keeps the
     * outgoing views from still referencing lambdas and an adapter that capture this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.apply {
            recyclerView.adapter = null
            refreshLayout.setOnRefreshListener(null)
            fastScrollBar.setOnSectionItemClickListener(null)
            noResultView.release()
        }
        flagshipGalleyAdapter.destroy()
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    /**
     * Order matters here. The adapter must exist before initRecycleView attaches it, and every
     * listener is set before the observers below start delivering state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeRefreshLayout()
        initRecyclerAdapter()
        initRecycleView()
        initFastScrollBall()
        initNoResultView()
        // These observers are tied to viewLifecycleOwner, so they stop with the view and do not
        // reach the binding after it is cleared.
        viewModel.isLoadingViewVisible.observe(viewLifecycleOwner, ::setLoadingViewVisible)
        viewModel.isNoResultViewVisible.observe(viewLifecycleOwner, ::setNoResultViewVisible)
        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = it
        }

        // Each collector runs only while the view is at least STARTED, is cancelled on stop and
        // restarts on the next start. collectLatest abandons handling of an older value once a
        // newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.items.collectLatest {
                    // The adapter was constructed over viewModel.items, so an emission only needs
                    // a full redraw signal rather than a data hand-off.
                    flagshipGalleyAdapter.notifyDataSetChanged()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null names are dropped, so only a concrete anchor moves the fast scroll bar to a
                // section.
                viewModel.anchorSectionName.filterNotNull().collectLatest {
                    binding.fastScrollBar.scrollToSectionWithName(
                        it
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.fastScrollSectionInfoList.collectLatest {
                    binding.fastScrollBar.setSectionInfoList(
                        it
                    )
                }
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    private fun initRecyclerAdapter() {
        flagshipGalleyAdapter = ShpFlagshipGalleryAdapter(viewModel.items)
        flagshipGalleyAdapter.setOnItemClickListener(object :
            ShpFlagshipGalleryAdapter.OnItemClickListener {
            override fun onItemClick(brand: ShpBrand, v: View?, layoutId: Int, position: Int) {
                // Navigation requires an ECShoppingActivity host. With any other host, or no
                // activity at all, the click does nothing.
                val activity = activity as? ECShoppingActivity ?: return
                // The store page is opened with the brand's category id converted to a string,
                // plus its module id.
                val flagshipStoreFragment = ShpFlagshipMainFragment.newInstance(
                    brand.categoryId.toString(),
                    brand.moduleId
                )
                activity.findNavigationController()?.pushChildFragment(flagshipStoreFragment)
            }
        })

        flagshipGalleyAdapter.setOnItemBindViewListener(object :
            ShpFlagshipGalleryAdapter.OnItemBindViewListener {
            override fun onBindItem(item: ShpFlagshipGalleryAdapter.BaseItem, position: Int) {
                when (item.viewType) {
                    1 -> {
                        if (!hasRecommendFlagshipDisplayLogged) {
                            hasRecommendFlagshipDisplayLogged = true
                        }
                    }
                    0 -> {
                        // Keeps the largest SubheadingItem position bound so far. Rebinding
                        // earlier rows while scrolling back up never lowers it.
                        if (item is ShpFlagshipGalleryAdapter.SubheadingItem && position > lastViewedFlagshipPosition) {
                            lastViewedFlagshipPosition = position
                        }
                    }
                }
            }
        })

        flagshipGalleyAdapter.setOnRecommendFlagshipVisibleChangeListener(object :
            ShpFlagshipGalleryAdapter.OnRecommendFlagshipVisibleChangeListener {
            override fun onRecommendFlagshipLastVisibleItemChange(
                recyclerView: RecyclerView?,
                position: Int
            ) {
                if (!hasLastRecommendFlagshipLogged) {
                    // Last index is itemCount minus one. With no adapter this gives -1, which
                    // matches no real position, so nothing is recorded.
                    val lastItemPosition = (recyclerView?.adapter?.itemCount ?: 0) - 1
                    if (lastItemPosition == position) {
                        hasLastRecommendFlagshipLogged = true
                    }
                }
            }
        })
    }

    private fun initRecycleView() {
        binding.recyclerView.adapter = flagshipGalleyAdapter
    }

    private fun initFastScrollBall() {
        binding.fastScrollBar.setOnSectionItemClickListener(object :
            FastScrollBar.OnSectionItemClickListener {
            // The offset places the tapped section about a third of the way down the list instead
            // of at the top. For example, a 900 px tall list puts the section's first item 300 px
            // below its top edge. If the layout manager is not a LinearLayoutManager, the tap is
            // ignored.
            override fun onSectionItemClick(sectionInfo: FastScrollSectionInfo) {
                (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    sectionInfo.position,
                    binding.recyclerView.height / 3
                )
            }
        })
    }

    /**
     * The message is chosen once, when the view is set up. If the network is available it shows
     * the system-busy hint, otherwise the no-internet hint. It is not re-evaluated if connectivity
     * changes later.
     */
    private fun initNoResultView() {
        binding.noResultView.setText(
            if (ShpNetworkUtils.isNetworkAvailable()) {
                R.string.shp_error_hint_system_is_busy
            } else {
                R.string.shp_error_hint_no_internet
            }
        )
    }

    /**
     * Uses INVISIBLE rather than GONE, so the list and the bar keep their laid-out size while the
     * loading view is shown in their place.
     */
    private fun setLoadingViewVisible(visible: Boolean) {
        if (visible) {
            binding.includeLayoutLoadingView.loadingView.visibility = View.VISIBLE
            binding.fastScrollBar.visibility = View.INVISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        } else {
            binding.includeLayoutLoadingView.loadingView.visibility = View.INVISIBLE
            binding.fastScrollBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the loading toggle, this uses GONE, which removes the no-result view from layout
     * while it is hidden.
     */
    private fun setNoResultViewVisible(visible: Boolean) {
        binding.noResultView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * A null or empty section name leaves the bundle empty. The fragment still always receives
         * a non-null arguments bundle.
         */
        fun newInstance(sectionName: String? = null): ShpFlagshipGalleryFragment {
            val args = Bundle()
            sectionName?.let {
                if (it.isNotEmpty()) {
                    args.putString("init_section", it)
                }
            }
            val fragment =
                ShpFlagshipGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
