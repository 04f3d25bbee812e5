/*
 * Shows a modal where the seller picks the store's custom categories, drawing a Compose screen
 * inside the base modal layout in place of its usual content. The view model is built lazily from
 * the fragment arguments, which newInstance fills, so the fragment needs those arguments before
 * the view model or postDataUiModel is first read. onCreateView swaps the base content for the
 * compose view, then onViewCreated keeps the confirm button in step with the view model's
 * activation flow.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.yahoo.mobile.client.android.ecauction.composable.post.CustomCategoryPickerScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCustomCategoryPickerFragmentViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Fragment used for picking custom categories for store
 */
class AucPostCustomCategoryPickerFragment : AucPostBaseModalDialogFragment() {

    /**
     * requireArguments throws if no arguments were set, so creating the fragment without
     * newInstance fails on first access of the view model.
     */
    private val viewModel: AucPostCustomCategoryPickerFragmentViewModel by viewModels {
        AucPostCustomCategoryPickerFragmentViewModel.Factory(requireArguments())
    }

    override val sourceTag: String
        get() = TAG

    override val postDataUiModel: AucPostDataUiModel
        get() = viewModel.postDataUiModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val binding = AucFragmentPostModalBaseBinding.bind(view)
        // The base content group is hidden so that only the Compose screen fills the modal body.
        binding.vgPostModelBaseContent.visibility = View.GONE
        binding.composeView.apply {
            visibility = View.VISIBLE
            // Ties the composition to the view's lifecycle rather than the fragment's, so it is
            // disposed whenever the view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(darkTheme = false) {
                    CustomCategoryPickerScreen(viewModel.customCategories, viewModel)
                }
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // The button starts disabled until the flow emits; the collection runs in the view
            // lifecycle scope and stops with the view.
            activateConfirmButton(false)
            viewModel.confirmButtonActivatedState.collectLatest { activated ->
                activateConfirmButton(activated)
            }
        }
    }

    override fun setTitle(textView: TextView) {
        textView.setText(R.string.auc_mainpost_custom_category_picker_title)
    }

    companion object {
        const val TAG = "AucPostCustomCategoryPickerFragment"

        /**
         * Create a new instance of [AucPostCustomCategoryPickerFragment] with data
         */
        fun newInstance(
            postDataUiModel: AucPostDataUiModel,
            customCategories: List<AucCustomCategories.CustomCategory>
        ) = AucPostCustomCategoryPickerFragment().apply {
            // These two keys form the bundle that the view model factory receives through
            // requireArguments.
            arguments = bundleOf(
                "key_post_data_model" to postDataUiModel,
                "arg_store_custom_categories" to customCategories
            )
        }
    }
}
