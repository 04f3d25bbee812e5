/*
 * Shows a category picker, written in Compose, inside the shared post modal dialog layout. The
 * arguments bundle carries the post data model and optional suggested category paths, and the view
 * model factory is built from both. Confirming stores the view model's picked item on the post
 * data model, then runs the base confirm. Cancelling first lets the view model handle the press.
 * The confirm button's enabled state follows a flow from the view model.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.composable.CategoryPickerScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AucComposePostCategoryPickerFragment : AucPostBaseModalDialogFragment() {

    companion object {
        const val TAG = "AucComposePostCategoryPickerFragment"
        /**
         * Each suggested path is a list of categories, so this key holds a list of lists.
         */
        private const val ARG_SUGGESTED_CATEGORY_PATHS = "arg_suggested_category_paths"

        fun  newInstance(
            postDataUiModel: AucPostDataUiModel,
            suggestedCategoryPaths: List<List<NevecCategory>>?
        ) =
            AucComposePostCategoryPickerFragment().apply {
                // These keys must match the ones the getters below read, and "key_post_data_model"
                // appears as a literal in both places.
                arguments = bundleOf(
                    "key_post_data_model" to postDataUiModel,
                    ARG_SUGGESTED_CATEGORY_PATHS to suggestedCategoryPaths
                )
            }
    }

    override val sourceTag: String
        get() = TAG

    /**
     * The view model is created lazily, so its factory reads the arguments on first access and
     * needs them to be set by then.
     */
    private val viewModel: AucPostCategoryPickerFragmentViewModel by viewModels {
        AucPostCategoryPickerFragmentViewModel.Factory(
            postDataUiModel,
            suggestedCategoryPaths
        )
    }

    /**
     * Reads the bundle on every access, and the result is null when no paths were passed. The cast
     * is unchecked because only the raw List class is given as the element type.
     */
    @Suppress("UNCHECKED_CAST")
    private val suggestedCategoryPaths: List<List<NevecCategory>>?
        get() = BundleCompat.getParcelableArrayList(
            requireArguments(),
            ARG_SUGGESTED_CATEGORY_PATHS, List::class.java) as List<List<NevecCategory>>?

    override fun getTheme(): Int {
        return R.style.Theme_ECAuction_Dialog_Category
    }

    override val postDataUiModel: AucPostDataUiModel
        get() {
            // A missing post data model throws IllegalStateException through error().
            val dataModel = BundleCompat.getParcelable(
                requireArguments(),
                "key_post_data_model",
                AucPostDataUiModel::class.java
            )
                ?: error(" can not get PostDataModel")
            return dataModel
        }

    override fun setTitle(textView: TextView) {
        textView.text = string(R.string.auc_mainpost_categorypicker_title)
    }

    override fun onCancelButtonClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The base cancel runs only when the view model reports that it did not handle the
            // press.
            if(viewModel.onHandleBackPressed()) {
                // back press was handled by the view model
            } else {
                super.onCancelButtonClicked()
            }
        }
    }

    override fun onConfirmButtonClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The item is assigned before the base confirm, so the base confirm sees the updated
            // model.
            postDataUiModel.categoryPickerItem = viewModel.prepareCategoryPickerItem()
            super.onConfirmButtonClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        val binding = AucFragmentPostModalBaseBinding.bind(superView)
        // Hides the base content container so that only the compose view shows the picker.
        binding.vgPostModelBaseContent.isGone = true
        binding.composeView.apply {
            isVisible = true
            // The composition is disposed when the fragment's view tree is destroyed, not when the
            // fragment itself is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    CategoryPickerScreen(viewModel = viewModel)
                }
            }
        }
        return superView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelView.setOnClickListener {
            dismiss()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The button starts disabled, and collectLatest then applies each enabled value the
            // view model emits.
            activateConfirmButton(false)
            viewModel.confirmButtonActivatedState.collectLatest {
                activateConfirmButton(it)
            }
        }
    }
}
