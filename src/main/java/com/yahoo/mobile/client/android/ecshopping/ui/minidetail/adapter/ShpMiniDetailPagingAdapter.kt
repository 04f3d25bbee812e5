/*
 * Shows a paged mini-detail list made of section headers, product grid cards and theme rows. Each
 * model's viewType is a layout resource id, and onCreateViewHolder matches it to build the right
 * holder. onBindViewHolder attaches the model to the holder, binds it according to the holder's
 * class, and then notifies the optional bind listener. Product cards are created and bound through
 * the injected MNCItemInflater, sharing one search condition. The diff callback tells paging which
 * rows are the same item and which changed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpMiniDetailThemeViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpSectionHeaderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpMiniDetailPagingAdapter(
    private val itemInflater: MNCItemInflater
) : PagingDataAdapter<ShpMiniDetailUiModel, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Optional callback fired after every bind that had a non-null model; it stays null until
     * setOnViewHolderBindListener is called.
     */
    private var onViewHolderBindListener: OnViewHolderBindListener? = null

    /**
     * One instance is shared by every product bind, with the compare action turned off for all
     * cards in this list.
     */
    private val searchConditionData = MNCSearchConditionData().apply {
        uiSpec.showCompareAction = false
    }

    override fun getItemViewType(position: Int): Int {
        // A null placeholder at this position makes requireNotNull throw, so the paged data must
        // not contain placeholders.
        return requireNotNull(getItem(position)).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel: ShpMiniDetailUiModel? = getItem(position)
        if (uiModel != null) {
            // A null model returns early, so the holder is not bound and the listener is not
            // called.
            holder.setData(position, uiModel)
        } else {
            return
        }

        // The casts below assume the holder class matches the model subtype, which holds because
        // both come from the same viewType. A mismatched pair would throw ClassCastException.
        if (holder is ShpSectionHeaderViewHolder) {
            holder.bind(uiModel as ShpMiniDetailUiModel.SectionHeader)
        } else if (holder is MNCGridItemViewHolder) {
            // ViewViewItem and SubProduct models both use grid holders and differ only in which
            // model supplies monocleProduct.
            if (uiModel is ShpMiniDetailUiModel.ViewViewItem) {
                itemInflater.bindProductItemViewHolder(
                    holder as MNCItemViewHolder,
                    uiModel.monocleProduct,
                    searchConditionData, null
                )
            } else if (uiModel is ShpMiniDetailUiModel.SubProduct) {
                itemInflater.bindProductItemViewHolder(
                    holder as MNCItemViewHolder,
                    (uiModel as ShpMiniDetailUiModel.SubProduct).monocleProduct,
                    searchConditionData, null
                )
            }
        } else if (holder is ShpMiniDetailThemeViewHolder) {
            holder.bind(uiModel as ShpMiniDetailUiModel.Theme)
        }

        // Runs only after the holder has been bound.
        onViewHolderBindListener?.onViewHolderBound(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType values are layout ids returned by getItemViewType; any id not listed falls
        // through to the exception.
        val viewHolder = when {
            viewType == R.layout.shp_listitem_mini_detail_section_header -> {
                ShpSectionHeaderViewHolder(parent)
            }
            viewType == R.layout.shp_listitem_you_may_like -> {
                val homeProductViewHolder = itemInflater.createProductItemViewHolder(
                    parent,
                    MNCDisplayMode.Grid, null
                ) as MNCGridItemViewHolder

                // Turns off nested scrolling for the inner image list so it does not scroll
                // together with the outer list.
                homeProductViewHolder.imageRecyclerView.setNestedScrollingEnabled(false)
                // This is a safe cast, so if the image adapter is not a ConfigurableAdapter, no
                // click forwarding is installed.
                val imageAdapter =
                    homeProductViewHolder.imageRecyclerView.getAdapter() as? ConfigurableAdapter
                // Clicking a product image acts as a click on the whole item
                imageAdapter?.eventHub {
                    setOnClickListener(
                        MNCProductImageViewHolder::class.java,
                        OnViewHolderClickListener { homeProductViewHolder.itemView.performClick() })
                }
                homeProductViewHolder
            }
            viewType == R.layout.shp_listitem_mini_detail_subproduct -> {
                val viewHolder = itemInflater.createProductItemViewHolder(
                    parent,
                    MNCDisplayMode.Grid, null
                ) as MNCGridItemViewHolder

                viewHolder.imageRecyclerView.setNestedScrollingEnabled(false)
                val imageAdapter =
                    viewHolder.imageRecyclerView.getAdapter() as? ConfigurableAdapter
                imageAdapter?.eventHub {
                    setOnClickListener(
                        MNCProductImageViewHolder::class.java,
                        OnViewHolderClickListener { viewHolder.itemView.callOnClick() })
                }
                viewHolder
            }
            viewType == R.layout.shp_listitem_mini_detail_theme -> {
                ShpMiniDetailThemeViewHolder(parent)
            }
            viewType == R.layout.shp_listitem_mini_detail_section_header -> {
                ShpSectionHeaderViewHolder(parent)
            }
            else -> {
                // Thrown for any layout id not handled above.
                throw IllegalStateException("Unavailable viewHolder type: $viewType")
            }
        }
        // Applies the configuration from the delegated DefaultConfigurableAdapter to each new
        // holder, whatever its type.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    fun setOnViewHolderBindListener(listener: OnViewHolderBindListener?) {
        onViewHolderBindListener = listener
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ShpMiniDetailUiModel>() {
            override fun areItemsTheSame(
                oldItem: ShpMiniDetailUiModel,
                newItem: ShpMiniDetailUiModel
            ): Boolean {
                // Rows with different view types are never the same item. Any two headers count as
                // the same item, so a title change shows up as a content change. ViewViewItem rows
                // match by product id. Every other pair, including SubProduct and Theme, returns
                // false, so DiffUtil treats them as removed and reinserted.
                return if (oldItem.viewType != newItem.viewType) {
                    false
                } else if (oldItem is ShpMiniDetailUiModel.SectionHeader && newItem is ShpMiniDetailUiModel.SectionHeader) {
                    true
                } else if (oldItem is ShpMiniDetailUiModel.ViewViewItem && newItem is ShpMiniDetailUiModel.ViewViewItem) {
                    oldItem.monocleProduct.id == newItem.monocleProduct.id
                } else {
                    false
                }
            }

            override fun areContentsTheSame(
                oldItem: ShpMiniDetailUiModel,
                newItem: ShpMiniDetailUiModel
            ): Boolean {
                // Headers are compared by title and ViewViewItem rows by product equality. Any
                // other pair returns false, so it always rebinds.
                return if (oldItem.viewType != newItem.viewType) {
                    false
                } else if (oldItem is ShpMiniDetailUiModel.SectionHeader && newItem is ShpMiniDetailUiModel.SectionHeader) {
                    oldItem.title == newItem.title
                } else if (oldItem is ShpMiniDetailUiModel.ViewViewItem && newItem is ShpMiniDetailUiModel.ViewViewItem) {
                    oldItem.monocleProduct == newItem.monocleProduct
                } else {
                    false
                }
            }
        }
    }
}
