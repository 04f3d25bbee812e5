package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpPromiseAdapter
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.constants.ShpIntent
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPagePolicyAnnouncementsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageProductTagsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionBannerBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpImageSliderActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpYoutubePlayerActivity
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.util.ShpChromeCustomTabsUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

// This file shows part of the ShpItemPageFragment class. This part sets up the item page sections
// (payment, promise, product detail, product images and the promotion banner) and handles their clicks.
// Members used here and declared in other parts:
// private fun createPaymentAdapter(product: ShpItemPageProduct): RecyclerView.Adapter<*>
// private val binding: ShpFragmentItemPageBinding
// private val imagePager: ShpOverscrollableViewPager
// private val imagePagerContainer: ShpOverscrollSquareViewPager
// private val multiProductDetailView: LinearLayout
// private val paymentView: ConstraintLayout
// private val productDetailButton: MaterialButton
// private val productDetailView: ConstraintLayout
// private val productDetailWebView: ShpNestedWebView
// private val promiseView: ConstraintLayout
// private val promotionBanner: ConstraintLayout
// private val promotionBannerImage: ECSuperImageView
// val viewModel: ShpItemPageViewModel
// private fun selectProductDetailAnchorTab()
// fun getImageSliderImageSpecs(product: ShpItemPageProduct): ArrayList<ShpImageSliderImageSpec>
// private inner class ItemDisplayListener : ShpProductSquareViewPagerAdapter.OnItemDisplayListener
// private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener
class ShpItemPageFragment : ShpFragment() {
    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null
    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null
    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null
    private var paymentAdapter: RecyclerView.Adapter<*>? = null
    private var bottomSheetDialog: Dialog? = null
    /**
     * One listener serves every sheet and dismisses whichever dialog was stored last. Each opening
     * replaces bottomSheetDialog.
     */
    private val bottomSheetCloseClickListener = View.OnClickListener {
        bottomSheetDialog?.dismiss()
    }
    /**
     * The slider hands back the spec and image the user ended on, so the pager stays in step. With
     * no result data the current state is left as is, and a missing extra falls back to index 0.
     */
    private val imageSliderLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        val intent = result.data ?: return@registerForActivityResult
        val currentSpecIndex = intent.getIntExtra(ShpIntent.ARG_SPEC_INDEX, 0)
        val currentCapturedImageIndex =
            intent.getIntExtra(ShpIntent.ARG_CAPTURED_IMAGE_INDEX, 0)

