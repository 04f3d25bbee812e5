/*
 * Renders one store-template promotion row whose layout is picked by the item's template type, A
 * through H. Construction finds up to four touch areas and four images by fixed ids, registers the
 * touch areas it finds as clickable with the event hub, and records the row's starting padding.
 * bindTo loads one image per grid and sets the top padding from the group position.
 * getClickedGridData maps a clicked touch area back to the grid at the same index in the
 * configured data.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateABinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateBBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateCBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateDBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateEBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateFBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateGBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateHBinding
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration

class StoStoreTemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Images found in the inflated layout, in id order with missing ids skipped; index i receives
     * grid i in bindTo.
     */
    private val imageViews: MutableList<ECSuperImageView> = mutableListOf()
    /**
     * Touch-area ids in grid order; the position of an id in this list is the grid index that
     * getClickedGridData returns.
     */
    private val possibleTouchAreaViewIds = listOf(
        R.id.store_template_touch_area1,
        R.id.store_template_touch_area2,
        R.id.store_template_touch_area3,
        R.id.store_template_touch_area4
    )
    /**
     * Padding of the layout before any bind, captured once in init so bindTo can restore the top
     * after it has been zeroed.
     */
    private val defaultPadding = Rect()

    constructor(parent: ViewGroup, type: StoBoothPromotionItem.Type) : this(
        inflateItemView(
            parent,
            type
        )
    )

    /**
     * Layouts of different template types hold different numbers of these views, so each lookup
     * may return null and is skipped.
     */
    init {
        val touchAreas = mutableListOf<View>()
        possibleTouchAreaViewIds.forEach { id ->
            itemView.findViewById<View?>(id)?.let { touchAreas.add(it) }
        }
        // Only touch areas present in this layout become clickable; if none exist, an empty array
        // is passed.
        eventHub {
            setClickableViews(*touchAreas.toTypedArray())
        }

        val possibleImageViewIds = listOf(
            R.id.store_template_image1,
            R.id.store_template_image2,
            R.id.store_template_image3,
            R.id.store_template_image4
        )
        val imageViewList = mutableListOf<ECSuperImageView?>()
        possibleImageViewIds.forEach { id ->
            imageViewList.add(itemView.findViewById(id))
        }
        // Filtering nulls compacts the list: if image2 were missing, image3 would sit at index 1
        // and receive the second grid.
        imageViews.addAll(imageViewList.filterNotNull())

        defaultPadding.set(
            itemView.paddingLeft,
            itemView.paddingTop,
            itemView.paddingRight,
            itemView.paddingBottom
        )
    }

    /**
     * Grids beyond the number of image views are ignored, and a null grid list loads nothing,
     * leaving the images from an earlier bind in place.
     */
    fun bindTo(item: StoBoothPromotionItem.StoreTemplateModuleItemV2) {
        item.module.grids?.let { grids ->
            for ((index, grid) in grids.withIndex()) {
                imageViews.getOrNull(index)?.load(grid.images?.md?.src)
            }
        }
        // Top restores the original top padding; Middle and Bottom set it to zero. Any other
        // position leaves whatever padding the last bind set.
        when (item.groupPosition) {
            StoBoothPromotionItem.GroupPosition.Top -> {
                itemView.setPadding(
                    defaultPadding.left,
                    defaultPadding.top,
                    defaultPadding.right,
                    defaultPadding.bottom
                )
            }
            StoBoothPromotionItem.GroupPosition.Middle,
            StoBoothPromotionItem.GroupPosition.Bottom -> {
                itemView.setPadding(
                    defaultPadding.left,
                    0,
                    defaultPadding.right,
                    defaultPadding.bottom
                )
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Returns null when the configured data is not a StoreTemplateModuleItemV2, when grids is
     * null, or when the id is not one of the four touch areas.
     */
    fun getClickedGridData(@IdRes touchArea: Int): StoStoreSellerPage.StoreTemplate.Module.Grid? {
        val data = getConfiguration().data as? StoBoothPromotionItem.StoreTemplateModuleItemV2 ?: return null
        // store_template_touch_area3 maps to index 2, the third grid; an unknown id gives indexOf
        // -1, and getOrNull(-1) returns null.
        return data.module.grids?.getOrNull(possibleTouchAreaViewIds.indexOf(touchArea))
    }

    companion object {
        /**
         * Any type other than A through H throws IllegalStateException, so this constructor
         * accepts only those eight types.
         */
        private fun inflateItemView(
            group: ViewGroup,
            type: StoBoothPromotionItem.Type
        ): View {
            val inflater = LayoutInflater.from(group.context)
            // Each layout root is a ConstraintLayout; the binding object is dropped here, and init
            // finds the views by id.
            val root: ConstraintLayout = when (type) {
                StoBoothPromotionItem.Type.StoreTemplateTypeA -> StoItemStoreTemplateABinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeB -> StoItemStoreTemplateBBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeC -> StoItemStoreTemplateCBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeD -> StoItemStoreTemplateDBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeE -> StoItemStoreTemplateEBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeF -> StoItemStoreTemplateFBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeG -> StoItemStoreTemplateGBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                StoBoothPromotionItem.Type.StoreTemplateTypeH -> StoItemStoreTemplateHBinding.inflate(
                    inflater,
                    group,
                    false
                ).root

                else -> throw IllegalStateException("Unsupported type: $type")
            }
            return root
        }
    }
}
