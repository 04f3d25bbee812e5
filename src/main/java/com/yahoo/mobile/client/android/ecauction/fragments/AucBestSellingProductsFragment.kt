/*
 * Shows a paged, pull-to-refresh list of best-selling products for one ranking, which arrives as a
 * parcelable argument. Tapping a row opens its item page, the like button is logged, and the cart
 * button starts an add-to-cart flow. onCreate reads and checks the argument, then asks the view
 * model to load either the products it already carries or fresh ones. onViewCreated builds the
 * paging adapter, wires the click and load-state listeners, and feeds the view model's page flow
 * into the adapter. BestSellingManager.listingCache holds the argument while pages are submitted
 * and is cleared in onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucBestSellingProductsPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBestSellingProductsBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.tracking.AucBestSellingTracker
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBestSellingProductsFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBestSellingProductsFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class AucBestSellingProductsFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private const val ARG_DATA = "arg_data"

        /**
         * This is the way to create the fragment, because onCreate throws if the ARG_DATA argument
         * is absent.
         */
        fun newInstance(data: BestSellingProductUiModel) = AucBestSellingProductsFragment().apply {
            arguments = bundleOf(ARG_DATA to data)
        }
    }

    private var _binding: AucFragmentBestSellingProductsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!

    private lateinit var bestSellingProductUiModel: BestSellingProductUiModel
    /**
     * The factory lambda runs on the first access to viewModel, in onCreate after
     * bestSellingProductUiModel is assigned; touching viewModel earlier would read an
     * uninitialized lateinit.
     */
    private val viewModel: AucBestSellingProductsFragmentViewModel by viewModels {
        AucBestSellingProductsFragmentViewModelFactory(
            BestSellingProductsDbRepository(),
            bestSellingProductUiModel.keyword,
            bestSellingProductUiModel.data
        )
    }
    /**
     * A new adapter is built in each onViewCreated, so it belongs to the current view.
     */
    internal lateinit var pagingDataAdapter: AucBestSellingProductsPagingDataAdapter
    internal val addToCartHelper by lazy { AucAddToCartHelper(this) }
    private val bestSellingTracker = AucBestSellingTracker()

    /**
     * Dispatches by which child of the row was hit. The like button only logs, the cart button
     * starts the cart flow, and any other view logs an item click and pushes the item page.
     */
    private val onItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The casts rely on the registration in onViewCreated, which only routes clicks from
            // MNCItemViewHolder children here, and on each row's configuration data being an
            // MNCProduct.
            val viewHolder = event.holder as MNCItemViewHolder
            val data = viewHolder.getConfiguration().data as MNCProduct

            when (event.view) {
                viewHolder.likeButton -> {
                    // The like state read at click time is passed to the tracker.
                    val isLiked = (viewHolder.likeButton as MNCLikeButton).isLiked()
                    bestSellingTracker.logBestSellingListFavoriteClick(
                        data.id,
                        bestSellingProductUiModel,
                        BestSellingManager.config,
                        isLiked
                    )
                }
                viewHolder.addToCartButton -> {
                    onAddToCartClicked(data)
                }
                else -> {
                    bestSellingTracker.logBestSellingListItemClick(
                        data.id,
                        bestSellingProductUiModel,
                        BestSellingManager.config
                    )
                    // If there is no activity or no navigation controller, the click is still
                    // logged but nothing opens.
                    activity?.findNavigationController()?.run {
                        pushChildFragment(AucItemPageContainerFragmentV2.newInstance(data.id))
                    }
                }
            }
        }
    }

    /**
     * Runs on every adapter load-state change and dereferences binding, so it must be removed
     * before _binding is cleared. Only a refresh error shows the error view; an append error
     * leaves it hidden.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { loadStates ->
        binding.loader.root.isVisible = loadStates.isInitializing()
        binding.swipeRefresh.isRefreshing = loadStates.isPullToRefresh()

        if (loadStates.refresh is LoadState.Error) {
            // The empty view is only ever filled with the error image and text, and it is set
            // again on each refresh error.
            binding.emptyContent.apply {
                noResultImg.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.auc_vt_icon_oops,
                        requireContext().theme
                    )
                )
                noResultText.setText(R.string.auc_common_error)
                root.isVisible = true
            }
        } else {
            binding.emptyContent.root.isVisible = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(isSearchMenuEnable = false)

        // BundleCompat reads the parcelable across API levels. A missing argument fails at once
        // with IllegalStateException from error().
        bestSellingProductUiModel =
            BundleCompat.getParcelable(requireArguments(), ARG_DATA, BestSellingProductUiModel::class.java)
                ?: error("missing bestSellingProductUiModel")

        // Throws IllegalStateException when both are null, so the view model factory always
        // receives at least one of keyword or data.
        check(bestSellingProductUiModel.keyword != null || bestSellingProductUiModel.data != null) {
            "missing keyword and bestSellingRanking"
        }

        toolbarTitle = string(
            R.string.auc_best_selling_products_title,
            bestSellingProductUiModel.title
        )
        // Preloaded products are handed to load(it), and the list shows them. Only when products
        // is null does the no-argument load run.
        bestSellingProductUiModel.products?.also {
            viewModel.load(it)
        } ?: viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned root.
        _binding = AucFragmentBestSellingProductsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SyntheticAccessor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swipe gestures call onRefresh below, which refreshes the adapter.
        binding.swipeRefresh.setOnRefreshListener(this)

        pagingDataAdapter = AucBestSellingProductsPagingDataAdapter(
            AucItemInflaterFactory().create(requireContext()), bestSellingProductUiModel
        ).also {
            it.addLoadStateListener(loadStateListener)
            // Clicks on any view inside an MNCItemViewHolder go through the event hub to
            // onItemClickListener.
            eventHub(it) {
                setOnClickListener(childOf(MNCItemViewHolder::class.java), onItemClickListener)
            }
        }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = pagingDataAdapter
        }

        // Collection is tied to the view lifecycle and stops when the view is destroyed.
        // collectLatest cancels a pending submitData when a newer PagingData arrives. The cache is
        // set before each submission, so it is filled whenever pages are shown.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest {
                BestSellingManager.listingCache = bestSellingProductUiModel
                pagingDataAdapter.submitData(it)
            }
        }

        // Scroll to the selected ranking once the list has been laid out
        binding.recyclerView.apply {
            // If the list is already laid out with no pending layout, it scrolls now; otherwise it
            // waits for the first layout that has items.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // The ranking is 1-based, so ranking 5 gives position 4, and a ranking of 0 or
                // less gives position 0.
                val pos = (bestSellingProductUiModel.ranking - 1).coerceAtLeast(0)
                binding.recyclerView.layoutManager?.scrollToPosition(pos)
            } else {
                addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // The listener removes itself so only the first layout with items
                            // scrolls. Later layouts, such as appended pages, keep the user's position.
                            if (pagingDataAdapter.itemCount == 0) return
                            v.removeOnLayoutChangeListener(this)
                            val pos = (bestSellingProductUiModel.ranking - 1).coerceAtLeast(0)
                            binding.recyclerView.layoutManager?.scrollToPosition(pos)
                        }
                    }
                )
            }
        }
    }

    override fun onDestroyView() {
        // The listener is removed and the binding nulled before super, because loadStateListener
        // reads binding and would throw after _binding is null.
        pagingDataAdapter.removeLoadStateListener(loadStateListener)
        binding.swipeRefresh.setOnRefreshListener(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reloads from the paging source. The refresh spinner then follows the load states through
     * loadStateListener.
     */
    override fun onRefresh() {
        pagingDataAdapter.refresh()
    }

    private fun onAddToCartClicked(product: MNCProduct) {
        // This runs on the fragment's lifecycleScope rather than the view's, so it outlives the
        // view until the fragment is destroyed. withStarted suspends until the lifecycle is at
        // least STARTED before the request runs.
        lifecycleScope.launch {
            withStarted { }
            runCatching {
                val itemInformation = ApiClient.getItemInformation(product.id, true)
                addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(itemInformation)
            }.onFailure {
                // Cancellation is rethrown so that stopping the coroutine is not shown as an
                // error. Other failures from the fetch or the helper show a generic error toast.
                if (it is CancellationException) throw it
                string(R.string.auc_common_error).showToast(
                    requireContext(),
                    ToastStyle.Attention
                )
            }
        }
        // The click is logged as soon as the coroutine is launched, whatever the request's later
        // outcome.
        bestSellingTracker.logBestSellingListAddToCartClick(
            product.id,
            bestSellingProductUiModel,
            BestSellingManager.config
        )
    }

    /**
     * triggerFrom is ignored, so every trigger logs the same screen event.
     */
    override fun onLogScreen(triggerFrom: String) {
        bestSellingTracker.logBestSellingListOnScreen(
            bestSellingProductUiModel,
            BestSellingManager.config
        )
    }

    override fun onDestroy() {
        // The shared cache is cleared only when the fragment itself is destroyed, not its view. It
        // is set again on the next page submission.
        BestSellingManager.listingCache = null
        super.onDestroy()
    }
}