        selectedSpecIndex = currentSpecIndex
        imagePager.currentItem = currentCapturedImageIndex
    }

    private var imagePagerAdapter: ShpProductSquareViewPagerAdapter? = null
    private var selectedSpecIndex = 0

    private fun initPayment() {
        paymentView.setOnClickListener {
            // Clicks before the product or its payment section is loaded are ignored.
            val product = viewModel.itemPageProduct ?: return@setOnClickListener
            val paymentSection = product.payment ?: return@setOnClickListener

            val spacing = pixelOffset(R.dimen.shp_material_design_key_line_8dp)
            val paymentDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Each payment row gets an 8dp gap below it; the other sides stay at zero.
                    outRect.bottom = spacing
                }
            }
            // An adapter that already has items is reused across openings; a missing or empty one
            // is rebuilt from the current product, and the result is kept for the next click.
            val adapter = paymentAdapter?.takeIf { it.itemCount != 0 } ?: createPaymentAdapter(product)
            paymentAdapter = adapter
            // The dialog is kept in bottomSheetDialog so the shared close listener can dismiss it.
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_payment)
                .setSubTitle(paymentSection.subTitle)
                .setSubTitleIcon(paymentSection.subTitleIconRes)
                .setRecyclerViewAdapter(adapter)
                .setRecyclerViewDecoration(paymentDecoration)
                .setCloseListener(bottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)

            viewModel.tracker.logPaymentClickEvent()
        }
    }

    private fun initPolicyAnnouncement() {
        // A ViewStub can be inflated only once; calling inflate again throws. This init therefore
        // must run once per view.
        _bindingOfPolicyAnnouncement =
            ShpLayoutItemPagePolicyAnnouncementsBinding.bind(
                binding.viewstubItemPagePolicyAnnouncement.inflate()
            )
    }

    private fun initProductDetail() {
        productDetailView.setOnClickListener {
            selectProductDetailAnchorTab()
            viewModel.tracker.logProductDetailClickEvent()
        }
        multiProductDetailView.setOnClickListener {
            selectProductDetailAnchorTab()
            viewModel.tracker.logProductDetailClickEvent()
        }
    }

    private fun initProductDetailWebView() {
        this.productDetailButton.visibility = View.GONE
        this.binding.productDetails.productitemProductDetailsMask.visibility = View.GONE
        val webSettings = this.productDetailWebView.settings

        // Force load 100% width layout. Disable the zoom controls even if it is built-in.
        webSettings.loadWithOverviewMode = true
        // Built-in zoom keeps pinch-to-zoom, while the next line hides the on-screen zoom buttons.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // JavaScript stays at the WebView default unless the config turns it on.
        if (ShpConfigManager.isEnableJsInWebView()) {
            webSettings.javaScriptEnabled = true
        }

        if (ShpSystemUiUtils.isNightModeActive(requireContext())) {
            // Night-mode darkening applies to every argument type except store pages.
            when (viewModel.itemPageArgs) {
                // Store pages keep the WebView's default rendering
                is ShpItemPageStoreArgument -> {
                }
                else -> {
                    // Render web content dark while night mode is active
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        // WebSettingsCompat throws when a feature is unsupported, so each call is
                        // guarded by its feature check.
                        WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON)
                    }
                    // Darken only through the page's own dark theme
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(
                            webSettings,
                            WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                        )
                    }
                }
            }
        }
    }

    private fun initProductImage() {
        imagePagerContainer.setOnOverscrollEventListener(object : ShpOverscrollSquareViewPager.OnOverscrollHandler {
            override fun onResetOverscrollView() {
                // When the overscroll at the pager edge resets, the page jumps to the product
                // detail tab and logs the swipe.
                selectProductDetailAnchorTab()
                viewModel.tracker.logProductImageSwipeToDetailEvent()
            }
        })
        val productImageAdapter =
            ShpProductSquareViewPagerAdapter(
                lifecycle = lifecycle,
            ).also {
                // The adapter is also kept in imagePagerAdapter for use outside this method.
                imagePagerAdapter = it
                it.onItemDisplayListener = ItemDisplayListener()
                it.onItemClickListener = object : ShpProductSquareViewPagerAdapter.OnItemClickListener {
                    override fun onYoutubeItemClick(view: View, videoId: String) {
                        // activity is null once the fragment is detached, and then the click is
                        // ignored.
                        val context = activity ?: return
                        val product = viewModel.itemPageProduct ?: return
                        val functionName = javaClass.name
                        val intent = Intent().apply {
                            setClass(context, ShpYoutubePlayerActivity::class.java)
                            putExtra("intent_arg_youtube_video_id", videoId)
                            putExtra("intent_arg_product_id", product.id)
                            putExtra("intent_arg_product_name", product.title)
                            putExtra(
                                "intent_arg_function_name",
                                functionName
                            )
                        }
                        context.startActivity(intent)

                        viewModel.tracker.logProductYoutubeClickEvent()
                    }

                    override fun onVideoPlayClick() {
                        // Without a loaded product the click is not logged.
                        viewModel.itemPageProduct ?: return
                        viewModel.tracker.logProductVideoGatewayClickEvent()
                    }

                    override fun onImageItemClick(view: View, imageIndex: Int) {
                        val context = activity ?: return
                        val product = viewModel.itemPageProduct ?: return
                        val bundle = Bundle().apply {
                            putParcelableArrayList(
                                "image_spec_list",
                                getImageSliderImageSpecs(product)
                            )
                            // The slider opens on the spec last selected here, which the result
                            // callback keeps up to date.
                            putInt("start_spec_index", selectedSpecIndex)
                            putInt("start_index", imageIndex)
                            putString("product_id", product.id)
                            putString("product_price", product.presentationCurrentPrice)
                            putString("product_title", product.title)
                            // A null supplier id is sent as an empty string.
                            putString("supplier_id", product.supplierId ?: "")
                            // store_id is put only when non-empty, so the slider sees the key as
                            // absent rather than blank.
                            product.storeId.takeIf { it.isNotEmpty() }?.let {
                                putString("store_id", it)
                            }
                            putBoolean(
                                "is_add_to_wish_list_enabled",
                                false
                            )
                            // The long description is sent only when the product has HTML detail
                            // content.
                            if (product.hasProductDetailHtmlContent()) {
                                putString(
                                    "product_detail_html_plain_text",
                                    product.longDescription
                                )
                            }

                            putLong(
                                "yi13n_space_id",
                                viewModel.tracker.imageSliderScreenName.spaceId
                            )
                        }
                        val intent = Intent(context, ShpImageSliderActivity::class.java).apply {
                            putExtras(bundle)
                        }

                        // Capture the clicked view as the thumbnail of the opening animation
                        view.isDrawingCacheEnabled = true
                        // The view is unpressed and its state refreshed before capture, so the
                        // thumbnail does not show the pressed highlight.
                        view.isPressed = false
                        view.refreshDrawableState()
                        // If the drawing cache gives no bitmap, the view is laid out at its
                        // layout-param size and drawn into a new ARGB_8888 bitmap of its current
                        // width and height.
                        val bitmap = view.drawingCache ?: with(
                            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        ) {
                            val canvas = Canvas(this)
                            view.layout(
                                0, 0, view.layoutParams.width,
                                view.layoutParams.height
                            )
                            view.draw(canvas)
                            this
                        }
                        val option =
                            ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0)
                        // Launching for a result lets the callback at the top of the class restore
                        // the chosen spec and image index.
                        imageSliderLauncher.launch(intent, option)
                        // Drawing caching is only needed for the capture above, so it is turned
                        // off once the launch has been issued.
                        view.isDrawingCacheEnabled = false

                        viewModel.tracker.logProductImageClickEvent()
                    }

                    override fun onARClick(webUrl: String) {
                        ShpChromeCustomTabsUtils.openChromeCustomTab(requireContext(), webUrl)

                        viewModel.tracker.logProductARClickEvent()
                    }
                }
            }
        with(imagePager) {
            enableSelectionIndicator(true)
            enableIndicatorMask(false)
            adapter = productImageAdapter
            addOnPageChangeListener(PageChangeListener())
        }
    }

    private fun initProductTags() {
        // Same one-shot rule as the other ViewStub sections.
        _bindingOfProductTags = ShpLayoutItemPageProductTagsBinding.bind(
            binding.viewstubItemPageProductTags.inflate()
        )
    }

    private fun initPromise() {
        promiseView.setOnClickListener {
            val product = viewModel.itemPageProduct ?: return@setOnClickListener
            // Clicks before the product or its promises are loaded are ignored, and no click is
            // logged.
            val promises = product.promises ?: return@setOnClickListener
            val promiseAdapter = ShpPromiseAdapter(promises)
            promiseAdapter.eventHub { }

            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(promises.title)
                .setRecyclerViewAdapter(promiseAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)
            viewModel.tracker.logPromiseClickEvent()
        }
    }

    private fun initPromotionBanner() {
        // Same one-shot rule; inflate gives the banner root, which the binding wraps.
        val promotionBannerBinding = binding.flashsaleBelt.viewstubItemPagePromotionBanner.inflate()
        _bindingOfPromotionBanner = ShpListitemPromotionBannerBinding.bind(promotionBannerBinding)

        promotionBanner.setBackgroundResource(R.drawable.shp_bg_product_item_cross_promotion)

        // Clicks go through the throttle wrapper rather than straight to the view.
        promotionBanner.getThrottle().setOnClickListener {
            val product = viewModel.itemPageProduct

            // The deep link runs only while the fragment is valid and a product is loaded. A
            // banner without a link does nothing.
            if (isValid && product != null) {
                val link = product.promotionBanner?.link ?: return@setOnClickListener
                runDeepLink(link)
            }
        }
        with(promotionBannerImage) {
            // Width and height are only valid after layout, so the clip is built now if layout is
            // done. Otherwise it waits for the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                getDp(6).let { radius ->
                    val clipPath = Path()
                    // The rect runs one radius past the right and bottom edges, so those rounded
                    // corners fall outside the view. Only the top-left corner is visibly rounded:
                    // with a radius of 6 and a width of 300, the top-right curve spans x 300 to
                    // 306, which is beyond the view.
                    val betterViewFrame = RectF(0f, 0f, width + radius, height + radius)
                    clipPath.reset()
                    clipPath.addRoundRect(betterViewFrame, radius, radius, Path.Direction.CCW)
                    setClipPath(clipPath)
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the clip path is set once and not
                        // on every later layout change.
                        v.removeOnLayoutChangeListener(this)
                        getDp(6).let { radius ->
                            val clipPath = Path()
                            val betterViewFrame = RectF(0f, 0f, v.width + radius, v.height + radius)
                            clipPath.reset()
                            clipPath.addRoundRect(betterViewFrame, radius, radius, Path.Direction.CCW)
                            setClipPath(clipPath)
                        }
                    }
                })
            }
        }
    }

}
