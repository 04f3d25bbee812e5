/*
 * Hosts a modal dialog that edits a listing's specs over two Compose pages, a spec editor and a
 * price and amount page, and switches between them when the view model's page state changes. User
 * actions go to AucPostSpecEditorFragmentViewModel, which is built from the fragment arguments.
 * The fragment collects the view model's flows to toggle the confirm button, open the image
 * picker, photo editor and web page child dialogs, show toasts, and dismiss itself. Finished photo
 * edits arrive as a sticky event that is observed only between onStart and onStop. On confirm, the
 * updated post data is both posted as an event and set as the fragment result under TAG.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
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
import com.yahoo.mobile.client.android.ecauction.composable.AucListingSpecEditorScreen
import com.yahoo.mobile.client.android.ecauction.composable.SetSpecPriceAmountScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.SpecEditPageType
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class AucComposePostSpecEditorFragment : AucPostBaseModalDialogFragment(),
    AucPostSpecImagePickerFragment.EventListener {

    companion object {
        const val TAG = "AucComposePostSpecEditorFragment"

        /**
         * Bundle key for the premium flag; isPremiumMember reads it back with a default of false.
         */
        private const val ARG_IS_PREMIUM_MEMBER = "arg_booth_info"
        private const val TAG_SPEC_IMAGE_PICKER = "auc_listing_spec_image_picker"
        private const val TAG_SPEC_IMAGE_EDITOR = "auc_listing_spec_image_editor"

        /**
         * The whole bundle goes to the view model factory, and postDataUiModel reads
         * "key_post_data_model" back, so these keys must match on both sides.
         */
        fun newInstance(
            postDataUiModel: AucPostDataUiModel,
            isPremiumMember: Boolean,
            isEditMode: Boolean,
            specEditPageType: SpecEditPageType
        ) = AucComposePostSpecEditorFragment().apply {
            arguments = bundleOf(
                "key_post_data_model" to postDataUiModel,
                ARG_IS_PREMIUM_MEMBER to isPremiumMember,
                "key_is_in_edit_mode" to isEditMode,
                "key_spec_edit_page_type" to specEditPageType
            )
        }
    }

    /**
     * Created lazily from requireArguments(), so it must not be touched before the arguments are
     * set, which newInstance does.
     */
    private val viewModel by viewModels<AucPostSpecEditorFragmentViewModel> {
        AucPostSpecEditorFragmentViewModel.Factory(requireArguments())
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: AucFragmentPostModalBaseBinding? = null
    private val binding: AucFragmentPostModalBaseBinding
        get() = _binding!!

    /**
     * Holds the sticky-event subscription: onStart adds it and onStop clears it, so photo-edit
     * events are handled only while the fragment is started.
     */
    private val eventJob = CompositeJob()

    private fun isPremiumMember() =
        requireArguments().getBoolean(ARG_IS_PREMIUM_MEMBER, false)

    private fun launchApplyStoreServiceWebPageDialogFragment(url: String) {
        AucWebPageDialogFragment.newInstance("", url)
            .apply {
                // Inside apply, hashCode() belongs to the new web page fragment, so each launch is
                // shown under its own tag.
                show(this@AucComposePostSpecEditorFragment.childFragmentManager, hashCode().toString())
            }
    }

    private fun launchSpecImageEditor(specPhoto: ECEditPhoto) {
        // Shown as a child dialog under a fixed tag.
        AucPhotoEditorFragment.newInstance(specPhoto, 1, 1)
            .show(childFragmentManager, TAG_SPEC_IMAGE_EDITOR)
    }

    private fun launchSpecImagePicker(specValue: String, specPhoto: ECEditPhoto) {
        // The picker's selection comes back through onListingSpecImageSelected, which this
        // fragment implements.
        AucPostSpecImagePickerFragment.newInstance(specValue, specPhoto)
            .show(childFragmentManager, TAG_SPEC_IMAGE_PICKER)
    }

    private fun navigateToListingSpecEditorScreen() {
        // Unlike the price page, content is set from a coroutine in the view lifecycle scope, so
        // it is skipped if the view is destroyed before the coroutine runs.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.composeView.also {
                it.visibility = View.VISIBLE
                // The composition is disposed with the view tree's lifecycle. Calling setContent
                // again replaces whichever page was shown before.
                it.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                it.setContent {
                    AuctionTheme(false) {
                        AucListingSpecEditorScreen(
                            viewModel = viewModel,
                            isPremiumMember = isPremiumMember()
                        )
                    }
                }
            }
        }
    }

    private fun navigateToSetSpecPriceAmountScreen() {
        binding.composeView.also {
            it.visibility = View.VISIBLE
            it.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            it.setContent {
                AuctionTheme(false) {
                    SetSpecPriceAmountScreen(viewModel = viewModel)
                }
            }
        }
    }

    /**
     * Only FinishPhotoEditing is acted on; other events are ignored.
     */
    private fun onStickyEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishPhotoEditing -> {
                // Removed before it is forwarded, so the event is consumed once and is not
                // delivered again on the next onStart.
                AucEventManager.removeStickyEvent(AucStickyEventType.FinishPhotoEditing)
                viewModel.onFinishPhotoEditing(event.editPhoto)
            }

            else -> {
            }
        }
    }

    /**
     * Read from the arguments on each access; throws if the bundle lacks the model.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = BundleCompat.getParcelable(
            requireArguments(),
            "key_post_data_model",
            AucPostDataUiModel::class.java
        ) ?: throw IllegalStateException(" can not get PostDataModel")

    override fun onCancelButtonClicked() {
        // Passes true here, while the dialog's back key calls the no-argument overload; the
        // outcome comes back through backState.
        viewModel.onBackPressed(true)
    }

    override fun onConfirmButtonClicked() {
        // A tap on an inactive button goes to the view model instead of confirming.
        if (!confirmButton.isActivated) {
            viewModel.onInactiveConfirmButtonClick()
            return
        }
        // The callback receives the final model, which is broadcast on the event bus and then
        // returned as the fragment result under TAG.
        viewModel.onConfirmPressed { postDataModel ->
            AucEventManager.post(AucEvent.UpdatePostDataUiModel(postDataModel))
            setFragmentResult(postDataModel, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Returns a themed Dialog whose back key goes to the view model, so back presses follow
        // view-model logic instead of closing the dialog directly.
        super.onCreateDialog(savedInstanceState)
        return object : Dialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                viewModel.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Binds to the view inflated by the base class and hides its own content container,
        // because the compose view shows the pages.
        _binding = AucFragmentPostModalBaseBinding.bind(
            super.onCreateView(inflater, container, savedInstanceState)
        )
        binding.vgPostModelBaseContent.isGone = true
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so nothing reaches the destroyed view through binding.
        _binding = null
        super.onDestroyView()
    }

    override fun onListingSpecImageSelected(specValue: String, specPhoto: ECEditPhoto) {
        viewModel.onListingSpecImageSelected(specValue, specPhoto)
    }

    override fun onStart() {
        super.onStart()
        // Subscribes in lifecycleScope and keeps the handle so onStop can cancel it.
        eventJob += AucEventManager.observeSticky(
            AucStickyEventType.FinishPhotoEditing,
            ::onStickyEvent, lifecycleScope
        )
    }

    override fun onStop() {
        eventJob.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each collector uses collectLatest, so a new emission cancels any handling still running
        // for the previous one.
        lifecycleScope.launch {
            viewModel.confirmButtonActivatedStateFlow.collectLatest { it ->
                activateConfirmButton(it)
            }
        }
        lifecycleScope.launch {
            viewModel.addSpecImageButtonClickEventFlow.collectLatest {
                launchSpecImagePicker(it.first, it.second)
            }
        }
        lifecycleScope.launch {
            viewModel.specImageClickEventFlow.collectLatest {
                launchSpecImageEditor(it)
            }
        }
        lifecycleScope.launch {
            viewModel.pageStateFlow.collectLatest {
                updatePage(it)
            }
        }
        lifecycleScope.launch {
            viewModel.applyStoreEntryClickEventFlow.collectLatest {
                launchApplyStoreServiceWebPageDialogFragment(it)
            }
        }
        lifecycleScope.launch {
            viewModel.errorMessageEventFlow.collectLatest {
                it.showToast(
                    style = ToastStyle.Attention,

                    bottomMargin = ToastBottomMargin.AboveIme(12)
                )
            }
        }
        // Any emission dismisses the dialog, whatever its value.
        viewModel.dismissState.observe(viewLifecycleOwner) {
            dismiss()
        }
        // true asks for confirmation before leaving; false dismisses at once.
        viewModel.backState.observe(viewLifecycleOwner) {
            if (it) showBackNotice()
            else dismiss()
        }
        lifecycleScope.launch {
            // Shows or hides the base layout's confirm button to match the view model.
            viewModel.confirmButtonVisibleStateFlow.collectLatest { visible ->
                binding.cbPostModelBaseConfirm.isVisible = visible
            }
        }

        // Draws the initial page right away; pageStateFlow may draw it again when it emits.
        updatePage(viewModel.initSpecEditPageType)
    }

    override fun setTitle(textView: TextView) {
        // Gives the base class's title view the spec title; updatePage later overwrites
        // tvPostModelBaseTitle for each page.
        textView.setText(getString(R.string.auc_mainpost_spec_title))
    }

    private fun showBackNotice() {
        ECDialogBuilder(requireContext())
            .setMessage(string(R.string.auc_mainpost_back_dialog_message))
            .setPositiveButton(string(R.string.auc_btn_confirm)) { dialog, _ ->
                dialog.dismiss()
                // The positive button closes both the alert and this fragment; the negative button
                // closes only the alert.
                dismiss()
            }
            .setNegativeButton(string(R.string.auc_btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Each page sets the title, the confirm button label and the compose content together, so all
     * three always match the current page type.
     */
    private fun updatePage(pageType: SpecEditPageType) {
        when (pageType) {
            SpecEditPageType.EditSpec -> {
                binding.tvPostModelBaseTitle.text = string(R.string.auc_mainpost_spec_title)
                binding.cbPostModelBaseConfirm.text =
                    string(R.string.auc_mainpost_spec_edit_next)
                navigateToListingSpecEditorScreen()
            }
            SpecEditPageType.EditPriceAndAmount -> {
                binding.tvPostModelBaseTitle.text = string(R.string.auc_mainpost_spec_price_title)
                binding.cbPostModelBaseConfirm.text =
                    string(R.string.auc_mainpost_spec_price_edit_next)
                navigateToSetSpecPriceAmountScreen()
            }

            else -> {

            }
        }
    }
}
