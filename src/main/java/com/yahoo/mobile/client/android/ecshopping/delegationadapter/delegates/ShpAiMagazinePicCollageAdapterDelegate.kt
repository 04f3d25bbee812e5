/*
 * Shows one AI Magazine collage item in a RecyclerView. onCreateViewHolder inflates the collage
 * layout and registers the row's root view with eventHub as clickable. onBindViewHolder casts the
 * generic holder and model to their concrete types, then loads the banner's medium image URL into
 * the collage view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsAiMagazinePicCollageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Adapter delegate that presents the banner item in AI Magazine.
 *
 */
class ShpAiMagazinePicCollageAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup) = AIMagazinePicCollageViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        // The casts throw ClassCastException if this delegate is given any other holder or model
        // type, so only collage models may be routed here.
        onBindViewHolder(
            holder as AIMagazinePicCollageViewHolder,
            item as ShpAiMagazinePicCollageUiModel
        )
    }

    fun onBindViewHolder(holder: AIMagazinePicCollageViewHolder, item: ShpAiMagazinePicCollageUiModel) {
        holder.bind(uiModel = item)
    }

    inner class AIMagazinePicCollageViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_deals_ai_magazine_pic_collage, parent, false)
        ) {

        val binding = ShpListitemDealsAiMagazinePicCollageBinding.bind(itemView)

        init {
            // Click wiring is registered once, when the holder is created, so recycled holders
            // keep it across binds.
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(uiModel: ShpAiMagazinePicCollageUiModel) {
            // Only the medium-size banner URL is used, and it is loaded again on every bind, so a
            // recycled row shows the new item's image.
            binding.picCollage.load(uiModel.banner.bannerImageUrlMedium)
        }
    }
}
