/*
 * Takes a photo path from the fragment arguments and has the view model upload it the first time
 * the fragment is created. When the one-shot upload result arrives, it is handed straight back to
 * the view model to start the item search. Toast messages come back the same way. A Compose screen
 * draws the view model state. Dismissing the screen pops this fragment, and tapping a result
 * pushes that product's item page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.composable.imageSearch.AucImageSearchResultScreen
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucImageSearchResultViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Uploads the picked photo and shows the items found for it (opened by
 * [AucImageSearchContainerFragment]).
 */
class AucImageSearchResultFragment : AucFragment() {

    companion object {
        private const val ARG_PHOTO_PATH = "arg_photo_path"

        /**
         * Keeps the path in the arguments rather than in a field, so it is still there when the
         * fragment is recreated. onCreate reads it back under the same key.
         */
        fun newInstance(photoPath: String): AucImageSearchResultFragment =
            AucImageSearchResultFragment().apply {
                arguments = bundleOf(ARG_PHOTO_PATH to photoPath)
            }
    }

    /**
     * Scoped to this fragment. The factory gets both the activity and this fragment, and the same
     * instance serves the observers and the Compose screen.
     */
    private val viewModel: AucImageSearchResultViewModel by viewModels {
        AucImageSearchResultViewModel.Factory(requireActivity(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)

        // These observers use the fragment as lifecycle owner, not the view lifecycle, so they
        // live from onCreate to onDestroy. contentIfNotHandled makes each upload result start
        // exactly one search, even if the LiveData delivers it again.
        viewModel.imageUploadResult.observe(this) { event ->
            event.contentIfNotHandled?.let { viewModel.searchItems(it) }
        }
        viewModel.toastMessage.observe(this) { event ->
            event.contentIfNotHandled?.let { ToastUtils.showToast(it) }
        }

        // The upload starts only on a fresh creation, so recreating the fragment with saved state
        // does not upload again. A missing path means nothing is uploaded and no search follows.
        if (savedInstanceState == null) {
            requireArguments().getString(ARG_PHOTO_PATH)?.let { viewModel.uploadImage(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the lifecycle of the view tree is destroyed, which
            // keeps it tied to the fragment's view and not to window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    // The bottom sheet's starting state is read from the view model, so it lasts
                    // as long as the view model rather than one composition.
                    AucImageSearchResultScreen(
                        viewModel = viewModel,
                        initSearchResultBottomSheetState = viewModel.searchRestBottomSheetState,
                        onDismiss = ::onDismiss,
                        onSearchResultClick = ::onSearchResultClick
                    )
                }
            }
        }
    }

    private fun onDismiss() {
        // With no activity or navigation controller, the tap does nothing.
        activity?.findNavigationController()?.popFragment()
    }

    private fun onSearchResultClick(product: MNCProduct) {
        activity?.findNavigationController()?.pushChildFragment(
            AucItemPageContainerFragmentV2.newInstance(product.id)
        )
    }
}
