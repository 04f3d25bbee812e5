/*
 * Shows one toggle button, whose checked state can be seeded at construction, copied from a
 * PromotionDiscountSelection, or set directly. Callers attach a
 * CompoundButton.OnCheckedChangeListener through the chainable setter. Once a listener is
 * attached, the bind methods can fire it whenever they change the state.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDiggerTagToggleBinding
import com.yahoo.mobile.client.android.ecstore.models.PromotionDiscountSelection

/**
 * The checked flag is applied only once, in init; later rebinds go through bindTo or
 * bindViewHolder.
 */
class StoDiggerTagToggleViewHolder(private val binding: StoItemDiggerTagToggleBinding, checked: Boolean) :
    RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup, checked: Boolean) :
        this(StoItemDiggerTagToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false), checked)

    /**
     * No listener can be attached yet at this point, so seeding the state here never triggers a
     * checked-change callback.
     */
    init {
        binding.onlyShopActivityToggleButton.isChecked = checked
    }

    /**
     * If a listener is attached and the stored value differs from the current state,
     * CompoundButton reports this programmatic change to that listener.
     */
    fun bindTo(selection: PromotionDiscountSelection) {
        binding.onlyShopActivityToggleButton.isChecked = selection.isDisplayOnlyShopActivities
    }

    fun bindViewHolder(checked: Boolean) {
        binding.onlyShopActivityToggleButton.isChecked = checked
    }

    /**
     * This returns the same holder so the call can be chained right after construction, for
     * example StoDiggerTagToggleViewHolder(parent, true).setOnClickListener(l). Passing null
     * detaches the current listener.
     */
    fun setOnClickListener(listener: CompoundButton.OnCheckedChangeListener?): StoDiggerTagToggleViewHolder {
        binding.onlyShopActivityToggleButton.setOnCheckedChangeListener(listener)
        return this
    }
}
