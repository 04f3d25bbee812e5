/*
 * Supplies the RecyclerView holder for a sales-charts item. onCreateViewHolder inflates the item
 * layout, and the two-argument onBindViewHolder casts the holder and model to their concrete
 * types. It then passes the model to SalesChartsItemViewHolder.bind, which fills in the image and
 * title. Binds that carry payloads go to AdapterDelegateDefaults instead.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsSalesChartsItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class DsSalesChartsItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): SalesChartsItemViewHolder {
        return SalesChartsItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Both casts use `as`, so a holder or model of any other type raises ClassCastException;
        // the adapter must route only DsSalesChartsItemUiModel items to this delegate.
        onBindViewHolder(holder as SalesChartsItemViewHolder, model as DsSalesChartsItemUiModel)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: UIModel<*>,
        payloads: List<Any>
    ) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: SalesChartsItemViewHolder, item: DsSalesChartsItemUiModel) {
        holder.bind(item)
    }

    class SalesChartsItemViewHolder(parent: ViewGroup):
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_deals_sales_charts_item, parent, false)
        ) {

        private val binding: ShpListitemDealsSalesChartsItemBinding =
            ShpListitemDealsSalesChartsItemBinding.bind(itemView)

        /**
         * Registers the whole row as clickable once, when the holder is created, so rebinding it
         * to another model does not repeat the registration.
         */
        init {
            eventHub(this) {
                setClickableViews(itemView)
            }
        }

        fun bind(dsSalesChartsItemUiModel: DsSalesChartsItemUiModel) {
            // Both views are overwritten on every bind, so a recycled holder keeps nothing from
            // its previous model.
            binding.image.load(dsSalesChartsItemUiModel.image)
            binding.title.text = dsSalesChartsItemUiModel.title
        }
    }
}
