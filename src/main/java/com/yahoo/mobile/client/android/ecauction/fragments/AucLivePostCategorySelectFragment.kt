/*
 * Shows a modal list of live-post categories as radio buttons and reports the confirmed choice to
 * the parent fragment. newInstance puts any previous category into the arguments, and the view
 * model factory receives those arguments. onViewCreated observes the view model, and
 * initCategories builds the buttons, asks the view model to restore the earlier choice, and only
 * then attaches the checked-change listener. A checked button goes to updateSelectedLiveCategory,
 * and the view model's selectedLiveCategory comes back to onCheckedChanged, which checks the
 * button and enables confirm. Confirm reads the category from the button's tag, notifies the
 * parent and dismisses.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLivePostCategorySelectionBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePostCategorySelectFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.mango.core.R as MangoR
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class AucLivePostCategorySelectFragment :
    AucModalDialogFragment(), RadioGroup.OnCheckedChangeListener {

    companion object {
        /**
         * Passed to ErrorHandleUtils in showError.
         */
        private const val TAG = "LivePostCategorySelectFragment"

        /**
         * Create a new instance of [AucLivePostCategorySelectFragment].
         *
         * @param liveCategory [ECLiveCategory] The previous selected live category in order to reserve
         * user's action on this page. Can be null if this is the first time user open this page for
         * current live post.
         */
        fun newInstance(liveCategory: ECLiveCategory?): AucLivePostCategorySelectFragment =
            AucLivePostCategorySelectFragment().apply {
                // The bundle is set even when liveCategory is null, so requireArguments in the
                // view model factory finds arguments; only the key is absent.
                arguments = Bundle().apply {
                    if (liveCategory != null) {
                        putParcelable(
                            "key_prev_selected_live_category",
                            liveCategory
                        )
                    }
                }
            }
    }

    /**
     * To be notified once there action triggers.
     */
    interface EventListener {
        /**
         * One of the category has been proceed.
         */
        fun onLiveCategoryConfirmed(liveCategory: ECLiveCategory?)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: AucFragmentLivePostCategorySelectionBinding? = null
    private val binding: AucFragmentLivePostCategorySelectionBinding
        get() = _binding!!

    /**
     * The factory gets the fragment arguments, which is how the previous category from newInstance
     * reaches the view model.
     */
    private val viewModel: AucLivePostCategorySelectFragmentViewModel by viewModels {
        AucLivePostCategorySelectFragmentViewModel.Factory(requireArguments())
    }

    /**
     * Each button's view id is the SparseArray key, so the id that the RadioGroup reports to
     * onCheckedChanged(RadioGroup, Int) is the same key handed to updateSelectedLiveCategory.
     */
    private fun initCategories(liveCategories: SparseArray<ECLiveCategory>) {
        val context = requireContext()
        val optionHeight = pixelSize(R.dimen.auc_live_post_category_option_height)
        // One LayoutParams instance is shared by every button.
        val layoutParams = RadioGroup.LayoutParams(MATCH_PARENT, optionHeight)
        val optionPadding = pixelSize(R.dimen.auc_common_padding)
        // Already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling it twice.
        val textSize = pixelSize(MangoR.dimen.common_font_size_14sp).toFloat()

        val text1Color = context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        for (i in 0 until liveCategories.size()) {
            val liveCategory = liveCategories.valueAt(i)
            // Null values are skipped, so their keys get no button.
            if (liveCategory != null) {
                val viewId = liveCategories.keyAt(i)
                val categoryOptionRadioButton = RadioButton(context).apply {
                    id = viewId
                    text = liveCategory.name
                    this.layoutParams = layoutParams
                    setTextColor(text1Color)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    // Remove default radio button
                    buttonDrawable = null
                    // Add a drawable end
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        drawable(R.drawable.auc_icon_radio_button_checked_state_selector, context),
                        null
                    )
                    setPadding(
                        optionPadding,
                        0,
                        optionPadding,
                        0
                    )
                }
                binding.categoryOptionGroup.addView(categoryOptionRadioButton)
            }
        }

        // Restoring before the listener is attached means a selection delivered during this call
        // checks its button without calling back into updateSelectedLiveCategory.
        viewModel.restorePreviousSelectedCategoryIfAny()
        binding.categoryOptionGroup.setOnCheckedChangeListener(this)
    }

    /**
     * If no button has the selected viewId, findViewById returns null and only the confirm button
     * is updated. Setting isChecked on a button already checked by the user changes nothing, so
     * the group does not report it again.
     */
    private fun onCheckedChanged(selectedLiveCategory: AucLivePostCategorySelectFragmentViewModel.SelectedLiveCategory) {
        // Check the radio button
        binding.categoryOptionGroup.findViewById<RadioButton>(selectedLiveCategory.viewId)?.apply {
            isChecked = true
        }

        binding.confirmButton.apply {
            // The tag carries the chosen category to onSelectedLiveCategoryConfirmed.
            tag = selectedLiveCategory.liveCategory
            isEnabled = true
            isActivated = true
        }
    }

    private fun onSelectedLiveCategoryConfirmed() {
        // With no selection yet the tag is null and the dialog stays open.
        val liveCategory = binding.confirmButton.tag as? ECLiveCategory ?: return
        // Only a parent fragment implementing EventListener is told; otherwise the dialog just
        // dismisses.
        val eventListener = parentFragment as? EventListener
        eventListener?.onLiveCategoryConfirmed(liveCategory)
        dismiss()
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Adjust header padding for system top-bar.
        binding.header.apply {
            // Example: a 24px top inset pushes the header content 24px down.
            setPadding(paddingLeft, systemBarsInsets.top, paddingRight, paddingBottom)
            (layoutParams as ConstraintLayout.LayoutParams).run {
                // With that 24px inset and a 56px action bar, the header becomes 80px tall.
                height = systemBarsInsets.top + ECSuperViewUtils.actionBarHeight
                // Reassigning layoutParams makes the view apply the changed height.
                layoutParams = this
            }
        }
        // Adjust floating action button for system bottom-bar.
        binding.confirmButton.apply {
            (layoutParams as ConstraintLayout.LayoutParams).run {
                setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    systemBarsInsets.bottom + getDpInt(8)
                )
                layoutParams = this
            }
        }

        // Returning CONSUMED stops these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentLivePostCategorySelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The listener is detached while the binding still exists, before _binding is cleared.
        binding.categoryOptionGroup.setOnCheckedChangeListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Finish this flow while cancelled and give no action.
        binding.ivCancel.getThrottle().setOnClickListener { dismiss() }

        binding.confirmButton.apply {
            // The button stays disabled until onCheckedChanged receives a selection.
            isEnabled = false
            isActivated = false
            getThrottle().setOnClickListener { onSelectedLiveCategoryConfirmed() }
        }

        // Observing with viewLifecycleOwner stops delivery after onDestroyView, when binding is no
        // longer valid.
        viewModel.liveCategories.observe(viewLifecycleOwner, ::initCategories)
        viewModel.selectedLiveCategory.observe(viewLifecycleOwner, ::onCheckedChanged)
        // Simple error handling.
        viewModel.error.observe(viewLifecycleOwner, ::showError)
    }

    fun showError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        // The view model resolves the id to a category and publishes it through
        // selectedLiveCategory.
        viewModel.updateSelectedLiveCategory(id)
    }
}
