/*
 * Fills four fixed category labels from a recent-categories model and reports the fourth label to
 * the reminder helper once that label has valid layout. getCategoryBinding maps positions 0 to 3
 * onto the included layouts. bindTo writes the names. It then calls onDisplayAllCategory at once
 * if layout is settled, or otherwise after the next layout pass through a one-shot listener.
 * notifyClickOnAllCategory forwards a click to the feature-hint anchor of that same fourth label.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoIncludeRecentCategoryBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsRecentCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DsRecentCategories
import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.reminder.getFeatureHintAnchor
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class StoDsRecentCategoriesViewHolder(private val binding: StoItemDsRecentCategoriesBinding)
    : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
            this(StoItemDsRecentCategoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Any index outside 0 to 3 yields null, so categories beyond the fourth are skipped silently.
     */
    private fun getCategoryBinding(index: Int): StoIncludeRecentCategoryBinding? {
        return when(index) {
            0 -> binding.recentCategory1
            1 -> binding.recentCategory2
            2 -> binding.recentCategory3
            3 -> binding.recentCategory4
            else -> null
        }
    }

    init {
        eventHub {
            setClickableViews(
                binding.recentCategory1.recentCategory,
                binding.recentCategory2.recentCategory,
                binding.recentCategory3.recentCategory,
                binding.recentCategory4.recentCategory,
            )
        }
    }

    fun bindTo(dsCategories: DsRecentCategories) {
        val categories = dsCategories.categories
        val size = categories.size
        // Only positions below the list size are written. With two categories, labels 3 and 4 keep
        // whatever text they already had.
        for (index in 0 until size) {
            getCategoryBinding(index)?.apply {
                // Each element must be a TrackedCategory, because the unchecked cast throws
                // otherwise.
                val category = categories[index] as TrackedCategory
                this.recentCategory.text = category.categoryName
            }
        }
        // onDisplayAllCategory can only be called after the view is laid out
        val recentCategoryView4 = binding.recentCategory4.recentCategory
        // Both checks are needed: a view can be laid out yet have a new layout pending, and its
        // old bounds would then be reported.
        if (ViewCompat.isLaidOut(recentCategoryView4) && !recentCategoryView4.isLayoutRequested) {
            ReminderManager.dsReminderHelper.onDisplayAllCategory(recentCategoryView4)
        } else {
            // The listener removes itself on its first callback, so each registration reports
            // exactly once. A bind made before layout completes adds its own listener.
            recentCategoryView4.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    ReminderManager.dsReminderHelper.onDisplayAllCategory(v)
                }
            })
        }
    }

    fun notifyClickOnAllCategory() {
        // This targets the same view that bindTo passes to onDisplayAllCategory.
        binding.recentCategory4.recentCategory.getFeatureHintAnchor().notifyOnClick()
    }
}
