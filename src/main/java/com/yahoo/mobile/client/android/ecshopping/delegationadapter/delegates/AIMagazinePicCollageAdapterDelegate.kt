/*
 * Shows one AI magazine picture collage as a single image in a RecyclerView row. The delegate
 * creates a holder that inflates the collage layout and registers its root as clickable with
 * eventHub once, when the holder is created. Each bind then only loads the banner's medium image
 * URL into picCollage, so a recycled holder keeps its click setup and just swaps the picture.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsAiMagazinePicCollageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollageUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AIMagazinePicCollageAdapterDelegate :
    AdapterDelegate<AIMagazinePicCollageUIModel, AIMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder> {

    /**
     * The layout is inflated with attachToRoot false because the RecyclerView adds the row view
     * itself.
     */
    inner class AIMagazinePicCollageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_ai_magazine_pic_collage, parent, false)
    ) {
        val binding = ShpListitemDealsAiMagazinePicCollageBinding.bind(itemView)

        fun bind(uiModel: AIMagazinePicCollageUIModel) {
            binding.picCollage.load(uiModel.banner.bannerImageUrlMedium)
        }

        init {
            eventHub(this) {
                setClickableViews(binding.root)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AIMagazinePicCollageViewHolder = AIMagazinePicCollageViewHolder(parent)

    override fun onBindViewHolder(holder: AIMagazinePicCollageViewHolder, item: AIMagazinePicCollageUIModel) {
        holder.bind(item)
    }
}
