/*
 * Shows the product-description step of the posting flow as a modal dialog whose body is a Compose
 * screen in place of the base layout's view content. newInstance stores the post data and listing
 * type as arguments, and both feed the view model factory. The screen reports hashtag input
 * problems through errorHandler, while the view model's error and enable flows drive toasts and
 * the confirm button once the view exists. Cancel compares the view model's original values with
 * the current post data and asks before discarding any change.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.composable.post.intro.AucPostIntroScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostIntroComposeViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostIntroComposeViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.HashtagEditText
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class AucPostIntroComposeFragment : AucPostBaseModalDialogFragment() {

    /**
     * Each callback turns one kind of hashtag input rule violation into an attention toast; the
     * handler reaches the screen through AucPostIntroScreen in onCreateView.
     */
    private val errorHandler = object : HashtagEditText.ErrorHandler {

        override fun onHashtagLimitExceed() {
            showErrorToast(string(R.string.auc_mainpost_intro_error_hashtag_exceed_limit))
        }

        override fun onHashtagDuplicated() {
            showErrorToast(string(R.string.auc_mainpost_intro_error_hashtag_duplicated))
        }

        override fun onNumberOnlyHashtagBuilt() {
            showErrorToast(string(R.string.auc_mainpost_intro_error_hashtag_number_only))
        }

        override fun onCharacterLimitExceed() {
            showErrorToast(string(R.string.auc_mainpost_intro_error_hashtag_characters_exceed_limit))
        }

        override fun onInvalidCharacterTyped() {
            showErrorToast(string(R.string.auc_mainpost_intro_error_hashtag_invalid_character))
        }
    }

    /**
     * Read from the arguments on every access and throws IllegalStateException when the entry is
     * absent, so the fragment must be built through newInstance.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = BundleCompat.getParcelable(requireArguments(), KEY_POST_DATA_MODEL, AucPostDataUiModel::class.java)
            ?: error("can not get PostDataModel")

    override fun setTitle(textView: TextView) {
        textView.text = getString(R.string.auc_mainpost_product_description)
    }

    /**
     * Created lazily on first access. API 33 and above use the typed getSerializable, while older
     * versions cast with as?, so a wrong type becomes null; either way a null listing type throws.
     */
    private val viewModel: AucPostIntroComposeViewModel by viewModels {
        AucPostIntroComposeViewModelFactory(
            postDataUiModel,
            requireArguments().let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(KEY_LISTING_TYPE, AucListingType::class.java)
                } else {
                    bundle.getSerializable(KEY_LISTING_TYPE) as? AucListingType
                }
            } ?: error("Required value was null."),
        )
    }

    override fun onCancelButtonClicked() {
        backButtonClicks()
    }

    private fun backButtonClicks() {
        // If either the description or the use status differs from the view model's originals, the
        // user is asked first; with neither changed, the dialog closes at once.
        val isProductDescChanged = viewModel.originalProductDesc != postDataUiModel.productDesc
        val isUseStatusChanged = viewModel.originalUseStatus != postDataUiModel.useStatus
        if (isProductDescChanged || isUseStatusChanged) {
            showConfirmToDismissDialog()
        } else {
            dismissFragment()
        }
    }

    /**
     * Calls the base cancel handling directly so that dismissing skips the change check in the
     * override above.
     */
    private fun dismissFragment() {
        super.onCancelButtonClicked()
    }

    override fun onConfirmButtonClicked() {
        // The base confirm handling runs only when the view model invokes this callback.
        viewModel.onConfirmButtonClick { super.onConfirmButtonClicked() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binds the base layout returned by the parent, then hides its view container and shows
        // the compose view in its place.
        val binding = AucFragmentPostModalBaseBinding.bind(
            super.onCreateView(inflater, container, savedInstanceState),
        )
        binding.vgPostModelBaseContent.isVisible = false
        binding.composeView.let { composeView ->
            composeView.isVisible = true
            // Ties disposal of the composition to the view tree's lifecycle, so it is released
            // when the fragment's view is destroyed.
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            composeView.setContent {
                AuctionTheme(false) {
                    AucPostIntroScreen(viewModel, errorHandler)
                }
            }
        }
        return binding.root
    }

    @Suppress("MaxLineLength")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both collectors run in the view lifecycle scope and stop when the view is destroyed;
        // they start after super.onViewCreated so the base view setup runs first.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.inputErrorWarningEventFlow.collectLatest { errorType ->
                showErrorToast(errorType.errorMessage)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.confirmButtonEnabledFlow.collect { enabled ->
                activateConfirmButton(enabled)
            }
        }
    }

    private fun showConfirmToDismissDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_mainpost_back_dialog_message)
            .setNegativeButton(
                R.string.auc_cancel,
                null,
            )
            .setPositiveButton(R.string.auc_btn_ok) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dismissFragment()
                }
            }
            .show()
    }

    /**
     * Uses requireContext, so it must only run while the fragment is attached.
     */
    private fun showErrorToast(message: String) {
        FujiToastUtils.showFujiToast(
            context = requireContext(),
            message = message,
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveIme(),
            anchorView = root,
        )
    }

    companion object {
        /**
         * Same string as sourceTag below.
         */
        const val TAG = "AucPostIntroComposeFragment"
        private const val KEY_POST_DATA_MODEL = "key_post_data_model"
        private const val KEY_LISTING_TYPE = "key_listing_type"

        /**
         * Builds the fragment with the two arguments that postDataUiModel and the view model
         * factory require.
         */
        fun newInstance(
            postDataUiModel: AucPostDataUiModel,
            listingType: AucListingType,
        ) = AucPostIntroComposeFragment().apply {
            arguments = bundleOf(
                KEY_POST_DATA_MODEL to postDataUiModel,
                KEY_LISTING_TYPE to listingType,
            )
        }
    }

    override val sourceTag: String
        get() = "AucPostIntroComposeFragment"
}
