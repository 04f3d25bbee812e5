/*
 * Shows the user's recently browsed products in a pull-to-refresh list backed by a view model that
 * supplies the items, a loading flag and a total count. Observers on those values feed the adapter
 * and drive the spinner and empty view through updatePageState. Tapping a product opens its item
 * page and logs tracking events. Long-pressing opens a delete confirmation dialog whose callback
 * removes the product through the view model and logs the removal. The adapter lives in a field so
 * it survives view recreation, while the binding exists only between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRecentBorwsedProductListBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.StoRecentBrowsedProductPageItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecentBrowsedProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRecentBrowseProductViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRecentBrowsedProductViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoRecentBrowsedProductListFragment : StoFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private var _binding: StoFragmentRecentBorwsedProductListBinding? = null

    /**
     * Throws if read outside the view lifecycle, for example from a callback that fires after
     * onDestroyView.
     */
    private val binding: StoFragmentRecentBorwsedProductListBinding
        get() = _binding!!

    private val viewModel: StoRecentBrowsedProductViewModel by viewModels()
    /**
     * Held by the fragment rather than the view, so the same adapter and its list are reused when
     * the view is recreated.
     */
    private var productAdapter: StoRecentBrowsedProductListAdapter? = null
    /**
     * The same tag is used to show the dialog and to find a restored one in onViewCreated.
     */
    private val deleteDialogTag = "StoRecentBrowsedProductDeleteDialog"

    /**
     * Combines two separately observed values, treating null as not loading and as a count of
     * zero. With isLoading false and totalCount 0, the spinner stops and the empty view shows.
     * With isLoading true, the empty view stays hidden whatever the count is.
     */
    private fun updatePageState() {
        val isLoading = viewModel.isLoading.value ?: false
        val isEmpty = (viewModel.totalCount.value ?: 0) == 0

        if (isLoading) {
            binding.recentProductListRefreshLayout.isRefreshing = true
            binding.emptyView.root.visibility = View.GONE
        } else {
            binding.recentProductListRefreshLayout.isRefreshing = false
            binding.emptyView.root.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentRecentBorwsedProductListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the retained adapter from the RecyclerView that is being destroyed before the
        // binding reference is dropped.
        binding.recentBrowsedProductList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reports the same screen name to both trackers.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT, ECScreenParams(null, null, null))
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.emptyView.noResultText.text = string(R.string.sto_recent_browsed_product_noresult)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_history_big)
        // Refresh only asks the view model to reload; the spinner is then turned off through the
        // isLoading observer calling updatePageState.
        binding.recentProductListRefreshLayout.setOnRefreshListener { viewModel.refresh() }

        // Reuse the adapter across view recreation
        val productAdapter = productAdapter ?: StoRecentBrowsedProductListAdapter(
            viewModel.cityDistrictCollection, viewModel.totalCount
        ).also {
            productAdapter = it
        }

        // Listeners are set again on every view creation because they are fields of this fragment
        // instance.
        productAdapter.setOnLikeClickListener(onLikeButtonClicked)

        productAdapter.eventHub {
            setOnClickListener(StoRecentBrowseProductViewHolder::class.java, onProductClicked)
            setOnLongClickListener(StoRecentBrowseProductViewHolder::class.java, onProductLongClicked)
        }

        // A delete dialog restored after recreation has lost its listener; attach it again.
        (childFragmentManager.findFragmentByTag(deleteDialogTag) as? StoRecentBrowsedProductDeleteDialogFragment)
            ?.setOnProductDeleteListener(onProductConfirmDeleted)

        binding.recentBrowsedProductList.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = productAdapter
            // Adding the divider here does not stack decorations, because each view creation
            // builds a new RecyclerView.
            addItemDecoration(
                DividerItemDecoration(
                    requireActivity(),
                    DividerItemDecoration.VERTICAL
                ).also {
                    it.setDrawable(drawable(R.drawable.sto_divider))
                }
            )
        }


        // The adapter computes the changes against its current list, so a reused adapter gets only
        // the differences.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            productAdapter.submitList(items)
        }

        // Both observers call the same method because the page state depends on isLoading and
        // totalCount together.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading -> updatePageState() }

        viewModel.totalCount.observe(viewLifecycleOwner) { total -> updatePageState() }
    }

    private val onLikeButtonClicked = object : AddProductCollectionButton.OnProductCollectionEventListener { override fun onProductCollectionChanged(product: ECProduct, isAddAction: Boolean) {
        FlurryTracker.logFlurryEvent(
            "recentitems_favorite_click",
            ECFlurryParams().apply {
                setTargetId(product.productId)
                setTargetName(product.name)
                setTargetType(if (isAddAction) "add" else "remove")
            }
        )
    } }

    /**
     * Clicks on holders whose data is not a ProductItem are ignored.
     */
    private val onProductClicked = OnViewHolderClickListener { event ->

        val item = (event.holder.getConfiguration().data as? StoRecentBrowsedProductPageItem.ProductItem)
            ?: return@OnViewHolderClickListener
        val product = item.product

        // Read at click time, this position is used only for the tap tracking event below.
        val itemPosition = event.holder.bindingAdapterPosition

        val activity = requireActivity()
        // The product is serialized to JSON and handed to the activity's result controller, which
        // opens the item page.
        activity?.findActivityResultController()?.launchProductItem(
            StoItemPageActivity.ActivityRequest.fromProductJson(product.toJson())
        )

        // Records the tap with the product id, the product name and its adapter position.
        YI13NTracker.logEvent(
            "tap",
            ECEventParams(
                "recent_items",
                "item",
                "item",
                product.productId,
                product.name,
                itemPosition,
                0,
                null
            )
        )
        FlurryTracker.logFlurryEvent(
            "recentitems_item_click",
            ECFlurryParams().apply {
                setTargetId(product.productId)
                setTargetName(product.name)
            }
        )
    }

    private val onProductLongClicked = OnViewHolderLongClickListener { event ->
        val itemPosition = event.holder.bindingAdapterPosition
        // Holders with no adapter position, such as ones being removed, do not open the dialog.
        // The dialog stores the position and passes it back when the deletion is confirmed.
        if (itemPosition != RecyclerView.NO_POSITION) {
            StoRecentBrowsedProductDeleteDialogFragment
                .newInstance(itemPosition)
                .also { df ->
                    df.setOnProductDeleteListener(onProductConfirmDeleted)
                    df.show(childFragmentManager, deleteDialogTag)
                }
        }
        // The long click is consumed even when no dialog was shown.
        return@OnViewHolderLongClickListener true
    }

    /**
     * Kept as a single field so that newly shown dialogs and dialogs restored after recreation get
     * the same handler.
     */
    private val onProductConfirmDeleted = object : StoRecentBrowsedProductDeleteDialogFragment.OnProductDeleteListener {
        override fun onProductDelete(position: Int) {
            // Removal goes through the view model, which returns the removed item. A null result
            // ends the handler without logging. The position is the one captured at long press, so
            // it refers to whatever item sits at that index when the user confirms.
            val item = viewModel.removeProduct(position) ?: return
            val product = item.product

            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "recent_items",
                    "remove",
                    "item",
                    product.productId,
                    product.name,
                    position,
                    0,
                    null
                )
            )

            // The delete is logged to Flurry with the same id and name as the tap event above.
            FlurryTracker.logFlurryEvent(
                "recentitems_delete_click",
                ECFlurryParams().apply {
                    setTargetId(product.productId)
                    setTargetName(product.name)
                }
            )
        }
    }
}
