/*
 * Creates and fills the view holder for an intent native ad item. createHolder inflates a grid or
 * a list layout depending on the display mode and wraps either one in the same holder type. bindTo
 * then loads the ad's product and description image URLs into that holder's image views. bindTo
 * only acts on holders of the type createHolder builds.
 */
package com.yahoo.mobile.client.android.monocle.view.presenter

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCIntentDdViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

/**
 * Assign data to [MNCIntentDdViewHolder] and build its view
 */
internal sealed class MNCIntentDdPresenters : IMNCIntentDdPresenter {

    internal object Default : MNCIntentDdPresenters() {


        override fun createHolder(
            parent: ViewGroup,
            conditionData: MNCSearchConditionData,
            displayMode: MNCDisplayMode
        ): MNCIntentDdViewHolder {
            // This when is used as the return value and has no else branch, so it must cover every
            // MNCDisplayMode. Adding a mode stops this from compiling until a layout is chosen for
            // it.
            return when (displayMode) {
                MNCDisplayMode.Grid -> {
                    inflate(R.layout.ymnc_dd_intent_grid, parent).run {
                        MNCIntentDdViewHolders.Default(this)
                    }
                }

                MNCDisplayMode.List -> {
                    inflate(R.layout.ymnc_dd_intent_list, parent).run {
                        MNCIntentDdViewHolders.Default(this)
                    }
                }
            }
        }

        override fun bindTo(
            holder: MNCIntentDdViewHolder,
            data: MNCIntentNativeAds,
            conditionData: MNCSearchConditionData,
            displayMode: MNCDisplayMode
        ) {
            // A holder of any other type is skipped silently instead of cast, so nothing gets
            // bound to it.
            if (holder !is MNCIntentDdViewHolders.Default) {
                return
            }

            // Only the two images are bound here; the card view is not touched.
            holder.productImageView.loadImage(data.productImageUrl)
            holder.descImageView.loadImage(data.descImageUrl)
        }


    }
}
