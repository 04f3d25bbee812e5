/*
 * Shows product items in the landing-page stream by wrapping the item view holders from
 * `MNCItemInflater` and laying a delete mask over each one. When a holder is created, the mask
 * layout is inflated into the item's container and pinned to all four edges, and the adapter
 * configuration is applied to both the product holder and the mask holder. When a holder is bound,
 * the item data goes to the outer holder and to the mask, and the inflater fills in the product
 * views. The mask is then shown only for the position held in
 * `pendingToDeleteItemAdapterPosition`. `searchItemDecorator` is assigned only in
 * `onCreateViewHolder`, so a bind needs an earlier create.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule
import com.yahoo.mobile.client.android.ecauction.search.AucSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.util.extension.setMaskData
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.R as MonocleR

@StabilityInferred(parameters = 0)
class LandingPagePrismStreamDelegate(
    val configuration: AdapterConfiguration,
    private val itemInflater: MNCItemInflater
) :
    LandingPageAdapterDelegate<PrismStreamItemUIModule> {

    @StabilityInferred(parameters = 0)
    class ViewHolder(
        val delegateHolder: MNCItemViewHolder
    ) :
        LandingPageViewHolder(delegateHolder.itemView) {
        /**
         * This is assigned only when the item layout contains the container below. Otherwise
         * `showMask` or a bind reads it uninitialized and throws
         * `UninitializedPropertyAccessException`.
         */
        lateinit var deleteMaskViewHolder: PrismStreamItemDeleteMaskViewHolder

        init {
            // `findViewById` returns `null` when the container is missing, and then no mask is
            // added.
            itemView.findViewById<ConstraintLayout>(MonocleR.id.ymnc_srp_item_container)?.also { container ->
                val maskView = inflate(R.layout.auc_landing_page_prism_stream_item_delete_mask, container)
                deleteMaskViewHolder = PrismStreamItemDeleteMaskViewHolder(maskView)
                addMaskLayerToMncSrpItemContainer(container, maskView)
            }
        }

        private fun addMaskLayerToMncSrpItemContainer(container: ConstraintLayout, maskView: View) {
            // Adding the mask at index `childCount` makes it the last child, so it draws above the
            // product views.
            container.addView(maskView, container.childCount)
            // Cloning first keeps the constraints of the existing children. Connecting all four
            // edges to the parent then makes the mask cover the whole container.
            ConstraintSet().also {
                it.clone(container)
                it.connect(maskView.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP)
                it.connect(maskView.id, ConstraintSet.BOTTOM, container.id, ConstraintSet.BOTTOM)
                it.connect(maskView.id, ConstraintSet.START, container.id, ConstraintSet.START)
                it.connect(maskView.id, ConstraintSet.END, container.id, ConstraintSet.END)
            }.applyTo(container)
        }

        fun showMask() {
            deleteMaskViewHolder.showDeleteMask()
        }
    }

    @StabilityInferred(parameters = 0)
    class PrismStreamItemDeleteMaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The mask is the holder's whole item view, so changing its visibility hides or shows the
         * entire overlay.
         */
        private val deleteMaskView = itemView
        private val deleteButton = itemView.findViewById<View>(R.id.btn_delete)

        init {
            // Both the mask background and the delete button are registered as clickable views
            // with the event hub.
            eventHub {
                setClickableViews(deleteMaskView)
                setClickableViews(deleteButton)
            }
        }

        fun hideDeleteMask() {
            deleteMaskView.visibility = View.GONE
        }

        fun showDeleteMask() {
            deleteMaskView.visibility = View.VISIBLE
        }
    }

    /**
     * Reassigned on every `onCreateViewHolder` call, and all binds use the most recently created
     * decorator.
     */
    private lateinit var searchItemDecorator: AucSearchItemDecorator

    /**
     * Starts as a default condition and is never reassigned in this class.
     */
    private var searchCondition: MNCSearchConditionData = MNCSearchConditionData()

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {
        searchItemDecorator = AucSearchItemDecorator(parent.context)
        return itemInflater.createProductItemViewHolder(parent).let { holder ->
            val viewHolder = ViewHolder(holder)
            // Applying the configuration to both holders lets clicks on the product and on the
            // mask both reach the adapter configuration.
            configuration.applyTo(viewHolder.delegateHolder)
            configuration.applyTo(viewHolder.deleteMaskViewHolder)
            viewHolder
        }
    }

    /**
     * `-1` matches no adapter position, so by default no mask is shown. When other code sets it,
     * the change appears only as rows are rebound. For example, with a value of 3, the row bound
     * at position 3 shows its mask and every other row hides it.
     */
    var pendingToDeleteItemAdapterPosition = -1

    private fun bindMaskHolder(viewHolder: ViewHolder) {
        // The mask is hidden explicitly in the `else` branch because holders are recycled, and a
        // reused holder could otherwise keep a mask from an earlier position.
        if (viewHolder.bindingAdapterPosition == pendingToDeleteItemAdapterPosition) {
            viewHolder.deleteMaskViewHolder.showDeleteMask()
        } else {
            viewHolder.deleteMaskViewHolder.hideDeleteMask()
        }
    }

    override fun onBindViewHolder(item: PrismStreamItemUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.run {
            val dataModel = item.dataModel
            holder.setData(bindingAdapterPosition, dataModel)
            holder.setMaskData(bindingAdapterPosition, dataModel)
            // The mask holder receives the whole UI module, while the outer holder receives only
            // its `dataModel`.
            deleteMaskViewHolder.setMaskData(bindingAdapterPosition, item)
            itemInflater.bindProductItemViewHolder(delegateHolder, dataModel, searchCondition, searchItemDecorator)
            bindMaskHolder(this)

            // Only in functional tests, each view gets a content description with the position as
            // a suffix, for example `monocle_item_view:price#5` at position 5.
            if (AucEnvironment.isFunctionalTest) {
                val adapterPosition = bindingAdapterPosition
                holder.itemView.contentDescription = "monocle_item_view:root_view#$adapterPosition"
                delegateHolder.productName.contentDescription = "monocle_item_view:product_name#$adapterPosition"
                delegateHolder.price1.contentDescription = "monocle_item_view:price#$adapterPosition"
                // The like count and like button may be absent from the item layout, so their
                // labels are set only when the views exist.
                delegateHolder.likeCount?.contentDescription = "monocle_item_view:like_count#$adapterPosition"
                delegateHolder.likeButton?.contentDescription = "monocle_item_view:like_button#$adapterPosition"
            }
        }
    }

    override fun onDataRefreshing() {
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
    }
}
