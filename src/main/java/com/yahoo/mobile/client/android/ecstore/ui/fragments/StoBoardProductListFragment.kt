/*
 * Shows a paged vertical list of board products for one category and opens an item page when a row
 * is tapped. newInstance puts the category id, name and excluded store ids into the arguments, and
 * onCreate reads them back. onViewCreated sets up the RecyclerView, registers the click listener
 * through the adapter's event hub, and asks the view model to collect paged data, which it submits
 * to the adapter. Adapter load states go to the view model from onViewCreated until onDestroyView
 * removes the listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBoardProductListBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBoardProductAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoardProductViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoardProductViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class StoBoardProductListFragment : StoFragment() {

    private var _binding: StoFragmentBoardProductListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, where _binding is set and cleared;
     * reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var categoryId: String? = null
    /**
     * Set in onCreate; toolbarTitle reads it, so asking for the title before onCreate throws.
     */
    private lateinit var categoryName: String
    private var excludeStoreIds: ArrayList<String>? = null

    /**
     * The setter forwards to the superclass, but the getter ignores that value and always returns
     * categoryName.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = categoryName

    /**
     * Created once per fragment, so it can outlive a destroyed view; that is why onDestroyView
     * removes the load-state listener.
     */
    private val productAdapter = StoBoardProductAdapter()

    private val viewModel: StoBoardProductViewModel by viewModels()

    /**
     * Kept in a property so that the same function instance is passed to addLoadStateListener and
     * later to removeLoadStateListener.
     */
    private val onUpdateLoadStates = fun(loadStates: CombinedLoadStates) {
        viewModel.updateLoadStates(loadStates)
    }

    private val onProductClicked: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Holders with view type 2 get one added to the logged position; for example, adapter
            // position 4 is logged as 5.
            val bindingPosition = event.holder.bindingAdapterPosition + if (event.holder.itemViewType == 2) 1 else 0
            val data = getConfiguration(event.holder).data
            when (data) {
                is ECProduct -> {
                    // If no controller is found, nothing opens, but the click is still logged; a
                    // null product id is sent as an empty string.
                    requireActivity().findActivityResultController()?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductId(data.productId.orEmpty())
                    )
                    val flurryParams = ECFlurryParams().apply {
                        setContentName(categoryName)
                        setTargetId(data.productId)
                        setTargetName(data.productName)
                        setLinkPosition(bindingPosition)
                    }
                    FlurryTracker.logFlurryEvent("hotbuy_item_click", flurryParams)
                }
                is PopularItem -> {
                    requireActivity().findActivityResultController()?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductId(data.id.orEmpty())
                    )
                    val flurryParams = ECFlurryParams().apply {
                        setContentName(categoryName)
                        setTargetId(data.id)
                        setTargetName(data.title)
                        setLinkPosition(bindingPosition)
                    }
                    FlurryTracker.logFlurryEvent("hotbuy_item_click", flurryParams)
                }
                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Without arguments, as from the no-argument newInstance, categoryId and excludeStoreIds
        // stay null and categoryName becomes empty.
        categoryId = arguments?.getString("categoryId")
        categoryName = arguments?.getString("categoryName").orEmpty()
        excludeStoreIds = arguments?.getStringArrayList("excludeStoreIds")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentBoardProductListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Runs before _binding is cleared, so later load-state changes from the surviving adapter
        // no longer reach the view model.
        productAdapter.removeLoadStateListener(onUpdateLoadStates)
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val flurryParams = ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_HOTBUY_LIST)
            // Resolves to categoryName through the toolbarTitle getter.
            setContentName(toolbarTitle)
        }
        FlurryTracker.logFlurryEvent("hotbuy_view_classic", flurryParams)

        val yi13NParams = ECScreenParams()
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_HOTBUY_LIST, yi13NParams)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.boardProductListRecyclerView) {
            contentDescription = toolbarTitle
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(BoardCategoryItemDecoration())
            setHasFixedSize(true)
            adapter = productAdapter
        }

        productAdapter.eventHub {
            setOnClickListener(childOf(StoBoardProductViewHolder::class.java), onProductClicked)
        }

        productAdapter.addLoadStateListener(onUpdateLoadStates)
        // Each paging emission from the view model replaces the adapter's current data.
        viewModel.collectBoardProducts(categoryId, excludeStoreIds) {
            productAdapter.submitData(it)
        }
    }

    /**
     * Pads the first two items on top, every item on both sides and the last item at the bottom.
     */
    class BoardCategoryItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Horizontal padding for every card, and top padding for the first two.
         */
        private val cardPadding = pixelSize(R.dimen.sto_page_horizontal_padding)

        /**
         * 80 dp in whole pixels, added only below the last item so it can scroll clear of the
         * bottom edge.
         */
        private val footerPadding = getDpInt(80)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // Adapter positions 0 and 1 get top padding. Both are checked because the first row
            // can hold two items.
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = cardPadding
            }
            outRect.left = cardPadding
            outRect.right = cardPadding
            // With 10 items, only position 9 matches and gets footerPadding. If the adapter is
            // missing, the count falls back to 0 and the target becomes -1.
            if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.bottom = footerPadding
            }
        }
    }

    companion object {

        /**
         * Has no arguments, so onCreate leaves categoryId and excludeStoreIds null and
         * categoryName empty.
         */
        fun newInstance(): StoBoardProductListFragment {
            return StoBoardProductListFragment()
        }

        fun newInstance(categoryId: String?, categoryName: String?, excludeStoreIds: List<String>?): StoBoardProductListFragment {
            return StoBoardProductListFragment().apply {
                // excludeStoreIds is copied into an ArrayList so onCreate can read it back with
                // getStringArrayList; a null list stays null.
                arguments = bundleOf(
                    "categoryId" to categoryId,
                    "categoryName" to categoryName,
                    "excludeStoreIds" to excludeStoreIds?.let { ArrayList(it) }
                )
            }
        }
    }
}
