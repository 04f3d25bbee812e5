/*
 * Shows one topic's products as a paged two-column grid with category chips, a pull-to-refresh
 * spinner and an error view. A view model built from the fragment arguments supplies the paging
 * data, the adapter renders it, and a load-state listener drives the spinner and the error view.
 * Product clicks open the item page, promo category clicks run a deep link, and chip clicks ask
 * the view model to refresh with that category. The adapter outlives the view, so its listeners
 * are attached in onViewCreated and detached in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentTopicDetailBinding
import com.yahoo.mobile.client.android.ecstore.models.StoTopicDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsVerticalLayout
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoTopicDetailAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoGridProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSmallProductViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoTopicDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration

class StoTopicDetailFragment : StoFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: StoFragmentTopicDetailBinding? = null

    /**
     * Throws if used outside the view lifecycle, for example by a load-state callback that arrives
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Kept across view recreation, so a view rebuilt from the back stack reuses the same adapter
     * and its loaded pages. It is only created in onViewCreated when it is still null.
     */
    private var productAdapter: StoTopicDetailAdapter? = null

    /**
     * The factory reads the fragment arguments, so the fragment must be built with arguments, as
     * newInstance does, or requireArguments throws.
     */
    private val viewModel by viewModels<StoTopicDetailViewModel> {
        StoTopicDetailViewModel.Factory(requireArguments())
    }

    /**
     * Only the refresh state is checked, so append or prepend errors never show the error view.
     * Each branch sets both the spinner and the error view, so the screen always matches the
     * latest refresh state.
     */
    private val onLoadStateChanged = { loadStates: CombinedLoadStates ->
        when (val refresh = loadStates.refresh) {
            is LoadState.Loading -> {
                binding.topicProductListSwipeRefreshLayout.isRefreshing = true
                binding.emptyView.root.visibility = View.GONE
            }

            is LoadState.NotLoading -> {
                binding.topicProductListSwipeRefreshLayout.isRefreshing = false
                binding.emptyView.root.visibility = View.GONE
            }

            is LoadState.Error -> {
                binding.topicProductListSwipeRefreshLayout.isRefreshing = false
                binding.emptyView.root.visibility = View.VISIBLE
            }
        }
    }

    /** @see [StoGridProductViewHolder] and [StoSmallProductViewHolder] */
    private val onProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Events whose data is not a product item are ignored by the safe cast.
            val product = event.holder.getConfiguration().data as? StoTopicDetailPageItem.ProductItem ?: return
            // If the activity has no result controller, the click does nothing. The product is
            // passed to the item page as JSON.
            requireActivity().findActivityResultController()
                ?.launchProductItem(
                    request = StoItemPageActivity.ActivityRequest.fromProductJson(product.product.toJson()),
                )
        }
    }

    private val onPromoProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val category = event.holder.getConfiguration().data as? TopicCategory ?: return
            // A null or empty openUri is ignored.
            category.openUri?.takeIf { it.isNotEmpty() }?.let { runDeepLink(it) }
        }
    }

    private val onCategoryClicked = object : StoHorizontalScrollLayout.HorizontalScrollLayoutListener {
        override fun onHorizontalScrollLayoutItemClick(
            v: View?,
            item: Any?,
            position: Int,
        ) {
            // A chip click is dropped if the adapter does not exist yet or if the item is not a
            // TopicCategory.
            val adapter = productAdapter ?: return
            val category = (item as? TopicCategory) ?: return
            viewModel.refreshWithCategory(adapter, category)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the search menu and the options menu for this screen.
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = StoFragmentTopicDetailBinding.inflate(
        inflater,
        container,
        false,
    ).also { _binding = it }.root

    override fun onDestroyView() {
        // Listeners are detached before _binding is cleared. onLoadStateChanged dereferences
        // binding, so a callback after the clear would throw. Setting the list's adapter to null
        // drops the kept adapter's tie to the old RecyclerView.
        binding.topicProductListSwipeRefreshLayout.setOnRefreshListener(null)
        productAdapter?.removeLoadStateListener(onLoadStateChanged)
        binding.topicProductList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * The getter ignores the stored value and always returns the view model's topicName. The
     * setter only forwards to super.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = viewModel.topicName

    override fun onLogScreen(triggerFrom: String) {
        // Nothing is logged until the view model has a topic.
        val topic = viewModel.topic.value ?: return
        FlurryTracker.logFlurryEvent(
            "topic_view_classic",
            ECFlurryParams().apply {
                val tracker = YI13NTracker
                setScreenName(tracker.SCREENNAME_TOPIC_MAIN)
                setContentName(topic.name)
            },
        )
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_TOPIC_MAIN,
            ECScreenParams(),
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Handle system bar insets.
        view.getEdgeToEdgeModifier().custom()
            .fitsActivityBars(fitActionBar = true, fitTabBar = true)

        // The error view always shows the server-fault message and icon, whatever caused the
        // refresh error.
        binding.emptyView.noResultText.setText(R.string.sto_msg_server_fault)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
        // Pulling down reloads through the adapter, which then reports Loading and shows the
        // spinner.
        binding.topicProductListSwipeRefreshLayout.setOnRefreshListener {
            productAdapter?.refresh()
        }

        val adapter = productAdapter
            ?: StoTopicDetailAdapter(
                cityDistrictCollection = viewModel.cityDistrictCollection,
                selectedCategory = viewModel.selectedCategory,
            ).also {
                productAdapter = it
            }
        // Runs on every view creation. The matching removal in onDestroyView keeps only one
        // load-state listener on the kept adapter.
        adapter.apply {
            setOnCategoryClickListener(onCategoryClicked)
            addLoadStateListener(onLoadStateChanged)
            eventHub {
                setOnClickListener(StoSmallProductViewHolder::class.java, onProductClicked)
                setOnClickListener(StoGridProductViewHolder::class.java, onProductClicked)
                setOnClickListener(
                    ECItemsVerticalLayout.VerticalLayoutItemViewHolder::class.java,
                    onPromoProductClicked,
                )
            }
        }

        binding.topicProductList.apply {
            this.adapter = adapter
            // Turns off item change animations for the list.
            itemAnimator = null
            // The grid has two spans. The lookup decides each position's width, and its
            // fullSpanSize of 2 equals the span count, so a full-width item covers both columns
            // while a product can take one.
            layoutManager = GridLayoutManager(
                requireContext(),
                2,
            ).apply {
                spanSizeLookup = StoTopicDetailAdapter.SpanSizeLookup(
                    adapter = adapter,
                    fullSpanSize = 2,
                )
            }
            addItemDecoration(ProductListItemDecoration())
        }

        // Submit each paging snapshot to the adapter, scoped to the view lifecycle
        viewModel.pagingData.observe(viewLifecycleOwner) {
            // Passing the view lifecycle stops pending submissions when the view is destroyed.
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(topic: Topic): StoTopicDetailFragment = StoTopicDetailFragment().apply {
            // The view model factory reads these argument keys. One builder passes the whole
            // Topic, the other passes only a topic name.
            arguments = bundleOf("topic;" to topic)
        }

        @JvmStatic
        fun newInstance(topicName: String): StoTopicDetailFragment = StoTopicDetailFragment().apply {
            arguments = bundleOf("topicName" to topicName)
        }
    }
}
