/*
 * Lays out brand promos in a two-row horizontal grid, with the main brand first across both rows
 * and the other stores one cell each. setData flattens a PromoBrands into one list, numbers each
 * entry's businessPosition and replaces the adapter contents. The grid, the span lookup and the
 * spacing are set up once in init.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsBrandPromoLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsBrandsPromoAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class DsBrandPromoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsBrandPromoLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val brandAdapter = StoDsBrandsPromoAdapter()

    init {
        binding.dsBrandPromoRecyclerView.run {
            val layoutManager = GridLayoutManager(context, 2)
            // With horizontal orientation the span count is the number of rows, so span 2 makes a
            // MainPromoBrand fill a whole column.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (brandAdapter.get(position) is MainPromoBrand)
                        return 2
                    return 1
                }
            }
            layoutManager.orientation = RecyclerView.HORIZONTAL
            setLayoutManager(layoutManager)
            adapter = brandAdapter
            addItemDecoration(BrandPromoItemDecoration())
        }
    }

    fun setData(brands: PromoBrands) {
        val bItems = mutableListOf<Any>()
        brands.mainStore?.let { mainBrand ->
            mainBrand.businessPosition = 0
            bItems.add(mainBrand)
        }

        brands.stores?.forEachIndexed { index, brand ->
            brand.businessPosition = (index + 1) // +1 add it to after main promo view
            bItems.add(brand)
        }
        // The whole list is replaced and redrawn with notifyDataSetChanged rather than diffed.
        brandAdapter.clear()
        brandAdapter.addAll(bItems)
        brandAdapter.notifyDataSetChanged()
    }

    fun getClickableRecyclerView(): RecyclerView = binding.dsBrandPromoRecyclerView

    private class BrandPromoItemDecoration : RecyclerView.ItemDecoration() {

        private val margin = getDpInt(8)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every cell gets 8 dp on its right and bottom edges only, which overrides whatever
            // the superclass set.
            outRect.set(0, 0, margin, margin)
        }
    }
}
