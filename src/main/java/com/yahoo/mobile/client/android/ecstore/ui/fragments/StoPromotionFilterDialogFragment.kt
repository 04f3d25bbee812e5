/*
 * A caller builds it through newInstance with the sort id to preselect, and onCreate reads that id
 * back from the arguments. Tapping one of the seven sort buttons stores that button's id in
 * selectedSortId, which is saved across recreation. Submit passes the id to the registered
 * listener and closes the dialog, while the toolbar's navigation button closes it without
 * reporting. The listener is held only in a field and is not saved with the instance state.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPromotionFilterDialogBinding

/**
 * Full-screen dialog for choosing the sort order of the promotion page.
 */
class StoPromotionFilterDialogFragment : DialogFragment() {

    /**
     * Receives the resource id of the chosen sort option when the user taps submit.
     */
    fun interface OnFilterConfirmListener {
        fun onFiltersConfirmed(@IdRes sortId: Int)
    }

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws.
     */
    private var _binding: StoFragmentPromotionFilterDialogBinding? = null
    private val binding get() = _binding!!

    /**
     * Sort id passed in through the arguments; stays 0 until onCreate reads it.
     */
    @IdRes private var defaultSortId: Int = 0
    /**
     * Last chosen sort id; starts at the default and is written out in onSaveInstanceState.
     */
    @IdRes private var selectedSortId: Int? = null

    private var onFilterConfirmListener: OnFilterConfirmListener? = null

    fun setOnFilterConfirmListener(onFilterConfirmListener: OnFilterConfirmListener?) {
        this.onFilterConfirmListener = onFilterConfirmListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_ECStore_Dialog_FullScreen)
        // Fails only when there are no arguments at all; a bundle lacking the key yields 0
        // instead.
        defaultSortId = arguments?.getInt(ARG_DEFAULT_SORT_ID) ?: error("defaultSortId is missing")
        // On recreation the saved choice is restored, falling back to the default when nothing was
        // saved.
        selectedSortId = savedInstanceState?.getInt(STATE_SELECTED_SORT_ID, defaultSortId) ?: defaultSortId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentPromotionFilterDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the old view hierarchy while the fragment instance lives
        // on.
        _binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedSortId?.let { outState.putInt(STATE_SELECTED_SORT_ID, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireDialog().window?.setWindowAnimations(R.style.Widget_ECStoreStyle_Dialog_FullScreen_Animation)

        // Maps each radio button to the sort id it stands for; both the initial check and the
        // click handler look up through this map.
        val toggle = mapOf(
            binding.sortRelevant to R.id.ymnc_filter_sort_relevant,
            binding.sortPopularity to R.id.ymnc_filter_sort_popularity_sc,
            binding.sortLatest to R.id.ymnc_filter_sort_publish_desc,
            binding.sortPriceLowToHigh to R.id.ymnc_filter_sort_price_asc,
            binding.sortPriceHighToLow to R.id.ymnc_filter_sort_price_desc,
            binding.sortRatingHighToLow to R.id.ymnc_filter_sort_product_rating,
            binding.sortRatingCountHighToLow to R.id.ymnc_filter_sort_product_rating_count
        )

        // Checks the button whose id matches the default; if none matches, nothing starts checked
        // but selectedSortId still holds the default.
        toggle.entries.firstOrNull { it.value == defaultSortId }
            ?.key
            ?.isChecked = true

        // Keeps the buttons mutually exclusive by hand: it records the tapped button's sort id and
        // unchecks every other button.
        val changeToggle = View.OnClickListener {
            // Every key of the map gets this listener, so the lookup finds the tapped button.
            selectedSortId = toggle[it]

            toggle.forEach { (key, _) ->
                if (key == it) return@forEach
                if (key.isChecked) {
                    key.isChecked = false
                }
            }
        }

        toggle.forEach { (key, _) -> key.setOnClickListener(changeToggle) }

        binding.submit.setOnClickListener {
            val sortId = selectedSortId ?: return@setOnClickListener
            // With no listener set, submit still closes the dialog but reports nothing.
            onFilterConfirmListener?.onFiltersConfirmed(sortId)
            dismiss()
        }

        // Closing from the toolbar discards the choice without calling the listener.
        binding.toolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val ARG_DEFAULT_SORT_ID = "default_sort_id"
        private const val STATE_SELECTED_SORT_ID = "selected_sort_id"

        @JvmStatic
        fun newInstance(@IdRes defaultSortId: Int) = StoPromotionFilterDialogFragment().apply {
            arguments = bundleOf(ARG_DEFAULT_SORT_ID to defaultSortId)
        }
    }
}
