/*
 * Renders a front-page promo row as six image groups, each shown or hidden through its constraint
 * Layer. The delegate inflates the row, and onBindViewHolder casts the generic holder and model
 * before the holder's bind feeds each module list into bindModule with its layer and its fixed
 * array of image views. A group appears only when its list has exactly as many items as the group
 * has views. Images load through the configured image loader, and each view keeps its item in its
 * tag.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.helper.widget.Layer
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFrontPagePromoBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.FrontPagePromoItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FrontPagePromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class FrontPagePromoAdapterDelegate :
    AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    /**
     * Both arguments are cast, so the adapter must route only FrontPagePromoUiModel items here;
     * any other model throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as FrontPagePromoViewHolder, model as FrontPagePromoUiModel)
    }

    fun onBindViewHolder(holder: FrontPagePromoViewHolder, item: FrontPagePromoUiModel) {
        // The shared default binding step runs first, and the promo-specific bind runs second.
        AdapterDelegateDefaults.onBindViewHolderDefault(this, holder, item)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): FrontPagePromoViewHolder {
        return FrontPagePromoViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    class FrontPagePromoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_front_page_promo, parent, false)
    ) {
        val binding: ShpListitemDealsFrontPagePromoBinding = ShpListitemDealsFrontPagePromoBinding.bind(itemView)
        /**
         * Each group has a fixed array of views, with sizes 8, 1, 4, 4, 4 and 3. These sizes are
         * the exact item counts that bindModule requires for each module.
         */
        private val aViews = arrayOf(binding.a1, binding.a2, binding.a3, binding.a4, binding.a5, binding.a6, binding.a7, binding.a8)
        private val bViews = arrayOf(binding.b)
        private val cViews = arrayOf(binding.c1, binding.c2, binding.c3, binding.c4)
        private val d1Views = arrayOf(binding.d11, binding.d12, binding.d13, binding.d14)
        private val d2Views = arrayOf(binding.d21, binding.d22, binding.d23, binding.d24)
        private val d3Views = arrayOf(binding.d31, binding.d32, binding.d33)

        init {
            // Runs once per holder. Every ImageView among the root's direct children is passed to
            // setClickableViews; views nested deeper are not scanned.
            eventHub {
                setClickableViews(*binding.root.children.filter { it is ImageView }.toList().toTypedArray())
            }
        }

        private fun bindModule(
            moduleUiModel: List<FrontPagePromoItemUiModel>?,
            layer: Layer,
            views: Array<ImageView>
        ) {
            // A size mismatch hides the whole group rather than filling part of it. For example,
            // three items in moduleC against its four views sets the layer to GONE.
            if (moduleUiModel.isNullOrEmpty() || moduleUiModel.size != views.size) {
                layer.visibility = View.GONE
            } else {
                layer.visibility = View.VISIBLE
                // zip pairs item i with view i. The sizes are equal here, so no item or view is
                // dropped.
                for (item in moduleUiModel.zip(views)) {
                    ShpEnvironment.config.imageLoader.loadImage(item.second, item.first.imageUrl)
                    // Each visible view's tag is replaced with its current item on every bind.
                    item.second.tag = item.first
                }
            }
        }

        fun bind(uiModel: FrontPagePromoUiModel?) {
            // A null model hides all six groups and returns before any image loads, so a recycled
            // row shows nothing left over from earlier.
            if (uiModel == null) {
                binding.layerA.visibility = View.GONE
                binding.layerB.visibility = View.GONE
                binding.layerC.visibility = View.GONE
                binding.layerD1.visibility = View.GONE
                binding.layerD2.visibility = View.GONE
                binding.layerD3.visibility = View.GONE

                return
            }

            bindModule(uiModel.moduleA, binding.layerA, aViews)
            bindModule(uiModel.moduleB, binding.layerB, bViews)
            bindModule(uiModel.moduleC, binding.layerC, cViews)
            bindModule(uiModel.moduleD1, binding.layerD1, d1Views)
            bindModule(uiModel.moduleD2, binding.layerD2, d2Views)
            bindModule(uiModel.moduleD3, binding.layerD3, d3Views)
        }
    }
}
