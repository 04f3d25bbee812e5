/*
 * Shows a bottom sheet that the user cannot close, starts a post submission when the fragment is
 * created, and draws its progress with a Compose screen bound to a view model. The view model is
 * built from the arguments that newInstance sets. Once the view exists, the fragment closes itself
 * when the view model asks it to. On the first Success state it also shows a result sheet and then
 * closes the enclosing post fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Looper
import android.os.Handler
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.composable.post.main.AucPostSubmitProcessScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AucMainPostSubmitProcessBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * The factory lambda runs lazily on first access, which is submit() in onCreate;
     * requireArguments throws IllegalStateException if the fragment was not built through
     * newInstance.
     */
    private val viewModel: AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel by viewModels {
        AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel.Factory(arguments = requireArguments())
    }

    /**
     * requireDialog only succeeds after onCreateDialog, which is why this is called from
     * onViewCreated; the cast relies on the default dialog being a BottomSheetDialog.
     */
    private fun disableBackBehavior() {
        val bottomSheetDialog = requireDialog() as BottomSheetDialog
        // An enabled callback that does nothing consumes every back press; tying it to this
        // fragment removes it when the fragment is destroyed.
        bottomSheetDialog.onBackPressedDispatcher.addCallback(this) {
            // Do nothing
        }
    }

    private fun observePostSuccessEvent() {
        // filterIsInstance plus take(1) makes only the first Success act, so a repeated Success
        // cannot open a second result sheet.
        viewModel.processStateFlow
            .filterIsInstance<AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel.ProcessState.Success>()
            .take(1)
            .onEach { successState ->
                (parentFragment as? AucMainPostFragmentV2)?.apply {
                    // Inside apply, parentFragmentManager belongs to the parent post fragment, so
                    // the result sheet is added beside it rather than inside it.
                    AucPostSuccessfulResultFragment.newInstance(result = successState.result)
                        .show(parentFragmentManager, "AucPostSuccessfulResult")
                    // After 700 ms the parent post fragment is dismissed, allowing state loss, so
                    // the call does not fail if its state was already saved.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { this.dismissAllowingStateLoss() },
                        700L
                    )
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Submission starts here, before any view exists, so a Success or dismiss state may
        // already be waiting when the observers in onViewCreated begin collecting.
        viewModel.submit()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // The behaviour is set on show: peekHeight equals the window height and collapsing is
            // skipped, so the sheet opens fully expanded but never taller than maxHeight.
            setOnShowListener {
                (this as BottomSheetDialog).behavior.apply {
                    val windowHeight = ECSuperViewUtils.getWindowHeight(requireActivity())
                    maxHeight = ECSuperBottomSheetHeightCalculator.Default(requireActivity()).height
                    peekHeight = windowHeight
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_ECAuction_BottomSheetDialog_MainPostSubmit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // WRAP_CONTENT height lets the sheet size itself to the Compose content. The strategy
        // disposes the composition when the fragment's view lifecycle is destroyed.
        return ComposeView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    AucPostSubmitProcessScreen(viewModel = viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disableBackBehavior()

        viewLifecycleOwner.lifecycleScope.launch {
            // Each dismiss request closes this sheet with a plain dismiss, unlike the success
            // path, which allows state loss.
            viewModel.dismissRequestEvent.collectLatest {
                dismiss()
            }
        }

        observePostSuccessEvent()
    }

    companion object {
        const val TAG = "AucMainPostSubmitProcessBottomSheetDialogFragment"

        fun newInstance(
            postActionType: Int,
            postDataUiModel: AucPostDataUiModel
        ): AucMainPostSubmitProcessBottomSheetDialogFragment {
            return AucMainPostSubmitProcessBottomSheetDialogFragment().apply {
                // The view model factory reads this bundle through requireArguments, so these keys
                // and value types are what it expects.
                arguments = bundleOf(
                    "arg_post_action_type" to postActionType,
                    "arg_post_data_model" to postDataUiModel
                )
            }
        }
    }
}
