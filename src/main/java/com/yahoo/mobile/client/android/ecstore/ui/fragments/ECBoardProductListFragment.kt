/*
 * Shows a paged, vertical list of board products for one category, leaving out any stores it is
 * given. onCreate reads the arguments that newInstance stored. onViewCreated sets up the list,
 * registers the click handler and the load-state listener, and asks the view model to collect
 * paging data into the adapter. onDestroyView removes the listener and drops the binding, so the
 * binding is usable only between onCreateView and onDestroyView. Each product tap is throttled,
 * opens the item page and logs a click event with its position.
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
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECBoardProductAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BoardProductViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.BoardProductViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class ECBoardProductListFragment : ECFragment() {
    companion object {
        fun newInstance() = ECBoardProductListFragment()

        /**
         * Any of the three values may be null, and a null list is stored as null. The keys must
         * match the ones onCreate reads.
         */
        fun newInstance(categoryId: String?, categoryName: String?, excludeStoreIds: List<String>?): ECBoardProductListFragment = ECBoardProductListFragment().apply {
            arguments = bundleOf(
                "categoryId" to categoryId,
                "categoryName" to categoryName,
                "excludeStoreIds" to excludeStoreIds?.let { ArrayList(it) }
            )
        }
    }

    /**
     * Every item gets horizontal card padding. The first two adapter positions also get top
     * padding, and the last position gets an 80dp footer gap below it.
     */
    class BoardCategoryItemDecoration : RecyclerView.ItemDecoration() {
        private val cardPadding = pixelSize(R.dimen.sto_page_horizontal_padding)
        private val footerPadding = getDpInt(80)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = cardPadding
            }
            outRect.left = cardPadding
            outRect.right = cardPadding
            // With 10 items, only position 9 matches 10 - 1 and gets the footer. If there is no
            // adapter, the right side becomes -1.
            if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0 ) - 1) {
                outRect.bottom = footerPadding
            }
        }
    }

    private val productAdapter = ECBoardProductAdapter()
    private val viewModel: BoardProductViewModel by viewModels()

    private var _binding: StoFragmentBoardProductListBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding: StoFragmentBoardProductListBinding get() = _binding!!

    private var categoryId: String? = null
    /**
     * It is set in onCreate, so reading title before then throws an uninitialized-property
     * exception.
     */
    private lateinit var categoryName: String
    private var excludeStoreIds: ArrayList<String>? = null

    override val title: String get() = categoryName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        categoryId = arguments?.getString("categoryId")
        // A missing name becomes an empty string, and title then returns that empty string.
        categoryName = arguments?.getString("categoryName") ?: ""
        // Read as an ArrayList because newInstance copies the passed List into an ArrayList before
        // storing it.
        excludeStoreIds = arguments?.getStringArrayList("excludeStoreIds")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentBoardProductListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field and outlives the view. Without this removal, every
        // recreation of the view would add one more listener in onViewCreated.
        productAdapter.removeLoadStateListener(onUpdateLoadStates)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.boardProductListRecyclerView) {
            // The list's accessibility description is the category name.
            contentDescription = title

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            addItemDecoration(BoardCategoryItemDecoration())

            setHasFixedSize(true)
            adapter = productAdapter

            // Routes clicks from BoardProductViewHolder items to onProductClicked.
            productAdapter.eventHub {
                setOnClickListener(childOf(BoardProductViewHolder::class.java), onProductClicked)
            }
        }

        productAdapter.addLoadStateListener(onUpdateLoadStates)

        // Null categoryId or excludeStoreIds values are passed through unchanged. Each PagingData
        // that arrives replaces the adapter's content.
        viewModel.collectBoardProducts(categoryId, excludeStoreIds) { pagingData ->
            productAdapter.submitData(pagingData)
        }
    }

    override fun logScreen() {
        FlurryTracker.logFlurryEvent("hotbuy_view_classic", ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_HOTBUY_LIST)
            contentName = title
        })
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_HOTBUY_LIST, ECScreenParams())
    }

    /**
     * This is held in a single val so that the same instance is added in onViewCreated and removed
     * in onDestroyView.
     */
    private val onUpdateLoadStates = { loadStates: CombinedLoadStates -> viewModel.updateLoadStates(loadStates) }

    private val onProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // A tap counts only while the throttle is on. It then turns the throttle off and turns
            // it back on after its interval, so repeated taps within that time are dropped.
            val throttle = event.view.throttle
            if (throttle.isTurnOn()) {
                throttle.turnOff()
            } else {
                return
            }
            throttle.turnOnLater(throttle.turnOffInterval)

            event.holder.also { holder ->
                // Items of view type 2 are reported one position further
                val linkPosition = holder.bindingAdapterPosition + when (holder.itemViewType) {
                    2 -> 1
                    else -> 0
                }
                val configuration = holder.configuration

                // Only ECProduct and PopularItem data are handled. A tap on any other data type is
                // throttled but does nothing else.
                when (val data = configuration.data) {
                    is ECProduct -> {
                        // A null productId launches with an empty string. If no controller is
                        // found, nothing is launched, but the click is still logged.
                        requireActivity().findActivityResultController()?.launchProductItem(
                            StoItemPageActivity.ActivityRequest.fromProductId(data.productId ?: "")
                        )
                        ECFlurryParams().apply {
                            contentName = categoryName
                            targetId = data.productId
                            targetName = data.productName
                            this.linkPosition = linkPosition
                        }.also { ecFlurryParams ->
                            FlurryTracker.logFlurryEvent("hotbuy_item_click", ecFlurryParams)
                        }
                    }
                    is PopularItem -> {
                        // This is the same flow as the ECProduct case, but it uses the item's id
                        // and title.
                        requireActivity().findActivityResultController()?.launchProductItem(
                            StoItemPageActivity.ActivityRequest.fromProductId(data.id ?: "")
                        )
                        ECFlurryParams().apply {
                            contentName = categoryName
                            targetId = data.id
                            targetName = data.title
                            this.linkPosition = linkPosition
                        }.also {
                            FlurryTracker.logFlurryEvent("hotbuy_item_click", it)
                        }
                    }
                }
            }
        }
    }
}
