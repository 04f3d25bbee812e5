/*
 * Shows a category row of promotions as a paged banner. The delegate creates one holder per row
 * and passes each model to `bind`. The holder sets up the pager's indicator and page margin once,
 * and registers a state callback built to remember the pager's state. On each bind it either hides
 * the row when there are no promotions, or installs a fresh pager adapter with those promotions
 * and the shared click listener.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpCategoryL2PromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2PromotionsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2PromotionsUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlin.math.roundToInt

class ShpCategoryL2PromotionAdapterDelegate(
    private val promotionClickListener: ShpCategoryL2PromotionPagerAdapter.OnPromotionClickListener
) : ShpAdapterDelegate<ShpCategoryL2PromotionsUiModel, ShpCategoryL2PromotionAdapterDelegate.L2PromotionViewHolder>,
    ShpFragmentEventAdapterDelegate {

    override fun onCreateViewHolder(parent: ViewGroup): L2PromotionViewHolder {
        return L2PromotionViewHolder(
            parent,
            promotionClickListener
        )
    }

    override fun onBindViewHolder(holder: L2PromotionViewHolder, item: ShpCategoryL2PromotionsUiModel) {
        holder.bind(item)
    }

    class L2PromotionViewHolder(
        private val binding: ShpListitemCategoryL2PromotionsBinding,
        private val promotionClickListener: ShpCategoryL2PromotionPagerAdapter.OnPromotionClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Inflates without attaching to `parent`, because RecyclerView attaches item views itself.
         */
        constructor(
            parent: ViewGroup,
            promotionClickListener: ShpCategoryL2PromotionPagerAdapter.OnPromotionClickListener
        ) : this(
            ShpListitemCategoryL2PromotionsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            promotionClickListener
        )

        /**
         * Runs once per holder, so the indicator settings and the state callback are not reapplied
         * on rebinding.
         */
        init {
            config {
                setStateCallback(buildViewHolderStateCallback {
                    rememberState(binding.viewPager)
                })
            }
            binding.viewPager.run {
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
                // Dp values are turned into whole pixels. Example: at density 2.75, 8dp becomes
                // 22px for both the indicator offset and the page margin.
                setIndicatorYOffset(8.getDp().roundToInt())
                setPageMargin(8.getDp().roundToInt())
            }
        }

        /**
         * Holders are recycled, so the non-empty branch must set `VISIBLE` again, or a row that
         * once had no promotions would stay hidden. In the empty branch the previous adapter stays
         * attached, but the row is gone. Each non-empty bind replaces the adapter, even when the
         * promotions have not changed.
         */
        fun bind(promotionsUiModel: ShpCategoryL2PromotionsUiModel) {
            if (promotionsUiModel.promotions.isEmpty()) {
                binding.root.visibility = View.GONE
            } else {
                binding.viewPager.adapter =
                    ShpCategoryL2PromotionPagerAdapter(promotionsUiModel.promotions, promotionClickListener)
                binding.root.visibility = View.VISIBLE
            }
        }
    }
}
