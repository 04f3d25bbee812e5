/*
 * Shows a list of style-resolution UI models in a RecyclerView, with title rows and item rows.
 * Each model's viewType is a layout resource id, and that id picks the view holder. DiffUtil
 * compares models by equality. Every new holder gets the delegated adapter configuration. Each
 * bind stores the position and model on the holder, fills item rows, and then tells the optional
 * listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineStyleResolutionItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineStyleResolutionTitleViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class AIMagazineStyleResolutionAdapter(
    private val onViewHolderBindListener: OnViewHolderBindListener? = null
) :
    ListAdapter<AIMagazineUIModel, RecyclerView.ViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Both checks use the model's equals, so a model with any changed field counts as a different
     * item. DiffUtil then removes and re-inserts that row rather than updating it in place.
     */
    class DiffCallback : DiffUtil.ItemCallback<AIMagazineUIModel>() {
        override fun areItemsTheSame(
            oldItem: AIMagazineUIModel,
            newItem: AIMagazineUIModel
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: AIMagazineUIModel,
            newItem: AIMagazineUIModel
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The view type is the model's own viewType value, for example
     * R.layout.shp_listitem_ai_magazine_style_resolutions_title for a title model.
     * onCreateViewHolder compares against those same layout ids.
     */
    override fun getItemViewType(position: Int): Int {
        return requireNotNull(getItem(position)).viewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only the title and item layout ids are accepted, and any other viewType throws. The
        // delegated configuration is applied to each new holder before it is returned.
        return (
            if (viewType == R.layout.shp_listitem_ai_magazine_style_resolutions_title) AIMagazineStyleResolutionTitleViewHolder(parent)
            else if (viewType == R.layout.shp_listitem_ai_magazine_style_resolutions_item) AIMagazineStyleResolutionItemViewHolder(parent)
            else throw IllegalStateException("Unavailable viewHolder type: $viewType")
            ).also { holder ->
            configuration.applyTo(holder)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If there is no model at this position, the bind stops here, so neither the data nor the
        // listener is updated.
        val item = getItem(position) ?: return
        // setData stores the position and model on the holder first. An item holder is then bound
        // with the model cast to StyleResolutionsItem, so any model that reports the item layout
        // as its viewType must be that subclass or the cast throws.
        holder.setData(position, item)
        (holder as? AIMagazineStyleResolutionItemViewHolder)?.bind(item as AIMagazineUIModel.StyleResolutionsItem)

        // The listener is called last, after the holder has its data and content.
        onViewHolderBindListener?.onViewHolderBound(holder, position)
    }

}
