/*
 * Wraps a single toggle button that shows whether only shop activities are displayed; the
 * constructors and both bind methods just set its checked state, and setOnClickListener attaches
 * the change listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDiggerTagToggleBinding
import com.yahoo.mobile.client.android.ecstore.models.PromotionDiscountSelection
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DiggerTagToggleViewHolder(
    private val binding: StoItemDiggerTagToggleBinding,
    onlyShopActivity: Boolean
): BaseViewHolder(binding.root) {

    init {
        binding.onlyShopActivityToggleButton.isChecked = onlyShopActivity
    }

    /**
     * Setting isChecked fires an attached OnCheckedChangeListener when the state actually changes,
     * so rebinding can trigger it.
     */
    fun bindTo(selection: PromotionDiscountSelection) {
        binding.onlyShopActivityToggleButton.isChecked = selection.isDisplayOnlyShopActivities
    }

    fun bindViewHolder(onlyShopActivity: Boolean) {
        binding.onlyShopActivityToggleButton.isChecked = onlyShopActivity
    }
    constructor(parent: ViewGroup, onlyShopActivity: Boolean) : this(StoItemDiggerTagToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false), onlyShopActivity)

    /**
     * Returns this so it can be chained after construction; passing null removes the listener.
     */
    fun setOnClickListener(listener: CompoundButton.OnCheckedChangeListener?): DiggerTagToggleViewHolder {
        binding.onlyShopActivityToggleButton.setOnCheckedChangeListener(listener)
        return this
    }

}
