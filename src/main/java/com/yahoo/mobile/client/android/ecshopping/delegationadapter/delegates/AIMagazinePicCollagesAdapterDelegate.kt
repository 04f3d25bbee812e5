/*
 * Shows a row holding a horizontal, scrollable strip of AI magazine picture collages. Each outer
 * holder owns its own DelegationAdapter with one child delegate,
 * AIMagazinePicCollageAdapterDelegate, and wires it to the picCollages RecyclerView once in init.
 * On bind, the outer model's fashionBanners are turned into collage UI models and handed to that
 * inner adapter. The watchAll view is registered with eventHub, and picCollages is declared as a
 * nested RecyclerView through config.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsAiMagazinePicCollagesBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.HorizontalLinearSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollageUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollagesUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class AIMagazinePicCollagesAdapterDelegate :
    AdapterDelegate<AIMagazinePicCollagesUIModel, AIMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder> {

    inner class AIMagazinePicCollagesViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_ai_magazine_pic_collages, parent, false)
    ) {

        private val binding = ShpListitemDealsAiMagazinePicCollagesBinding.bind(itemView)

        /**
         * There is one inner adapter per holder, reused across binds, so the collages shown are
         * whatever setData last received.
         */
        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_deals_ai_magazine_pic_collage, AIMagazinePicCollageAdapterDelegate())
        }

        fun bind(uiModel: AIMagazinePicCollagesUIModel) {
            // An empty fashionBanners list skips setData, which leaves the inner adapter with the
            // data from this holder's previous bind, if there was one.
            if (uiModel.fashionBanners.isNotEmpty()) {
                delegationAdapter.setData(AIMagazinePicCollageUIModel.fromDataModel(uiModel.fashionBanners))
            }
        }

        init {
            with(binding) {
                picCollages.apply {
                    // The strip is horizontal and not reversed, so collages appear in list order
                    // from the start edge.
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    setHasFixedSize(true)
                    adapter = delegationAdapter
                    // Spacing between collages comes from the shp_ds_item_spacing dimension,
                    // converted to pixels by pixelOffset.
                    addItemDecoration(HorizontalLinearSpacingItemDecoration(pixelOffset(R.dimen.shp_ds_item_spacing)))
                }
                eventHub(this@AIMagazinePicCollagesViewHolder) {
                    setClickableViews(
                        watchAll
                    )
                }
                config(this@AIMagazinePicCollagesViewHolder) {
                    setNestedRecyclerViews(
                        listOf(picCollages)
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AIMagazinePicCollagesViewHolder = AIMagazinePicCollagesViewHolder(parent)

    override fun onBindViewHolder(holder: AIMagazinePicCollagesViewHolder, item: AIMagazinePicCollagesUIModel) {
        holder.bind(item)
    }
}
