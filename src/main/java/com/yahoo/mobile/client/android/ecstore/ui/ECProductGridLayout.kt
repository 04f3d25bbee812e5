package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductGridLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import java.util.Locale

/**
 * A layout that displays product images in a grid format.
 */
class ECProductGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = StoProductGridLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val productImageViewId = intArrayOf(
        R.id.product_image1,
        R.id.product_image2,
        R.id.product_image3,
        R.id.product_image4,
        R.id.product_image5,
        R.id.product_image6
    )
    private val productTemplates = intArrayOf(
        R.layout.sto_product_template_1,
        R.layout.sto_product_template_2,
        R.layout.sto_product_template_3,
        R.layout.sto_product_template_4,
        R.layout.sto_product_template_5,
        R.layout.sto_product_template_6
    )

    private val imageViews = mutableListOf<ECSuperImageView>()
    private var itemCountView: TextView? = null
    private var productCount = 0

    /**
     * Inflates the template for the grid based on the product count. Each template will have views
     * for the product images and potentially a text view to display the number of additional
     * products there are.
     */
    fun setup(size: Int) {
        // Capped at six, the number of templates. A size of zero or less gives an index of -1
        // below and throws.
        productCount = minOf(size, productTemplates.size)
        binding.layoutViewStub.layoutResource = productTemplates[productCount - 1]
        // A ViewStub inflates only once, so calling setup a second time throws.
        val layout = binding.layoutViewStub.inflate()
        imageViews.clear()
        for (i in 0 until productCount) {
            // Template N must define the first N image ids.
            imageViews.add(layout.findViewById(productImageViewId[i]))
        }
        // Null when the template has no count view.
        itemCountView = layout.findViewById(R.id.new_product_count)
    }

    /**
     * Updates the template with the images of the products.
     * remainingCount will display how many more additional products there are if there are 6 or
     * more products.
     */
    fun updateContent(products: List<ECProduct>, remainingCount: Int) {
        // Never more than the image views set up, so extra products are ignored.
        val count = minOf(products.size, productCount)
        // Top-centre focus applies only when exactly four images are shown.
        val focusPoint = if (count == 4) PointF(0.5f, 0f) else null
        for (i in 0 until count) {
            val view = imageViews[i]
            view.load(products[i].largeMainImage)
            if (focusPoint != null) {
                view.setFocusPoint(focusPoint)
            }
        }

        // The count view is touched only with six or more products; otherwise it keeps its layout
        // visibility.
        if (products.size >= 6 && itemCountView != null) {
            if (remainingCount > 0) {
                // For example, a remainingCount of 12 shows "+12".
                itemCountView?.text = String.format(Locale.getDefault(), "+%d", remainingCount)
                itemCountView?.visibility = View.VISIBLE
            } else {
                itemCountView?.visibility = View.GONE
            }
        }
    }

    fun updateContent(
        products: List<ECProduct>,
        grid: StoreTemplate.Module.Grid
    ) {
        // The grid image takes slot 0 and products fill from slot 1. For example, with 3 products
        // and 6 slots, 4 images load.
        val count = minOf(products.size + 1, productCount)
        for (i in 0 until count) {
            imageViews[i].run {
                if (i == 0) {
                    load(grid.imageUrl)
                } else {
                    load(products[i - 1].largeMainImage)
                }
            }
        }
    }
}
