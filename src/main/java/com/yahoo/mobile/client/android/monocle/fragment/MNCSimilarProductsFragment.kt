package com.yahoo.mobile.client.android.monocle.fragment

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentSimilarProductsBinding
import com.yahoo.mobile.client.android.monocle.databinding.YmncSimilarProductsPrimaryProductInfoBinding
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCProductsComparisonManager

class MNCSimilarProductsFragment : MNCFullScreenFragment(R.layout.ymnc_fragment_similar_products) {

    interface IMNCSearchPerformListener {
        fun showProductItemPage(product: MNCProduct)
    }

    private val binding: YmncFragmentSimilarProductsBinding by viewBinding(YmncFragmentSimilarProductsBinding::bind)

    /**
     * The cleanup block detaches scroll listeners and the adapter from the RecyclerView when the
     * reference is cleared.
     */
    private val recyclerView: RecyclerView by autoCleared {
        it.clearOnScrollListeners()
        it.adapter = null
    }

    private var isInSelectionMode = false

    var searchPerformListener: IMNCSearchPerformListener? = null

    /**
     * Must be assigned before the comparison dialog callback runs.
     */
    private lateinit var conditionData: MNCSimilarProductsConditionData

    private val similarProductsViewModel: MNCSimilarProductsViewModel by viewModels()
    private lateinit var adapter: MNCSimilarProductsAdapter

    /**
     * Returns null when the primary product container is absent from the layout, so callers skip
     * the checkbox update.
     */
    private fun getProductBinding(): YmncSimilarProductsPrimaryProductInfoBinding? =
        binding.ymncHeaderContainer.ymncPrimaryProduct.ymncPrimaryProductContainer?.ymncPrimaryProductInfo

    override fun createTrackingParams(): MNCTrackingParams = buildTrackingParams {
        setEventPrefix(TrackEventPrefix.Similar)
    }

    private val onItemClicked = object {
        // adapterPosition is read when the callback fires, not when it is built, so it reflects
        // the holder's current position.
        fun onClicked(holder: RecyclerView.ViewHolder): (Boolean) -> Unit = { selected ->
            adapter.setIsSelected(holder.adapterPosition, selected)
        }
    }

    private val onStartComparisonListener = object {

        // Syncs the checkbox states with the comparison list while in selection mode
        val dialog: () -> Unit = {
            if (isInSelectionMode) {
                // With no primary product, the checkbox is left as is, but the adapter is still
                // refreshed.
                conditionData.product?.let {
                    getProductBinding()?.ymncPrimaryProductCheckbox?.isSelected =
                        MNCProductsComparisonManager.isProductContains(it)
                }
                adapter.updateSelectedProducts()
            }
        }

        val listener = object : MNCProductCompareFragment.IMNCSearchPerformListener {

            override fun showProductItemPage(product: MNCProduct) {
                // Does nothing when no listener is set.
                searchPerformListener?.showProductItemPage(product)
            }
        }
    }

    private val onPrimaryItemClicked: () -> (Boolean) -> Unit = {
        { isChecked ->
            getProductBinding()?.ymncPrimaryProductCheckbox?.isSelected = isChecked
        }
    }
}
