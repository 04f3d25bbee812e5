/*
 * Hosts the Compose advanced-setting screen for a post inside a modal dialog fragment. newInstance
 * packs the post type, listing type and post data into arguments, and getters read them back for
 * the view-model factory. The factory also needs two rating option arrays, which are loaded in
 * onAttach, so the view model must not be touched before attach. onCreateView hides the base modal
 * content and shows a ComposeView, and onViewCreated starts collectors that drive the confirm
 * button state and error toasts.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.AucPostAdvancedSettingScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostAdvancedSettingViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostAdvancedSettingViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AucPostAdvancedSettingFragment : AucPostBaseModalDialogFragment() {

    companion object {
        const val TAG = "AucPostAdvancedSettingFragment"
        private const val ARG_POST_TYPE = "arg_post_type"
        private const val ARG_ITEM_TYPE = "arg_item_type"

        fun newInstance(
            postType: Int,
            itemType: AucListingType = AucListingType.BASIC,
            postDataUiModel: AucPostDataUiModel,
        ): AucPostAdvancedSettingFragment =
            AucPostAdvancedSettingFragment().apply {
                // The post data goes under a literal key that the postDataUiModel getter reads
                // back, so both strings must match; the listing type is stored as a Serializable
                // enum.
                arguments = bundleOf(
                    ARG_POST_TYPE to postType,
                    ARG_ITEM_TYPE to itemType,
                    "key_post_data_model" to postDataUiModel,
                )
            }
    }

    private var _binding: AucFragmentPostModalBaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    internal val binding get() = _binding!!
    private lateinit var negativeRatingRange: Array<String>
    private lateinit var minRatingLimitRange: Array<String>

    /**
     * The factory runs lazily on first access and reads the arguments and both lateinit arrays, so
     * that access must come after onAttach or it throws.
     */
    internal val viewModel: AucPostAdvancedSettingViewModel by viewModels {
        AucPostAdvancedSettingViewModelFactory(
            postType = postType,
            itemType = itemType,
            postDataUiModel = postDataUiModel,
            negativeRatingRange = negativeRatingRange,
            minRatingLimitRange = minRatingLimitRange,
        )
    }

    override val sourceTag: String
        get() = TAG

    /**
     * A missing argument throws IllegalStateException with the given message instead of yielding
     * null.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = checkNotNull(
            BundleCompat.getParcelable(
                requireArguments(),
                "key_post_data_model",
                AucPostDataUiModel::class.java,
            ),
        ) {
            " can not get PostDataModel"
        }

    override fun setTitle(textView: TextView) {
        textView.text = getString(R.string.auc_mainpost_product_advanced_setting_title)
    }

    /**
     * Falls back to 1 when the argument is absent.
     */
    private val postType get() = requireArguments().getInt(ARG_POST_TYPE, 1)

    private val itemType: AucListingType
        get() = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(ARG_ITEM_TYPE, AucListingType::class.java)
            } else {
                requireArguments().getSerializable(ARG_ITEM_TYPE) as? AucListingType
            }
            ) ?: AucListingType.BASIC

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Filled here, before any view-model access, because the lazy factory passes these arrays
        // to the view model.
        negativeRatingRange =
            stringArray(R.array.auc_post_negative_rating_options).map { it }.toTypedArray()
        minRatingLimitRange =
            stringArray(R.array.auc_post_min_rating_options).map { it }.toTypedArray()
    }

    override fun onConfirmButtonClicked() {
        // The base confirm handling runs only if the view model invokes this callback, so the view
        // model decides when the dialog proceeds.
        viewModel.onConfirmButtonClick {
            super.onConfirmButtonClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentPostModalBaseBinding.bind(
            super.onCreateView(inflater, container, savedInstanceState),
        )
        // The modal's default content is replaced by the Compose screen
        binding.vgPostModelBaseContent.visibility = View.GONE
        binding.composeView.apply {
            visibility = View.VISIBLE
            // The composition is released when the view tree's lifecycle is destroyed, in step
            // with the binding being cleared in onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    AucPostAdvancedSettingScreen(viewModel = viewModel)
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Nulled so the fragment holds no destroyed views between view lifecycles.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectInputErrorWarningEventFlow()
        collectConfirmButtonEnabledFlow()
    }

    private fun collectConfirmButtonEnabledFlow() {
        // Launched in the view lifecycle scope, so collection is cancelled along with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Sets the activated state rather than the enabled state to reflect whether the input
            // is confirmable.
            viewModel.confirmButtonEnabledFlow.collectLatest { isEnabled ->
                binding.cbPostModelBaseConfirm.isActivated = isEnabled
            }
        }
    }

    private fun collectInputErrorWarningEventFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted message shows an attention-style toast anchored to the root view and
            // placed above the keyboard.
            viewModel.validationErrorToastFlow.collectLatest { errorMessage ->
                FujiToastUtils.showFujiToast(
                    requireContext(),
                    errorMessage,
                    ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveIme(),
                    anchorView = binding.root,
                )
            }
        }
    }
}
