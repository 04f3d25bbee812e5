/*
 * Shows a paged list of collected products where the user picks items to delete, then reports
 * either the confirmed products or a cancellation to a host listener. Paging data from the view
 * model is submitted to a retained adapter, and the adapter's load states switch the progress view
 * and the "No Result" view. Each item click toggles selection through the view model and updates
 * the delete button. Tapping delete opens a confirm dialog, and its confirmation turns the
 * selected items into products for the listener. The binding lives only between onCreateView and
 * onDestroyView, while the adapter and listener stay on the fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBatchDeleteListBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductCollectionBatchDeleteAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBatchDeleteProductViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductCollectionBatchDeleteViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

internal class StoProductCollectionBatchDeleteFragment : StoFragment() {

    /**
     * The factory reads requireArguments(), so the fragment must be built with arguments, as
     * newInstance does, or the first use of viewModel throws IllegalStateException.
     */
    private val viewModel: StoProductCollectionBatchDeleteViewModel by viewModels {
        StoProductCollectionBatchDeleteViewModel.Factory(requireArguments())
    }

    private var _binding: StoFragmentBatchDeleteListBinding? = null
    /**
     * Valid only while the view exists; reading it before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Kept on the fragment rather than the binding, so onViewCreated reuses the same adapter when
     * the view is recreated instead of building a new one.
     */
    private var productAdapter: StoProductCollectionBatchDeleteAdapter? = null
    /**
     * Held weakly so the fragment never keeps the host alive; if the host has been collected,
     * confirm and cancel are silently dropped.
     */
    private var listenerRef: WeakReference<OnProductCollectionBatchDeleteListener>? = null
    private var progressView: View? = null


    /* Listener start*/

    private val onLoadStateChanged: (CombinedLoadStates) -> Unit = { loadState ->
        val isLoadingInitialData = loadState.refresh is LoadState.Loading
        if (isLoadingInitialData) {
            progressView?.isVisible = true
            binding.emptyView.noResultView.isVisible = false
        } else {
            // Any refresh state other than Loading lands here, including NotLoading and Error, so
            // a failed first load with no products also shows the empty view.
            progressView?.isVisible = false
            // show "No Result" when there are no products
            val isEmptyResult = viewModel.productCount == 0
            binding.emptyView.noResultView.isVisible = isEmptyResult
        }
    }


    private val onProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val adapter = productAdapter ?: return
            // Clicks on holders whose data is not a ProductItem are ignored.
            val item =
                event.holder.getConfiguration().data as? StoProductCollectionBatchDeleteAdapter.ProductItem ?: return
            viewModel.toggleSelectedItem(adapter, item)
            val selectedCount = viewModel.getSelectedItemCount(adapter)
            // For example, with 3 items selected the button reads the delete-items string
            // formatted with 3 and is enabled; dropping back to 0 restores the plain label and
            // disables it.
            if (selectedCount > 0) { // there are one or more selected items
                binding.btnDelete.apply {
                    text = string(R.string.sto_product_collection_delete_items, selectedCount)
                    isEnabled = true
                    isActivated = true
                }
            } else {
                binding.btnDelete.apply {
                    text = string(R.string.sto_product_collection_delete)
                    isEnabled = false
                    isActivated = false
                }
            }
        }
    }

    private val onDeleteClicked = View.OnClickListener {
        val adapter = productAdapter ?: return@OnClickListener

        // The dialog receives the current selection count, and its listener is attached before it
        // is shown so confirmation reaches onConfirmDeleted.
        StoProductCollectionBatchDeleteDialogFragment.newInstance(viewModel.getSelectedItemCount(adapter)).apply {
            setOnProductBatchDeleteListener(onConfirmDeleted)
            show(childFragmentManager, DIALOG_TAG)
        }

        val ecFlurryParams = ECFlurryParams().apply {
            linkName = getString(R.string.sto_product_collection_delete)
            // "store" is logged when the list is filtered to one store, otherwise "all".
            targetType = if (viewModel.hasStoreIdFilter()) {
                "store"
            } else {
                "all"
            }
        }
        FlurryTracker.logFlurryEvent("favorites_options_click", ecFlurryParams)
    }

    private val onConfirmDeleted =
        object : StoProductCollectionBatchDeleteDialogFragment.OnProductBatchDeleteListener {
            override fun onProductBatchDelete() {
                val adapter = productAdapter ?: return
                // The selected adapter items are reduced to their ECProduct values, so the
                // listener receives plain products in the order getSelectedItems returns them.
                val selectedProducts = viewModel.getSelectedItems(adapter)
                    .map(StoProductCollectionBatchDeleteAdapter.ProductItem::product)
                listenerRef?.get()?.onProductCollectionBatchDeleteConfirmed(selectedProducts)
            }
        }

    private val onCancelClicked = View.OnClickListener {
        listenerRef?.get()?.onProductCollectionBatchDeleteCancelled()
    }

    /* Listener  end*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false) // hide search menu
        // A confirm dialog restored after recreation has lost its listener; attach it again.
        (childFragmentManager.findFragmentByTag(DIALOG_TAG) as? StoProductCollectionBatchDeleteDialogFragment)
            ?.setOnProductBatchDeleteListener(onConfirmDeleted)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Not attached to the container here; the fragment manager attaches the returned root.
        _binding = StoFragmentBatchDeleteListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter first lets the RecyclerView unregister from it, so the retained
        // adapter does not keep the destroyed view alive.
        binding.productCollectionBatchDeleteList.adapter = null
        progressView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the actions bar on the right so it stays clear of the system bars.
        binding.actions.getEdgeToEdgeModifier().fitsSystemBarsByPadding(right = true)

        // loading progress view
        progressView = ViewUtils.inflateSmallLoadingView(binding.loadingProgressViewStub, View.GONE, true)

        // empty state
        binding.emptyView.apply {
            noResultText.setText(R.string.sto_topic_search_no_result)
            noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)
        }

        // delete button
        binding.btnDelete.apply {
            // The delete button starts disabled and is only enabled by onProductClicked once
            // something is selected.
            isEnabled = false
            isActivated = false
            getThrottle().setOnClickListener(onDeleteClicked)
        }

        // cancel button
        binding.btnCancel.getThrottle().setOnClickListener(onCancelClicked)

        // Built on the first view creation, with the view model's cityDistrictCollection, and
        // reused afterwards.
        val adapter = productAdapter ?: StoProductCollectionBatchDeleteAdapter(
            viewModel.cityDistrictCollection
        ).also {
            productAdapter = it
        }
        // Routes clicks from StoBatchDeleteProductViewHolder rows to onProductClicked.
        eventHub(adapter) {
            setOnClickListener(
                StoBatchDeleteProductViewHolder::class.java,
                onProductClicked
            )
        }
        adapter.addLoadStateListener(onLoadStateChanged)

        // init product list
        binding.productCollectionBatchDeleteList.apply {
            // The explicit this targets the RecyclerView's adapter property, while the bare
            // adapter on the right is the local val.
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            itemAnimator = null // disable item animation
        }

        // submit data
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            viewLifecycleOwner.lifecycle.let { lifecycle ->
                adapter.submitData(lifecycle, pagingData)
            }
        }
    }

    /**
     * Returns the fragment so it can be chained after newInstance.
     */
    fun setOnProductCollectionBatchDeleteListener(
        listener: OnProductCollectionBatchDeleteListener,
    ): StoProductCollectionBatchDeleteFragment {
        this.listenerRef = WeakReference(listener)
        return this
    }

    /**
     * Implemented by the host to close the batch-delete screen or delete the given products.
     */
    internal interface OnProductCollectionBatchDeleteListener {
        fun onProductCollectionBatchDeleteCancelled()
        fun onProductCollectionBatchDeleteConfirmed(selectedProducts: List<ECProduct>)
    }

    companion object {

        /**
         * Used both to show the confirm dialog and to find it again in onCreate after recreation.
         */
        private const val DIALOG_TAG = "ECProductCollectionBatchDeleteFragment"

        /**
         * The store id is placed in the arguments bundle that the view model factory receives
         * through requireArguments().
         */
        fun newInstance(storeId: String): StoProductCollectionBatchDeleteFragment {
            return StoProductCollectionBatchDeleteFragment().apply {
                arguments = bundleOf("storeId" to storeId)
            }
        }
    }
}
