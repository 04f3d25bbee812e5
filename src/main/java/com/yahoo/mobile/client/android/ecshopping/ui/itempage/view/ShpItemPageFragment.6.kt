package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCharacterBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ShpItemPageFragment : ShpFragment() {

    /**
     * Nullable because it exists only after the character stub is inflated.
     */
    private var _bindingOfCharacter: ShpListitemProductitemCharacterBinding? = null

    private val addonViewClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            viewModel.itemPageUseCase.navigateToAddonPage()
        }
    }


    private var bottomSheetDialog: Dialog? = null
    private var isInitAnchorTab = false
    private var selectedSpecIndex = 0

    private val viewModel: ShpItemPageViewModel by viewModels()


    private val scrollYEventStateFlow = MutableStateFlow(0)
    private val toastBottomMargin: ToastBottomMargin.AboveBottomBar by lazy {
        ToastBottomMargin.AboveBottomBar(binding.itemPageBottomBar.root)
    }


    private val shpAddToCartHelper: ShpAddToCartHelper by lazy { ShpAddToCartHelper(this) }

    // Returns from the image slider with the chosen spec and image position
    private val imageSliderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultCode = result.resultCode
            val data = result.data
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Both extras fall back to 0 when absent, which selects the first spec and the
                // first image.
                selectedSpecIndex = data.getIntExtra("start_spec_index", 0)
                var startIndex = data.getIntExtra("start_index", 0)
                val itemPageProduct = viewModel.itemPageProduct
                val productImages = itemPageProduct?.productImages
                if (productImages != null) {
                    // The slider reports an index without the offset from getArAndVideoItemOffset,
                    // so it is shifted before use. For example, slider index 2 with an offset of 1
                    // becomes 3.
                    startIndex += getArAndVideoItemOffset(itemPageProduct)
                    // The image index update goes through launchAt with STARTED rather than
                    // running directly inside the result callback.
                    lifecycle.launchAt(Lifecycle.State.STARTED) {
                        viewModel.updateProductImageIndex(productImages, startIndex)
                    }
                }
            }
        }


    private fun handleItemPageAddToCartResult(result: ShpItemPageAddToCartResult?){

        if((viewModel ?: return) == null) return
        if(result == null) return

        // Carts are reloaded only on success, but the message, target fragment and dialogue are
        // handled whatever the outcome.
        if(result.isOK) viewModel.itemPageUseCase.loadCarts()
        if(!result.displayMessage.isNullOrEmpty()){
            ShpViewUtils.showFujiToast(
                result.displayMessage ?: "", result.toastStyle, result.displayDuration, toastBottomMargin)
        }
        result.targetFragment?.let { pushFragment(it) }

        if (result.dialogueBuilder != null) {

            val dialogue = result.dialogueBuilder
                ?.setGroupActionButtonClickListener( AddToCartDialogueListener(result, this@ShpItemPageFragment) )
                ?.build()

            if (dialogue != null) {
                // Showing commits through the fragment manager and can throw IllegalStateException
                // once state is saved. The exception is logged instead of crashing the page.
                try {
                    dialogue.show(parentFragmentManager, "flashSaleBuyFailedDialog")
                } catch (ex: IllegalStateException) {
                    YCrashManager.logHandledException(ex)
                }
            }
        }
        return
    }

    /**
     * Dismisses the dialog and clears the reference, so a second call does nothing.
     */
    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.let {
            it.dismiss()
            bottomSheetDialog = null
        }
    }


    private val toolbar: MaterialToolbar
        get() = binding.itemPageToolbar
    private val relevantPromotionViewPager: ViewPager2
        get() = bindingOfRelevantPromotion.innerContainer.surfacePromotionViewpager
    private val statusMaskView: TextView
        get() = binding.itemPageProductStatusMask
    private val shoppingCartIconView: ImageView
        get() = bindingOfCartMenu.menuShoppingCartIcon
    private val shoppingCartCountView: ShpBadgeView
        get() = bindingOfCartMenu.menuShoppingCartCount
    private val shoppingCartView: FrameLayout
        get() = bindingOfCartMenu.root

    private val specialTag: TextView
        get() = binding.brief.name.productitemSpecialTag
    private val shoppingTag: ComposeView
        get() = binding.brief.name.productitemYahooTag
    private val secondaryHint: TextView
        get() =  binding.brief.productitemPriceRow.productitemPriceSecondaryHint

    private val shareView: FrameLayout
        get() = bindingOfShareMenu.root
    private val shareIconView: ImageView
        get() = bindingOfShareMenu.menuShareIcon

    private val specThumbnailRecycler: RecyclerView
        get() = binding.brief.itemPageSpecThumbnailRecycler

    private val specView: LinearLayout
        get() = binding.itemPageRelatedInfo.itemPageSpec

    private val storeView: RelativeLayout
        get() = binding.brief.itemPageStoreInfo.root

    private val storeModule: ConstraintLayout
        get() = bindingOfStoreModule.itemPageStoreModuleContainer

    private val shipmentView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPageShipment.root

    private val similarProductContainer: LinearLayout
        get() = bindingOfSimilarProduct.productitemSimilarContainer

    private val similarProductListBox: LinearLayout
        get() = bindingOfSimilarProduct.productitemSimilarListbox

    private val similarProductHeader: LinearLayout
        get() = bindingOfSimilarProduct.productitemSimilarHeader.root

    private val similarProductMoreButton: ImageView
        get() = bindingOfSimilarProduct.productitemSimilarHeader.watchAll

    private val storeEntry: TextView
        get() = binding.itemPageBottomBar.productitemStoreEntry

    /*
     * ================================
     * Item Page Views Initialization
     * =================================
     */

    @SuppressLint("ClickableViewAccessibility")
    private fun initChildViews() {
        initCollapsingToolbarLayout()

        initToolbar()
        initProductImage()
        initSpecThumbnail()
        initStoreInfo()
        initCreditCardPromotion()
        initProductDetail()
        initAddonPCDIY()
        initAddonSpecial()
        initShipment()
        initPayment()
        initPromise()
        initProductDetailWebView()
        initBottomBar()
        initStubViews()


        // Returning false leaves the touch to the scroll view. ACTION_DOWN only tells the tab
        // layout that the user has touched the content.
        contentContainer.setOnTouchListener { _, event ->


            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    anchorTabLayout.notifyScrollableViewOnTouch()
                }
            }
            // make it doesn't consume the touch event here
            false
        }

        contentContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view1, _, scrollY, _, _ ->

            Looper.myQueue().addIdleHandler {
                anchorTabLayout.notifyScrolling(view1)
                false
            }

            if(!ShpPreferenceUtils.isBrandHintShown){

                showBrandFeatureHint()
            }

            // tryEmit on a MutableStateFlow never fails. A value equal to the current one is not
            // re-emitted.
            scrollYEventStateFlow.tryEmit(scrollY)
        })

        // Scroll depth is logged through throttleLast(500L), so bursts of scroll events are cut
        // down before logging. Collection is tied to the view lifecycle scope and stops when the
        // view is destroyed.
        scrollYEventStateFlow.throttleLast(500L)
            .map { scrollY -> viewModel.tracker to scrollY }
            .onEach { (tracker, scrollY) -> tracker.logScrollDepthEvent(scrollY) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }

    private fun initAddonPCDIY() {
        addonPCDIYView.setOnClickListener(addonViewClickListener)
    }

    private fun initAddonSpecial() {
        addonContainer.setOnClickListener(addonViewClickListener)

        binding.specialAddon.productitemAddonHeader.title.setText(R.string.shp_product_item_special_add_on)
        // Removes the header's foreground drawable.
        binding.specialAddon.productitemAddonHeader.root.foreground = null

    }

    private fun initAnchorTabLayout() {

        isInitAnchorTab = true

        binding.tabLayout.apply {
            attachScrollableView(contentContainer)
            setAnchorTabClickListener(object : ShpAnchorTabLayout.AnchorTabClickListener {
                override fun onAnchorTabClicked(anchorTab: ShpAnchorTabLayout.AnchorTab) {

                    // The brief tab scrolls to the very top and expands the app bar. Other tabs
                    // scroll to their anchor view, and do nothing if that view has been collected.
                    if (anchorTab.textResId == R.string.shp_product_item_brief) {
                        contentContainer.smoothScrollTo(0, 0)
                        appBarLayout.setExpanded(true)
                    } else {
                        anchorTab.anchorViewRef.get()?.let {
                            contentContainer.smoothScrollTo(0, it.top)
                        }
                    }
                    // The click is logged only once a product is loaded.
                    viewModel.itemPageProduct?.let {
                        viewModel.tracker.logAnchorTabClickEvent(getString(anchorTab.textResId))
                    }
                }

            })

        }

    }

    private fun initBottomBar() {
        with(viewModel.bottomBarActionUseCase) {
            binding.itemPageBottomBar.actionButtons.apply {
                // Disposes the composition when the view tree's lifecycle is destroyed, following
                // the fragment's view rather than the fragment.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    BottomBarContent()
                }
            }
        }

        // The wish area forwards to the button, so both share one click path and its login and
        // fast-click checks.
        addToWishView.setOnClickListener { addToWishListButton.performClick() }

        addToWishListButton.setOnClickListener { button ->

            if (isNotLoginOrFastClick()) {
                addToWishListButton.setLiked(viewModel.isProductInWishList)
                return@setOnClickListener
            }

            // Disabled so that repeated taps cannot send more collection requests.
            button.isEnabled = false

            viewModel.itemPageProduct?.let {
                // The request toggles membership: a product already in the list is removed,
                // otherwise it is added.
                val isAdd = !viewModel.isProductInWishList
                addToProductCollection(
                    ShpItemPageAddToProductCollectionRequest.Builder(it)
                        .let { builder ->
                            builder.isAdd(isAdd).withNotify(false).build()
                        }
                )
                viewModel.tracker.logAddToWishClickEvent(it, isAdd)
            }

        }

        qnaChatView.setOnClickListener {

            if (isNotLoginOrFastClick()) return@setOnClickListener

            viewModel.itemPageUseCase.navigateToCustomerServicePage()
            viewModel.tracker.logQnaChatClickEvent()
        }

        storeEntry.setOnClickListener {
            viewModel.itemPageUseCase.navigateToStoreMainPage()
        }

    }

    private fun initCharacter() {
        // A ViewStub can be inflated only once; calling inflate() again throws because the stub
        // has left its parent.
        _bindingOfCharacter = ShpListitemProductitemCharacterBinding.bind(binding.viewstubItemPageCharacter.inflate())

    }
}
