/*
 * A modal dialog that lets the user pick at most one product location for a post. At view creation
 * it builds, for each region, a title, a three-column grid of checkbox items and a divider. The
 * current choice lives in a companion field that is seeded from the post data model in onCreate.
 * Each item click updates that field and the model together, then turns the confirm button on or
 * off. Confirming while the button is activated pushes the model's location into preference
 * history before the base class handles the confirm.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.adapters.AucLocationPickerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainPostLocationPickerBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.ECGridView
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationRegion
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

@StabilityInferred(parameters = 0)
class AucPostLocationPickerFragment : AucPostBaseModalDialogFragment() {

    companion object {
        const val TAG = "AucPostLocationPickerFragment"

        /**
         * Because this sits in the companion, every instance of the fragment in the process shares
         * one selection. onCreate overwrites it from each instance's post model.
         */
        private var productLocation: LocationType? = null

        fun newInstance(postDataUiModel: AucPostDataUiModel?): AucPostLocationPickerFragment {
            val locationPicker = AucPostLocationPickerFragment()
            // The getter for postDataUiModel reads the model back under this key. A null model can
            // be stored here, but the getter then throws.
            locationPicker.arguments = bundleOf("key_post_data_model" to postDataUiModel)
            return locationPicker
        }
    }

    private var _binding: AucMainPostLocationPickerBinding? = null
    /**
     * This is only valid between onCreateView and onDestroyView. Outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    /**
     * Group the available locations by [LocationRegion], ordered by region
     */
    private val geoMap = LocationType.entries.sortedWith(
        LocationTypeComparator()
    ).groupBy { it.region }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared selection is seeded here so that the adapter can pre-check the saved item and
        // onViewCreated can set the initial button state.
        productLocation = postDataUiModel.location
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The picker layout is inflated into the base dialog's content container, found inside the
        // root view that the superclass returns.
        _binding = AucMainPostLocationPickerBinding.inflate(
            inflater,
            rootView.findViewById(R.id.vg_post_model_base_content)
        )

        val sectionTitleMargin = pixelSize(R.dimen.auc_margin_item_large)
        val interimMargin = pixelSize(R.dimen.auc_margin_item)
        val sectionTitleTextSize = pixelSize(R.dimen.text_size_16)
        // Location region title uses text secondary color
        val regionTitleColor = requireContext().getStyledAttrs().getColor(R.attr.aucTextSecondary)
        val divider = color(R.color.auc_item_divider_color)

        // geoMap preserves the sorted order, so regions are appended in ordinal order. Each region
        // adds exactly three children: a title, a grid and a 1px divider, so the last region also
        // ends with a divider.
        for ((locationRegion, locations) in geoMap) {
            // Location Region Title
            TextView(activity).also {
                it.setText(locationRegion.resourceId)
                it.setPadding(sectionTitleMargin, sectionTitleMargin, 0, interimMargin)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sectionTitleTextSize.toFloat())
                it.setTextColor(regionTitleColor)
                it.gravity = Gravity.LEFT
                it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }.let { binding.mainPostLocationPicker.addView(it) }

            // Location items' grid view
            ECGridView(requireContext()).also {
                // The adapter receives the selection as it stands when the view is built, so only
                // that item starts checked.
                val locationAdapter = AucLocationPickerAdapter(requireContext(), locations, productLocation)

                it.numColumns = 3
                it.verticalSpacing = interimMargin
                it.horizontalSpacing = interimMargin
                it.setPadding(sectionTitleMargin, 0, sectionTitleMargin, sectionTitleMargin)
                it.isExpanded = true
                it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                it.adapter = locationAdapter

                it.setOnItemClickListener { _, view, _, _ ->
                    val checkbox = view as CheckBox
                    val item = checkbox.tag as LocationType
                    // toggleOn is read before the checkbox is flipped on the line near the end of
                    // this block. For example, if A is selected and the user clicks unchecked B, A
                    // is unchecked, B is stored and checked, and confirm turns on. Clicking the
                    // checked B instead clears the selection, resets the model location, unchecks
                    // B and turns confirm off.
                    val toggleOn = !checkbox.isChecked

                    if (toggleOn) {
                        // findViewWithTag searches the whole picker container, so a previous
                        // choice in another region's grid is unchecked too. This works only
                        // because every item view is tagged with its LocationType.
                        if (productLocation != null && productLocation != item) {
                            // find and toggle off the current selected checkbox
                            binding.mainPostLocationPicker
                                .findViewWithTag<View>(productLocation)
                                .let { checkBox -> (checkBox as CheckBox).isChecked = false }
                        }
                        // toggle on the selected location item
                        productLocation = item
                        postDataUiModel.location = item
                    } else {
                        productLocation = null
                        postDataUiModel.resetLocation()
                    }

                    checkbox.toggle()
                    // The confirm button's activated state always mirrors whether a location is
                    // currently selected.
                    activateConfirmButton(productLocation != null)
                }

                // Keep focus away from the grid's items
                it.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            }.let { binding.mainPostLocationPicker.addView(it) }

            // Divider
            View(activity).also {
                it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 1)
                it.setBackgroundColor(divider)
            }.let { binding.mainPostLocationPicker.addView(it) }
        }

        return rootView
    }

    override fun setTitle(textView: TextView) =
        textView.setText(R.string.auc_mainpost_product_location_picker_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This sets the button state from the seeded selection before the user makes any click.
        activateConfirmButton(productLocation != null)
    }

    override fun onDestroyView() {
        // The binding is released so the dropped view hierarchy is not kept alive while the
        // fragment itself persists.
        _binding = null
        super.onDestroyView()
    }

    override fun onConfirmButtonClicked() {
        // History is pushed only when the button is activated, that is, when a location is
        // selected.
        if (confirmButton.isActivated) pushPostLocationHistory()
        super.onConfirmButtonClicked()
    }

    private fun pushPostLocationHistory() =
        postDataUiModel.location?.let { PreferenceUtils.pushPostLocationHistory(it) }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Bottom padding equals the system bars' bottom inset plus a fixed extra space, so the
        // last region can scroll clear of both.
        binding.scrollview.updatePadding(
            bottom = systemBars.bottom + pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
        )
        return super.onApplyWindowInsets(v, insets)
    }

    override val sourceTag: String
        get() = TAG

    /**
     * Orders location types by the ordinal of their region; a missing type or region sorts first.
     */
    @StabilityInferred(parameters = 1)
    class LocationTypeComparator : Comparator<LocationType?> {
        /**
         * A null type or region maps to -1, so it sorts before the region with ordinal 0. Types
         * within the same region compare equal, and the stable sort keeps them in declaration
         * order.
         */
        override fun compare(o1: LocationType?, o2: LocationType?) =
            (o1?.region?.ordinal ?: -1).compareTo(o2?.region?.ordinal ?: -1)
    }

    /**
     * The model is read from the arguments on every access. If it is absent, this throws
     * IllegalStateException.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = BundleCompat.getParcelable(requireArguments(), "key_post_data_model", AucPostDataUiModel::class.java)
            ?: error(" can not get PostDataModel")
}
