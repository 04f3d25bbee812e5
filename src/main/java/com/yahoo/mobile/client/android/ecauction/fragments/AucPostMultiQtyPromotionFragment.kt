/*
 * Shows the multi-quantity promotion step of a post flow as a modal dialog. The base layout's
 * content area is hidden and replaced by a Compose screen that reads the view model's state and
 * focus-clear flows. A "clear" item in the header resets the view model state. The confirm
 * button's activation follows the view model's confirmButtonStateFlow. newInstance places the post
 * data in the arguments that the view model factory receives.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.composable.post.multiQuantityPromotion.AucPostMultiQtyPromotionScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostMultiQtyPromotionFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class AucPostMultiQtyPromotionFragment : AucPostBaseModalDialogFragment() {


    /**
     * The factory is built from the fragment arguments, so requireArguments() throws if the
     * fragment was not created with arguments, for example through newInstance.
     */
    private val viewModel: AucPostMultiQtyPromotionFragmentViewModel by viewModels {
        AucPostMultiQtyPromotionFragmentViewModel.Factory(
            requireArguments()
        )
    }

    /**
     * Builds the header's trailing "clear" action, as tall as the action bar and aligned to the
     * end.
     */
    private fun createClearMenu(): TextView {
        return TextView(requireContext()).apply {
            setText(R.string.auc_menu_clear)
            setTextColor(color(R.color.auc_powder_blue))
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ECSuperViewUtils.actionBarHeight).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            val sidePadding = getDpInt(20)
            setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)

            // Resolves the theme's borderless ripple attribute to a resource id so the text view
            // gets the platform touch feedback.
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)

            // The throttled listener ignores rapid repeat taps before calling resetState.
            getThrottle().setOnClickListener {
                viewModel.resetState()
            }
        }
    }

    /**
     * Lets the base dialog read the post data held by the view model, not by this fragment.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = viewModel.postDataUiModel

    /**
     * Only an activated button hands confirmation to the view model, but the base handling still
     * runs either way.
     */
    override fun onConfirmButtonClicked() {
        if (confirmButton.isActivated) {
            viewModel.onConfirmButtonClicked()
        }
        super.onConfirmButtonClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        AucFragmentPostModalBaseBinding.bind(rootView).apply {
            vgPostModelBaseHeader.addView(createClearMenu())
            // Hides the base view container so that only the Compose content is visible in the
            // body.
            vgPostModelBaseContent.visibility = View.GONE
            composeView.visibility = View.VISIBLE
            composeView.apply {
                // Disposes the composition when the fragment's view lifecycle ends, not when the
                // fragment is destroyed.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    AuctionTheme(false) {
                        AucPostMultiQtyPromotionScreen(
                            viewModel = viewModel,
                            screenStateFlow = viewModel.state,
                            clearFocusRequestFlow = viewModel.clearFocusRequestFlow
                        )
                    }
                }
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts deactivated until the flow emits its first value.
        activateConfirmButton(false)
        // Collection is tied to the view lifecycle, and collectLatest drops an older value once a
        // newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.confirmButtonStateFlow.collectLatest {
                activateConfirmButton(it)
            }
        }
    }

    override fun setTitle(textView: TextView) {
        textView.text = getString(R.string.auc_mainpost_product_multi_qty_promotion)
    }

    override val sourceTag: String
        get() = TAG

    companion object {
        const val TAG = "AucPostMultiQtyPromotionFragment"

        fun newInstance(postDataUiModel: AucPostDataUiModel) = AucPostMultiQtyPromotionFragment().apply {
            // Stores the model under "key_post_data_model", the same bundle the view model factory
            // is given.
            arguments = bundleOf(
                "key_post_data_model" to postDataUiModel
            )
        }
    }
}
