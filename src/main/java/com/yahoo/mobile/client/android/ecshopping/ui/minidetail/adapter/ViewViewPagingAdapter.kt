/*
 * Shows a paged list of mini-detail rows, either a section header or a product card in grid style.
 * Each model's viewType is a layout resource id. getItemViewType returns it, and
 * onCreateViewHolder switches on it to build the matching holder. mncInflater is set when the
 * first product holder is created, and product binds then reuse it together with one shared
 * searchConditionData. Each bind runs setData from the delegated configurable adapter, then the
 * type-specific bind, then the optional bind listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.SectionHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ViewViewPagingAdapter : PagingDataAdapter<MiniDetailUiModel, RecyclerView.ViewHolder>(
    DiffCallback()), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Set only in onCreateViewHolder. Product binds depend on it, which holds because a holder is
     * always created before it is bound.
     */
    private lateinit var mncInflater: MNCItemInflater
    /**
     * One condition object shared by every product bind, with the compare action hidden on the
     * cards.
     */
    private val searchConditionData: MNCSearchConditionData = MNCSearchConditionData().apply {
        uiSpec.showCompareAction = false
    }

    private var onViewHolderBindListener: OnViewHolderBindListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is a layout resource id taken from the item, so each branch matches one row
        // layout.
        val holder: RecyclerView.ViewHolder = when (viewType) {
            R.layout.shp_listitem_mini_detail_section_header -> SectionHeaderViewHolder(parent)
            R.layout.shp_listitem_you_may_like -> {
                val context: Context = parent.context
                mncInflater = MonocleUtils.getMonocleItemInflater(context)
                // The cast assumes the Grid display mode yields a grid holder, and it throws if
                // the inflater returns another holder type.
                val holder = mncInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null) as MNCGridItemViewHolder
                holder.apply {
                    // The card's inner image list stays out of the outer list's nested scrolling.
                    imageRecyclerView.isNestedScrollingEnabled = false
                    val imageItemAdapter = imageRecyclerView.adapter as? ConfigurableAdapter
                    if (imageItemAdapter != null) {
                        // A tap on a product image is forwarded as a click on the whole card, so
                        // image taps act like card taps.
                        eventHub(imageItemAdapter) {
                            setOnClickListener(MNCProductImageViewHolder::class.java) {
                                itemView.performClick()
                            }
                        }
                    }
                }
            }
            else -> throw IllegalStateException("Unavailable viewHolder type: $viewType")
        }
        // Applies the configuration from the delegated adapter to every new holder of either type.
        configuration.applyTo(holder)
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Paging returns null for placeholder positions, and requireNotNull then throws, so this
        // expects no placeholders at these positions.
        return requireNotNull(getItem(position)).viewType
    }

    class DiffCallback : DiffUtil.ItemCallback<MiniDetailUiModel>() {
        /**
         * Rows of different types never match. Headers of the same type always count as the same
         * row, while products match by id: a product whose id stays 7 but whose price changes is
         * the same item with changed contents.
         */
        override fun areItemsTheSame(oldItem: MiniDetailUiModel, newItem: MiniDetailUiModel): Boolean {
            if(oldItem.viewType != newItem.viewType){
                return false
            }
            if(oldItem is MiniDetailUiModel.SectionHeader && newItem is MiniDetailUiModel.SectionHeader){
                return true
            }
            if(oldItem is MiniDetailUiModel.ViewViewItem && newItem is MiniDetailUiModel.ViewViewItem){
                return oldItem.monocleProduct.id == newItem.monocleProduct.id
            }
            return false
        }

        /**
         * Headers compare by title and products by full equality of monocleProduct, so any changed
         * field rebinds the row.
         */
        override fun areContentsTheSame(oldItem: MiniDetailUiModel, newItem: MiniDetailUiModel): Boolean {
            if(oldItem.viewType != newItem.viewType){
                return false
            }
            if(oldItem is MiniDetailUiModel.SectionHeader && newItem is MiniDetailUiModel.SectionHeader){
                return oldItem.title == newItem.title
            }
            if(oldItem is MiniDetailUiModel.ViewViewItem && newItem is MiniDetailUiModel.ViewViewItem){
                return oldItem.monocleProduct == newItem.monocleProduct
            }
            return false
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position whose item has not loaded binds nothing and skips the listener.
        val item = getItem(position) ?: return

        setData(holder, position, item)

        // A holder and item whose types do not pair up are left unbound without an error.
        when {
            holder is SectionHeaderViewHolder && item is MiniDetailUiModel.SectionHeader -> {
                holder.bind(item)
            }
            holder is MNCGridItemViewHolder && item is MiniDetailUiModel.ViewViewItem -> {
                mncInflater.bindProductItemViewHolder(holder as MNCItemViewHolder, item.monocleProduct, searchConditionData, null)
            }
        }

        onViewHolderBindListener?.onViewHolderBound(holder, position)
    }

    /**
     * Passing null removes the callback.
     */
    fun setOnViewHolderBindListener(onViewHolderBindListener: OnViewHolderBindListener?) {
        this.onViewHolderBindListener = onViewHolderBindListener
    }
}
