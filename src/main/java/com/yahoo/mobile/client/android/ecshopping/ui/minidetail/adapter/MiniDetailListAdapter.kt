/*
 * Shows the mini detail list with three row kinds, chosen by each item's viewType, which doubles
 * as a layout resource id. onCreateViewHolder builds the holder for that id and applies the shared
 * configuration. onBindViewHolder stores position and item on the holder, binds it according to
 * the holder's class, then notifies the optional bind listener. Sub product rows are created and
 * bound through a monocle item inflater that is assigned only when such a row is created, so
 * binding relies on that earlier creation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.MiniDetailThemeViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.SectionHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Main adapter for MiniDetail page.
 *
 * @see MNCGridItemViewHolder
 * @see MiniDetailThemeViewHolder
 * @see SectionHeaderViewHolder
 */
class MiniDetailListAdapter : ListAdapter<MiniDetailUiModel, RecyclerView.ViewHolder>(DiffCallback()), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Called after every bind with the holder and position; null means no callback.
     */
    private var onViewHolderBindListener: OnViewHolderBindListener? = null

    /**
     * One condition object shared by every sub product bind, set up to hide the compare action.
     */
    private val searchConditionData: MNCSearchConditionData = MNCSearchConditionData().apply {
        uiSpec.apply {
            showCompareAction = false
        }
    }


    /**
     * Assigned only when a sub product holder is created; reading it before that throws, since it
     * is lateinit.
     */
    private lateinit var mncInflater: MNCItemInflater

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel = getItem(position) ?: return
        holder.setData(position, uiModel)

        when (holder) {
            is MNCGridItemViewHolder -> {
                // The cast assumes a grid holder only receives a SubProduct item, which depends on
                // each viewType matching its model subtype; the other two branches rely on the
                // same match.
                mncInflater.bindProductItemViewHolder(holder, (uiModel as MiniDetailUiModel.SubProduct).monocleProduct, searchConditionData, null)
            }
            is MiniDetailThemeViewHolder -> holder.bind(uiModel as MiniDetailUiModel.Theme)
            is SectionHeaderViewHolder -> holder.bind(uiModel as MiniDetailUiModel.SectionHeader)
        }

        // Runs after the type-specific bind, so the listener sees a fully bound holder.
        onViewHolderBindListener?.onViewHolderBound(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            R.layout.shp_listitem_mini_detail_subproduct -> {
                // Fetched again for every sub product holder created, so the field holds the
                // inflater from the latest parent context.
                mncInflater = MonocleUtils.getMonocleItemInflater(parent.context)
                viewHolder = (mncInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null) as MNCGridItemViewHolder).apply {
                    // Keeps the inner image list out of nested scrolling with the outer list.
                    imageRecyclerView.isNestedScrollingEnabled = false
                    // Clicking a product image acts like clicking the whole item
                    (imageRecyclerView.adapter as? ConfigurableAdapter)?.eventHub {
                        setOnClickListener(MNCProductImageViewHolder::class.java, object : OnViewHolderClickListener {
                            override fun onClicked(event: ViewHolderEvent) {
                                itemView.callOnClick()
                            }
                        })
                    }
                }
            }
            R.layout.shp_listitem_mini_detail_theme -> {
                viewHolder = MiniDetailThemeViewHolder(parent)
            }
            R.layout.shp_listitem_mini_detail_section_header -> {
                viewHolder = SectionHeaderViewHolder(parent)
            }
            else -> error("Unavailable viewHolder type: $viewType")
        }

        // Applies the delegated DefaultConfigurableAdapter configuration to each new holder,
        // whatever its type.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // Throws if the item at this position is null, instead of falling back to a default type.
        return requireNotNull(getItem(position)).viewType
    }

    class DiffCallback : DiffUtil.ItemCallback<MiniDetailUiModel>() {
        /**
         * Identity is full equality, so an item with any changed field counts as a different item
         * and is removed and inserted rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: MiniDetailUiModel, newItem: MiniDetailUiModel): Boolean = oldItem == newItem

        // Contents are always treated as changed, so matching items get rebound
        override fun areContentsTheSame(oldItem: MiniDetailUiModel, newItem: MiniDetailUiModel): Boolean = false
    }

    /**
     * Passing null stops the post-bind callback.
     */
    fun setOnViewHolderBindListener(listener: OnViewHolderBindListener?) {
        this.onViewHolderBindListener = listener
    }

}
