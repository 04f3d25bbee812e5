/*
 * Shows a dialog where the user picks one category from a group of chips, reading and writing
 * through a view model shared with the parent fragment. onViewCreated builds one chip per category
 * in the view model's list, stores the category object as the chip's tag, and pre-checks the chip
 * whose id matches the current category. When the dialog closes, onDismiss reads the checked
 * chip's tag and passes it to setCategory.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.material.chip.Chip
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentGroupChannelEditorCategoryBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.GroupChannelEditorViewModel
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCategory
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge

class GroupChannelEditorCategoryPickerFragment : DialogFragment(R.layout.tds_fragment_group_channel_editor_category) {
    private val binding by viewBinding(TdsFragmentGroupChannelEditorCategoryBinding::bind)
    /**
     * Scoped to the parent fragment, so the editor that opened this dialog sees the chosen
     * category; requireParentFragment throws if this dialog has no parent fragment.
     */
    private val viewModel by viewModels<GroupChannelEditorViewModel>(ownerProducer = { requireParentFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog_AdjustResize)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        enableEdgeToEdge(dialog.window)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The checked chip carries its category as the tag
        val selectedCategory = binding.tdsGroupChannelEditorCategoryChipGroup
            .findViewById<Chip>(binding.tdsGroupChannelEditorCategoryChipGroup.checkedChipId)
            ?.tag as? PapiCategory
        // With no checked chip, or a tag that is not a PapiCategory, the current category is left
        // unchanged.
        selectedCategory?.let {
            viewModel.setCategory(it)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Inflating through the TDS-styled context gives this dialog's views the library's theme.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    @SuppressLint("UseGetLayoutInflater")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsIvGroupChannelEditorCategoryBack.getEdgeToEdgeModifier().fitsSystemBarsByMargin(top = true, bottom = true)
        binding.tdsGroupChannelEditorCategoryChipGroup.getEdgeToEdgeModifier().fitsSystemBarsByMargin(left = true, right = true)

        // The list is read once, not observed, so a null value at this point adds no chips.
        viewModel.categories.value?.forEach {
            val chip = (LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.tds_view_group_channel_editor_category_chip,
                    binding.tdsGroupChannelEditorCategoryChipGroup,
                    false
                ) as Chip)
                .apply {
                    // A unique id is needed for the ChipGroup's checkedChipId, which onDismiss
                    // looks up.
                    id = View.generateViewId()
                    isChecked = it.id == viewModel.category.value?.id
                    text = it.name
                    tag = it
                }
            binding.tdsGroupChannelEditorCategoryChipGroup.addView(chip)
        }

        // Dismissing here also runs onDismiss, so leaving by the back button saves the checked
        // category.
        binding.tdsIvGroupChannelEditorCategoryBack.getThrottle().setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
