/*
 * Shows promotions in a ViewPager inside one row of a RecyclerView list, and keeps the pager's
 * position across instance-state save and restore. onCreateViewHolder keeps the event adapter of
 * the newest holder. When the fragment saves state, that adapter writes the pager's state into the
 * Bundle under L2_PROMOTION_VIEW_PAGER_STATE. onRestoreInstanceState reads that entry back into
 * viewPagerSavedState, and each later bind hands it to the holder, which applies it after
 * installing a fresh pager adapter.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.adapters.CategoryL2PromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2PromotionsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2PromotionsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

class CategoryL2PromotionAdapterDelegate internal constructor(
        private val onPromotionClickListener: CategoryL2PromotionPagerAdapter.OnPromotionClickListener
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder>, FragmentEventAdapterDelegate {

    /* FragmentEventAdapterDelegate */
    private var fragmentEventAdapter: FragmentEventAdapter? = null

    /**
     * Last pager state read from a Bundle. It is never cleared, so every bind after a restore
     * applies this same state.
     */
    private var viewPagerSavedState: ViewPager.SavedState? = null

    /**
     * Bundle key used both by the save path in the holder's event adapter and by
     * onRestoreInstanceState, so the two stay matched through this one value.
     */
    internal val L2_PROMOTION_VIEW_PAGER_STATE: String = "l2_promotion_view_pager_state"

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Both casts throw ClassCastException if this delegate is given a holder or model of
        // another type.
        onBindViewHolder(holder as L2PromotionViewHolder, model as CategoryL2PromotionsUiModel)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // A null Bundle, a missing key or a Parcelable of another class leaves the state kept
        // earlier unchanged.
        val state = if (savedInstanceState != null) {
            BundleCompat.getParcelable(
                    savedInstanceState,
                    L2_PROMOTION_VIEW_PAGER_STATE,
                    Parcelable::class.java
            )
        } else {
            null
        }

        if (state is ViewPager.SavedState) {
            // Only keep the state if it is a ViewPager.SavedState
            viewPagerSavedState = state
        }
    }

    fun onBindViewHolder(holder: L2PromotionViewHolder, item: CategoryL2PromotionsUiModel) {
        holder.bind(item, viewPagerSavedState)
    }

    override fun onCreateViewHolder(parent: ViewGroup): L2PromotionViewHolder {
        val viewHolder = L2PromotionViewHolder(parent)
        // Each new holder replaces the stored event adapter, so only the most recently created
        // holder's pager is written out on save.
        fragmentEventAdapter = viewHolder.getFragmentEventAdapter()
        return viewHolder
    }

    /* Interface default methods */

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    /**
     * This override and the next two only forward to the interface defaults.
     */
    override fun onFragmentHiddenChange(hidden: Boolean) {
        super.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        super.onFragmentLogScreen()
    }

    override fun onFragmentScrollChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onFragmentScrollChanged(recyclerView, newState)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Nothing is saved until a holder has been created, because fragmentEventAdapter is null
        // until then.
        fragmentEventAdapter?.onSaveInstanceState(outState)
    }

    inner class L2PromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.shp_listitem_category_l2_promotions, parent, false)
    ) {

        internal val binding = ShpListitemCategoryL2PromotionsBinding.bind(itemView)

        init {
            binding.viewPager.apply {
                // The indicator offset and the page margin both use 8 dp converted to pixels, set
                // once per holder rather than on each bind.
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
                setIndicatorYOffset(ViewUtils.dpToPx(8f))
                setPageMargin(ViewUtils.dpToPx(8f))
            }
        }

        fun bind(promotionsUiModel: CategoryL2PromotionsUiModel, state: ViewPager.SavedState?) {
            // With no promotions the whole row is hidden, and the pager keeps whatever adapter it
            // had.
            if (!promotionsUiModel.promotions.isEmpty()) {
                binding.viewPager.apply {
                    adapter = CategoryL2PromotionPagerAdapter(
                            promotionsUiModel.promotions,
                            onPromotionClickListener
                    )
                    // The new adapter is assigned first, so the restored state applies to the
                    // pages it provides.
                    if (state != null) {
                        onRestoreInstanceState(state)
                    }
                }

                binding.root.visibility = View.VISIBLE
            } else {
                binding.root.visibility = View.GONE
            }
        }

        fun getFragmentEventAdapter(): FragmentEventAdapter {
            // Each call returns a new object that captures this holder's binding. On save it
            // stores the pager state, and a null outState is skipped.
            return object : FragmentEventAdapter() {
                override fun onSaveInstanceState(outState: Bundle?) {
                    outState?.apply {
                        putParcelable(L2_PROMOTION_VIEW_PAGER_STATE,
                                binding.viewPager.onSaveInstanceState())
                    }
                }
            }
        }
    }
}
