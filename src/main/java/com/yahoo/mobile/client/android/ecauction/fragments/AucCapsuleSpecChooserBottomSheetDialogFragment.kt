/*
 * Shows a bottom sheet where the user picks a listing's spec and quantity, then hands the choice
 * to an add-to-cart view model and reacts to the UI state it emits. newInstance puts the action
 * type, listing item and seller name into the arguments, and getters read them back on each
 * access. onViewCreated wires the spec chooser's listeners and starts observing the state. A
 * chosen spec disables the confirm button. Loading shows a progress dialog, Success refreshes the
 * cart count and then opens checkout or shows a toast before dismissing, and Error re-enables the
 * button.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucProgressDialogControllerImpl
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSpecChooserPanelBinding
import com.yahoo.mobile.client.android.ecauction.error.AucAddToCartError
import com.yahoo.mobile.client.android.ecauction.error.handler.AucAddToCartErrorHandler
import com.yahoo.mobile.client.android.ecauction.error.handler.AucCapybaraApiErrorHandler
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.ui.AucCapsuleNumberPicker
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAddToCartUiState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAddToCartViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.observeUnconsumedEvent
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.io.Serializable
import okhttp3.ResponseBody
import retrofit2.HttpException

class AucCapsuleSpecChooserBottomSheetDialogFragment : BottomSheetDialogFragment(), OnApplyWindowInsetsListener {

    companion object {
        const val TAG = "AucCapsuleSpecChooserBottomSheetDialogFragment"
        private const val ARG_ACTION_TYPE = "arg_action_type"
        private const val ARG_LISTING_ITEM = "arg_listing_item"
        private const val ARG_SELLER_SCREEN_NAME = "arg_seller_screen_name"

        /**
         * Keeps the inputs in the arguments bundle so they survive fragment recreation;
         * sellerScreenName may be null, which later stops checkout navigation.
         */
        fun newInstance(
            actionType: AucSpecChooserView.ActionType,
            listingItem: AucListingItem,
            sellerScreenName: String?
        ): AucCapsuleSpecChooserBottomSheetDialogFragment {
            return AucCapsuleSpecChooserBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                    ARG_ACTION_TYPE to actionType,
                    ARG_LISTING_ITEM to listingItem,
                    ARG_SELLER_SCREEN_NAME to sellerScreenName
                )
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter reads through it.
     */
    private var _binding: AucSpecChooserPanelBinding? = null

    /**
     * Activity-scoped, so refreshListingCountInCart acts on the instance the activity holds rather
     * than one private to this sheet.
     */
    private val sharableViewModel: AucSharableViewModel by activityViewModels {
        AucSharableViewModelFactory()
    }
    /**
     * Owned by the parent fragment, so this sheet must be added as a child fragment or
     * requireParentFragment throws; the state outlives the sheet's dismissal.
     */
    private val addToCartViewModel: AucAddToCartViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    private val errorHandler = AucCapybaraApiErrorHandler(listOf(AucAddToCartErrorHandler()), TAG)
    /**
     * Lazy because requireActivity only works once the fragment is attached.
     */
    private val progressDialogController by lazy {
        AucProgressDialogControllerImpl(requireActivity())
    }

    /**
     * Warns with the picker's maximum when the user tries to go past it.
     */
    private val onNumberOverflowListener = object : AucCapsuleNumberPicker.OnNumberOverflowListener {
        override fun onNumberOverMaximum(max: Int) {
            string(
                R.string.auc_product_item_spec_chooser_amount_limit_alert,
                max
            ).showToast(
                style = ToastStyle.Attention,
                duration = ToastDuration.Medium,
                bottomMargin = ToastBottomMargin.AboveBottomBar(),
            )
        }
    }

    private val onSpecsChosenListener = object : AucSpecChooserView.OnSpecsChosenListener {
        override fun onSpecsChosen(
            actionType: AucSpecChooserView.ActionType,
            listingItem: AucListingItem,
            modelId: String,
            quantity: Int
        ) {
            // Disabling the button blocks repeat submissions while the request runs; only
            // onAddToCartError turns it back on, since success dismisses the sheet.
            setFooterButtonEnabled(false)
            addToCartViewModel.addDirectBuyListingToCart(
                actionType,
                listingItem,
                sellerScreenName,
                modelId,
                quantity
            )
        }
    }

    private val onSpecImageClickListener = object : AucSpecChooserView.OnSpecImageClickListener {
        override fun onSpecImageClick(index: Int, specImages: List<String>) {
            // The qualified this calls the fragment's private method instead of recursing into
            // this listener's own onSpecImageClick.
            this@AucCapsuleSpecChooserBottomSheetDialogFragment.onSpecImageClick(index, specImages)
        }
    }

    /**
     * Recomputed on each access. API 33 and later use the typed getSerializable; older versions
     * use the untyped call with a safe cast. The !! throws if the argument is missing or of the
     * wrong type.
     */
    private val actionType: AucSpecChooserView.ActionType
        get() {
            val bundle = requireArguments()
            val serializable: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(ARG_ACTION_TYPE, AucSpecChooserView.ActionType::class.java)
            } else {
                bundle.getSerializable(ARG_ACTION_TYPE) as? AucSpecChooserView.ActionType
            }
            return serializable!! as AucSpecChooserView.ActionType
        }

    /**
     * Throws if used outside the view lifecycle, so callers run only while the view exists.
     */
    private val binding: AucSpecChooserPanelBinding get() = _binding!!

    /**
     * BundleCompat covers the API-level difference in getParcelable; !! throws if newInstance was
     * bypassed.
     */
    private val listingItem: AucListingItem
        get() = BundleCompat.getParcelable(requireArguments(), ARG_LISTING_ITEM, AucListingItem::class.java)!!

    private val sellerScreenName: String?
        get() = requireArguments().getString(ARG_SELLER_SCREEN_NAME)

    /**
     * Only an HttpException yields a response body; any other throwable gives a null body to
     * AucAddToCartError.from. A recognized error goes to errorHandler, and SaleLimitExceeded first
     * gets the quantity path. Anything unrecognized goes to the generic handler. Every branch ends
     * by re-enabling the footer button.
     */
    private fun handleAddToCartError(error: AucAddToCartUiState.Error) {
        progressDialogController.hideProgressBar()

        val errorBody: ResponseBody? = (error.throwable as? HttpException)?.response()?.errorBody()
        val addToCartError = AucAddToCartError.from(errorBody)

        if (addToCartError != null) {
            if (addToCartError == AucAddToCartError.SaleLimitExceeded) {
                handleQuantityError(error)
            }
            errorHandler.handle(errorBody)
        } else {
            handleUnknownError(error.throwable)
        }

        onAddToCartError()
    }

    /**
     * For BUY_NOW only, a sale-limit error is still treated as a chosen spec: it is tracked as OK,
     * the cart count is refreshed, and the user is sent to checkout. The sheet itself is not
     * dismissed here.
     */
    private fun handleQuantityError(error: AucAddToCartUiState.Error) {
        if (error.actionType == AucSpecChooserView.ActionType.BUY_NOW) {
            addToCartViewModel.trackSpecChosenOk(true, error.listingItem)
            sharableViewModel.refreshListingCountInCart()
            addToCartViewModel.postBuyNowAndDirectToCheckoutEvent(error.screenName)
            navigateToCheckout(error.screenName)
        }
    }

    private fun handleUnknownError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    /**
     * Does nothing when the screen name is null or empty, or when the activity has no navigation
     * controller.
     */
    private fun navigateToCheckout(screenName: String?) {
        if (!screenName.isNullOrEmpty()) {
            requireActivity().findNavigationController()?.pushChildFragment(
                AucCheckOutFragment.newInstance(screenName)
            )
        }
    }

    private fun observeStateChange() {
        // Bound to viewLifecycleOwner, so these callbacks, which touch the binding, stop with the
        // view.
        addToCartViewModel.addToCartUiState.observeUnconsumedEvent(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is AucAddToCartUiState.Loading -> progressDialogController.showProgressDialog()
                is AucAddToCartUiState.Success -> onSpecChosenOk(uiState)
                is AucAddToCartUiState.Error -> handleAddToCartError(uiState)
            }
        }
    }

    private fun onAddToCartError() {
        setFooterButtonEnabled(true)
    }

    private fun onAddToCartSuccess() {
        dismissAllowingStateLoss()
    }

    /**
     * Hides progress and refreshes the count before branching. BUY_NOW opens checkout (skipped if
     * the screen name is empty) and other action types show a success toast. In both cases the
     * sheet is dismissed last.
     */
    private fun onSpecChosenOk(uiState: AucAddToCartUiState.Success) {
        progressDialogController.hideProgressBar()
        sharableViewModel.refreshListingCountInCart()

        if (uiState.actionType == AucSpecChooserView.ActionType.BUY_NOW) {
            navigateToCheckout(uiState.screenName)
        } else {
            string(R.string.auc_product_item_add_to_cart_successful).showToast(
                bottomMargin = ToastBottomMargin.AboveBottomBar(),
            )
        }

        onAddToCartSuccess()
    }

    /**
     * Each string is parsed as a Uri and wrapped for the slide viewer. It is shown in
     * childFragmentManager, so the viewer is tied to this sheet.
     */
    private fun onSpecImageClick(index: Int, specImages: List<String>) {
        val images = specImages.map { Uri.parse(it) }.map { PhotoViewUiModel.Image(it) }
        AucPhotoSlideFragment.newInstance(
            ArrayList(images),
            index,
            false,
            false
        ).show(childFragmentManager, "ECPhotoSlideFragment")
    }

    private fun setFooterButtonEnabled(enable: Boolean) {
        binding.specChooserView.enableConfirmButton(enable)
    }

    /**
     * Sets an 8dp top margin and reassigns layoutParams so the change is applied. Bottom padding
     * becomes the navigation bar inset so the footer clears it. The insets are returned unchanged,
     * so child views still receive them.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        binding.root.run {
            (layoutParams as FrameLayout.LayoutParams).topMargin = 8.dpInt
            layoutParams = this.layoutParams
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            setPadding(paddingLeft, paddingTop, paddingRight, bottomInset)
        }

        return insets
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Window height is read once, when the dialog is created, and is used as the peek
            // height on every show.
            val initHeight = ECSuperViewUtils.getWindowHeight(requireActivity())
            setOnShowListener {
                (this as BottomSheetDialog).behavior.apply {
                    maxHeight = ECSuperBottomSheetHeightCalculator.Default(requireActivity()).height
                    peekHeight = initHeight
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucSpecChooserPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared, because the binding getter throws afterwards.
        binding.close.setOnClickListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This fragment's onApplyWindowInsets sets the margin and padding whenever insets are
        // dispatched to the root view.
        ViewCompat.setOnApplyWindowInsetsListener(view, this)

        binding.run {
            // Action type and listing item are set before the listeners so the chooser has its
            // data before it can report a choice.
            specChooserView.setActionType(actionType)
            specChooserView.setListingItem(listingItem)
            specChooserView.setOnNumberOverflowListener(onNumberOverflowListener)
            specChooserView.setOnSpecsSelectedListener(onSpecsChosenListener)
            specChooserView.setOnSpecImageClickListener(onSpecImageClickListener)
            // Closing uses dismissAllowingStateLoss, the same call made on success.
            close.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }

        observeStateChange()
    }

    /**
     * Theme used for this sheet's dialog.
     */
    override fun getTheme(): Int {
        return R.style.Theme_ECAuction_BottomSheetDialog_CapsuleSpecChooser
    }
}
