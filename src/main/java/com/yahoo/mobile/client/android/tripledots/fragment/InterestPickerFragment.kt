/*
 * Shows a non-dismissable bottom sheet of interest chips, pre-checked from the categories the view
 * model loads. Done sends the checked category ids to the view model. When the view model reports
 * a non-empty updated list, the sheet publishes it as a fragment result and closes. Skip records
 * that the picker was shown and closes without a result. Every chip toggle re-evaluates whether
 * Done is enabled.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentInterestPickerBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.InterestPickerViewModel
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategory
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.InterestTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

class InterestPickerFragment : BottomSheetDialogFragment(R.layout.tds_fragment_interest_picker) {

    companion object {
        /**
         * Listeners for the picked categories must register with this constant's value, not its
         * name.
         */
        const val REQUEST_KEY_INTEREST_LIST = "REQUEST_KEY_COMMUNITY_LIST"
    }

    /**
     * Wraps the result bundle; the no-argument form starts an empty bundle for writing a new
     * result.
     */
    class ResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var categories by ParcelableListArg<DeclaredCategory>()
    }

    private val binding by viewBinding(TdsFragmentInterestPickerBinding::bind)
    private val tracker: InterestTracker = InterestTracker(lifecycle)
    private val viewModel by viewModels<InterestPickerViewModel>()

    // Category id to the chip that selects it
    private val chipsWithIds by lazy {
        // Lazy because binding exists only once the view is created, so first access must come
        // from onViewCreated or later. mapOf keeps insertion order, so ids and chip labels are
        // always iterated in this order.
        mapOf(
            "fdd7209a-ec03-4b1e-aba3-62e2bd5f9827" to binding.tdsInterestChip3c,
            "1226fa4b-8657-46c5-bef9-2afd11a1402c" to binding.tdsInterestChipLife,
            "2bb452a9-8cf8-433d-89c0-582f9cd54378" to binding.tdsInterestChipFashion,
            "53fd990f-f86d-441a-8393-eff7ebee19ca" to binding.tdsInterestChipCharity,
            "16f5682a-00f6-442d-9510-0853ecbcc726" to binding.tdsInterestChipFamily,
            "24b6f532-716e-4a65-b304-a41c105d1590" to binding.tdsInterestChipSport,
            "fb896056-70a4-4947-bc3a-9cfe0cf3a2b6" to binding.tdsInterestChipFood
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_RoundedBottomSheetDialog)
        setCancelable(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as? BottomSheetDialog)?.behavior?.let {
                it.isDraggable = false
                it.skipCollapsed = true
                // Together with skipCollapsed and isDraggable = false, the sheet opens fully
                // expanded and cannot be dragged or collapsed.
                it.state = BottomSheetBehavior.STATE_EXPANDED
            }
            setCancelable(false)
            // With cancel disabled on both the fragment and the dialog, only Skip or a successful
            // update closes the sheet.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        // Clones the inflater so the layout inflates against the themed context.
        return defaultInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.interestCategories.observe(viewLifecycleOwner) { categories ->
            chipsWithIds.forEach {
                // A chip is checked only if its id is in the list. For example, a list holding
                // just the Life and Food ids unchecks the other five. Ids not in the map are
                // ignored.
                it.value.isChecked = categories.find { category -> category.categoryId == it.key } != null
            }
        }
        viewModel.updatedCategories.observe(viewLifecycleOwner) { categories ->
            if (categories.isNotEmpty()) {
                ResultArgs().also {
                    it.categories = categories
                    setFragmentResult(REQUEST_KEY_INTEREST_LIST, it.bundle)
                }.run { dismissAllowingStateLoss() }
            }
        }

        binding.tdsInterestDone.throttle.setOnClickListener {
            // Ids and labels filter the same ordered map, so they line up. mapNotNull drops chips
            // whose text is null, so the logged labels can be fewer than the submitted ids.
            val checkedIds =
                chipsWithIds.filter { it.value.isChecked }.keys
            chipsWithIds.filter { it.value.isChecked }.values
                .mapNotNull { it.text }.run {
                    viewModel.updateInterestCategories(checkedIds.toList())
                    tracker.logP13nCategoryPanelClick(
                        linkName = TrackLinkName.Submit.i13nValue,
                        categories = this.joinToString(separator = ",")
                    )
                }
        }

        binding.tdsInterestSkip.throttle.setOnClickListener {
            // Only the Skip path sets this preference here.
            PreferenceUtils.setInterestPickerShown()
            tracker.logP13nCategoryPanelClick(linkName = TrackLinkName.Skip.i13nValue)
            dismissAllowingStateLoss()
        }

        chipsWithIds.forEach {
            // The observer's programmatic isChecked changes also trigger this listener, so
            // restored selections refresh Done as well.
            it.value.setOnCheckedChangeListener { _, _ -> updateDoneButtonEnabled() }
        }

        // Fetches only after the observers are registered, so the loaded categories reach them.
        viewModel.fetchInterestCategories()
        tracker.logP13nCategoryPanelView()
    }

    private fun updateDoneButtonEnabled() {
        // Done stays enabled while at least one chip is checked. Unchecking the last chip disables
        // it.
        binding.tdsInterestDone.isEnabled = chipsWithIds.values.firstOrNull { chip -> chip.isChecked } != null
    }
}
