/*
 * A modal dialog fragment that shows a Compose screen for setting a post's auto-closing date and
 * time inside the base modal layout. Its arguments carry a post type and a post data model, which
 * the view model factory reads when the view model is first used. onCreateView hides the base
 * content area and shows the ComposeView instead. onViewCreated collects two view model flows:
 * error events show a toast, and the confirm-enabled state drives the confirm button. A confirm
 * tap goes to the view model, which gets the base confirm handling as a callback.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.composable.post.autoOffDate.AucAutoOffDateSettingScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAutoClosingDateTimeSettingViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAutoClosingDateTimeSettingViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AucAutoClosingDateTimeSettingFragment : AucPostBaseModalDialogFragment() {
    private var _binding: AucFragmentPostModalBaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * The factory reads postType and postDataUiModel from the arguments on first access, so the
     * arguments must already be set, as newInstance does.
     */
    private val viewModel: AucAutoClosingDateTimeSettingViewModel by viewModels {
        AucAutoClosingDateTimeSettingViewModelFactory(
            postType = postType,
            postDataUiModel = postDataUiModel
        )
    }

    /**
     * Unparcels the arguments again on every access instead of caching.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = requireNotNull(
            BundleCompat.getParcelable(
                requireArguments(),
                "key_post_data_model",
                AucPostDataUiModel::class.java
            )
        ) {
            // The lazy message lambda throws here first, so a missing model ends in
            // IllegalStateException rather than IllegalArgumentException.
            error("can not get PostDataModel")
        }

    /**
     * Falls back to 1 when the argument is absent.
     */
    val postType: Int
        get() = requireArguments().getInt(ARG_POST_TYPE, 1)

    override fun onConfirmButtonClicked() {
        // The base confirm behaviour runs only if the view model calls this lambda.
        viewModel.onConfirmButtonClick {
            super.onConfirmButtonClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds to the view the parent already inflated instead of inflating a second layout.
        _binding = AucFragmentPostModalBaseBinding.bind(
            super.onCreateView(inflater, container, savedInstanceState)
        )

        binding.vgPostModelBaseContent.isVisible = false
        binding.composeView.apply {
            isVisible = true
            // Disposes the composition when the view lifecycle ends, matching the binding's
            // lifetime.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AuctionTheme(false) {
                    AucAutoOffDateSettingScreen(viewModel = viewModel)
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the view lifecycle, so collection stops before onDestroyView clears the
        // binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.inputErrorWarningEventFlow.collectLatest {
                FujiToastUtils.showFujiToast(
                    context = requireContext(),
                    message = string(R.string.auc_some_fields_error),
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveIme(),
                    anchorView = binding.root
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Sets the activated state, not the enabled state, so the button's look follows the
            // flow.
            viewModel.confirmButtonEnabledFlow.collectLatest { enable ->
                binding.cbPostModelBaseConfirm.isActivated = enable
            }
        }
    }

    override val sourceTag: String
        get() = TAG

    override fun setTitle(textView: TextView) {
        textView.text = getString(R.string.auc_auto_off_date_setting_title)
    }

    companion object {
        /**
         * Also returned as sourceTag.
         */
        const val TAG = "AucAutoOffDateSettingFragment"
        private const val ARG_POST_TYPE = "arg_post_type"

        fun newInstance(
            postType: Int,
            postDataUiModel: AucPostDataUiModel
        ): AucAutoClosingDateTimeSettingFragment {
            return AucAutoClosingDateTimeSettingFragment().apply {
                // This literal key must match the one read in postDataUiModel.
                arguments = bundleOf(
                    ARG_POST_TYPE to postType,
                    "key_post_data_model" to postDataUiModel
                )
            }
        }
    }
}
