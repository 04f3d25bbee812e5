/*
 * Full-screen dialog that lets the user pick one sort option and reports the chosen sort id to a
 * registered listener on submit. The caller passes the starting sort id through newInstance.
 * onCreate reads that id and restores any selection saved by onSaveInstanceState. onViewCreated
 * then maps each option view to its sort id, checks the matching option and wires the clicks.
 * selectedSortId is the state shared by the option clicks, the submit button and state saving, and
 * the view binding is valid only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPromotionFilterDialogBinding

/**
 * Dialog that allows the user to select preferred sort option result.
 */
class ECPromotionFilterDialogFragment : DialogFragment() {

    /**
     * Interface to register on the result confirmation event.
     */
    interface OnFilterConfirmListener {
        /**
         * Receives the sortOptions id of the option last clicked, or the starting id if no option
         * was clicked.
         */
        fun onFiltersConfirmed(sortId: Int)
    }

    private var _binding: StoFragmentPromotionFilterDialogBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, while _binding is null.
     */
    private val binding get() = _binding!!

    private var defaultSortId: Int = 0
    private var selectedSortId: Int? = null
    private var onFilterConfirmListener: OnFilterConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.Theme_ECStore_Dialog_FullScreen,
        )

        // Fails with IllegalStateException when no arguments were set, so the dialog must come
        // from newInstance; a missing key yields 0.
        defaultSortId = checkNotNull(arguments) { "defaultSortId is missing" }
            .getInt(ARG_DEFAULT_SORT_ID)

        // A saved selection wins over the default: with default 5 and a saved 3, the selection
        // starts at 3; with no saved state or no saved key, it is 5.
        selectedSortId = savedInstanceState?.getInt(STATE_SELECTED_SORT_ID, defaultSortId) ?: defaultSortId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = StoFragmentPromotionFilterDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedSortId?.let { outState.putInt(STATE_SELECTED_SORT_ID, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireDialog().window?.setWindowAnimations(R.style.Widget_ECStoreStyle_Dialog_FullScreen_Animation)

        val sortOptions = mapOf(
            binding.sortRelevant to R.id.ymnc_filter_sort_relevant,
            binding.sortPopularity to R.id.ymnc_filter_sort_popularity_sc,
            binding.sortLatest to R.id.ymnc_filter_sort_publish_desc,
            binding.sortPriceLowToHigh to R.id.ymnc_filter_sort_price_asc,
            binding.sortPriceHighToLow to R.id.ymnc_filter_sort_price_desc,
            binding.sortRatingHighToLow to R.id.ymnc_filter_sort_product_rating,
            binding.sortRatingCountHighToLow to R.id.ymnc_filter_sort_product_rating_count,
        )

        // check the option matching the default sort (if any)
        sortOptions.entries.find { entry -> entry.value == defaultSortId }?.key?.isChecked = true

        // keep only the clicked option checked
        val onRadioClickListener = View.OnClickListener { clickedView ->
            selectedSortId = sortOptions[clickedView]
            // Unchecks every other option, so after a click at most one option stays checked.
            sortOptions.keys.forEach {
                if (it != clickedView && it.isChecked) {
                    it.isChecked = false
                }
            }
        }
        sortOptions.keys.forEach { it.setOnClickListener(onRadioClickListener) }

        // selectedSortId is set from saved state or defaultSortId in onCreate, and a click sets it to a value
        // from sortOptions, so this only skips the callback if the map lookup ever returns null.
        binding.submit.setOnClickListener { selectedSortId?.also {
            onFilterConfirmListener?.onFiltersConfirmed(it)
            dismiss()
        } }

        binding.toolbar.apply {
            context.setTheme(R.style.Widget_ECStoreStyle_ActionBar)
            setNavigationOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The listener is held only in this field and is not saved, so after the dialog is recreated
     * it is null until set again, and submit then only dismisses.
     */
    fun setOnFilterConfirmListener(onFilterConfirmListener: OnFilterConfirmListener?) {
        this.onFilterConfirmListener = onFilterConfirmListener
    }

    companion object {
        private const val ARG_DEFAULT_SORT_ID = "default_sort_id"
        private const val STATE_SELECTED_SORT_ID = "selected_sort_id"

        @JvmStatic
        fun newInstance(defaultSortId: Int) = ECPromotionFilterDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_DEFAULT_SORT_ID, defaultSortId)
            }
        }
    }
}
