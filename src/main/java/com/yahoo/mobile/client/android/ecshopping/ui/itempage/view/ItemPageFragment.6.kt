package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.viewpager.widget.ViewPager
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.adapters.ProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.LimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.OverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECImageSliderActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.YoutubePlayerActivity
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ChromeCustomTabsUtils
import com.yahoo.mobile.client.android.ecshopping.util.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.SystemUiUtils
import com.yahoo.mobile.client.android.ecshopping.webview.ECNestedWebView
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class ItemPageFragment : ECFragment() {

    private val bottomSheetCloseClickListener = View.OnClickListener { bottomSheetDialog?.dismiss() }
    private var itemPageArgs: ItemPageArgument? = null
    var viewModel: ItemPageViewModel<*>? = null
    var bottomSheetDialog: Dialog? = null

    // Product Image
    private var imagePagerContainer: OverscrollSquareViewPager? = null
    private var imagePager: SquareViewPager? = null
    private var imagePagerAdapter: ProductSquareViewPagerAdapter? = null
    private var statusMaskView: TextView? = null
    // LIMITED PRICE
    private var limitedTimeSaleBeltView: LimitedTimeSaleBeltView? = null
    // Product Name
    private var specialTag: TextView? = null
    private var productName: TextView? = null
    private var shoppingTag: TextView? = null
    private var productIdContainer: ViewGroup? = null
    private var productId: TextView? = null
    // Price Info
    private var priceRow: ConstraintLayout? = null
    private var currentPrice: TextView? = null
    private var priceHint: TextView? = null
    private var onlinePrice: TextView? = null
    private var secondaryHint: TextView? = null
    // Payment
    private var paymentView: ConstraintLayout? = null
    private var paymentAdapter: RecyclerView.Adapter<*>? = null
    // Policy View
    private var policyAnnouncementContainer: LinearLayout? = null
    // Product Detail Entry Point
    private var productDetailContainer: ConstraintLayout? = null // Product Detail Whole Container (include View Detail & Mask)
    private var productDetailView: ConstraintLayout? = null // View Detail Button
    private var productDetailButton: MaterialButton? = null // View Details Button
    private var productDetailWebView: ECNestedWebView? = null // View Detail WebView
    private var multiProductDetailView: View? = null // [Multi Product] Product Detail Button

    private var selectedSpecIndex = 0

    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // The mask is refreshed and the swipe logged only once a product is loaded.
            viewModel?.itemPageProduct?.let {
                updateProductImageMaskVisibility(it, position)
                viewModel?.logProductImageSwipeEvent()
            }
        }
    }

    private fun initLimitedTimeSaleBelt(view: View) {
        val viewStub = view.findViewById<ViewStub>(R.id.viewstub_item_page_limited_time_sale_belt)
        // The belt is inflated straight from its stub, so this must run only once per view. A
        // second inflate of the same stub fails because the stub has already left the hierarchy.
        limitedTimeSaleBeltView = viewStub.inflate() as LimitedTimeSaleBeltView

        limitedTimeSaleBeltView?.apply {
            setLimitedTimeSaleBeltListener(object : LimitedTimeSaleBeltView.LimitedTimeSaleBeltListener {
                override fun onClick(limitedTimeSale: ItemPageLimitedTimeSale) {
                    // Clicks are ignored when they come in too fast in a row or when the fragment
                    // is no longer valid. Nothing happens until a product is loaded.
                    if (!FastClickUtils.isFastClick() && isValid()) {
                        viewModel?.itemPageProduct ?: return

                        // The deep link runs only when the sale has a URL, but the click is logged
                        // either way.
                        limitedTimeSale.url?.let {
                            runDeepLink(it)
                        }

                        viewModel?.logLimitedTimeSaleBeltClickEvent(limitedTimeSale)
                    }
                }

                override fun onTimeEnd() {}
            })
        }
    }

    private fun initPayment(view: View) {
        paymentView = view.findViewById(R.id.item_page_payment)
        paymentView?.apply {
            setOnClickListener {
                val product = viewModel?.itemPageProduct
                val payment = product?.payment ?: return@setOnClickListener

                val margin = pixelOffset(R.dimen.shp_material_design_key_line_8dp)
                val recyclerViewDecoration = object : ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val parenWidth = parent.measuredWidth
                        val iconWidth = parenWidth / 5

                        //Measure view width to assist logo icon's gravity
                        view.measure(MeasureSpec.makeMeasureSpec(parenWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)

                        //Setting offset
                        val viewWidth = view.measuredWidth
                        // The first four items are offset so each logo is centred in a fifth of
                        // the parent width; from the fifth on, the right offset pushes the item
                        // onto its own row. With a parent 500 wide, margin 16 and a view 60 wide,
                        // the first rows get (100 - 60) / 2 - 16 = 4 and later rows get 500 - 100
                        // - 60 - 16 = 324.
                        val space: Int = if (parent.getChildAdapterPosition(view) < 4) {
                            (iconWidth - viewWidth) / 2 - margin
                        } else {
                            parenWidth - iconWidth - viewWidth - margin
                        }
                        outRect.set(margin, 0, space, 0)
                    }
                }

                paymentAdapter?.let {
                    // A cached adapter is reused only while it still holds items; an empty one is
                    // rebuilt from the current product.
                    paymentAdapter = if (it.itemCount != 0) {it} else {null} ?: createPaymentAdapter(product)
                } ?: run {
                    paymentAdapter = createPaymentAdapter(product)
                }

                // The dialog is kept in a field so bottomSheetCloseClickListener can dismiss
                // whichever sheet is showing.
                bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                        .setTitle(R.string.shp_payment)
                        .setSubTitle(payment.subTitle)
                        .setSubTitleIcon(payment.subTitleIconRes)
                        .setRecyclerViewAdapter(paymentAdapter)
                        .setRecyclerViewDecoration(recyclerViewDecoration)
                        .setCloseListener(bottomSheetCloseClickListener)
                        .show()

                viewModel?.logPaymentClickEvent()

            }
        }
    }

    private fun initPolicyAnnouncement(view: View) {
        val viewStub = view.findViewById<ViewStub>(R.id.viewstub_item_page_policy_announcement)
        // The stub is replaced on inflate, so the container is looked up inside the inflated
        // layout.
        policyAnnouncementContainer = viewStub.inflate().findViewById(R.id.productitem_policy_announcement_container)
    }


    private fun initProductDetail(view: View) {
        productDetailView = view.findViewById(R.id.item_page_product_detail)
        productDetailView?.apply {
            setOnClickListener {
                selectProductDetailAnchorTab()
                viewModel?.logProductDetailClickEvent()
            }
        }
        // Single and multi product detail views share one action. Either may be missing from the
        // layout, so both are looked up as nullable.
        multiProductDetailView = view.findViewById(R.id.item_page_multi_product_detail)
        multiProductDetailView?.apply {
            setOnClickListener{
                selectProductDetailAnchorTab()
                viewModel?.logProductDetailClickEvent()
            }
        }
    }

    private fun initProductDetailWebView(view: View) {
        // Each view is saved to its field before the null check, so fields found earlier stay set
        // even when a later lookup fails and the method returns.
        val container = view.findViewById<ConstraintLayout>(R.id.productitem_product_details_container).also { productDetailContainer = it } ?: return
        val webView = container.findViewById<ECNestedWebView>(R.id.productitem_product_details_webview).also { productDetailWebView = it } ?: return
        val button = container.findViewById<MaterialButton>(R.id.productitem_product_details_button).also { productDetailButton = it } ?: return
        // The expand button and mask start hidden.
        button.visibility = View.GONE
        container.findViewById<View>(R.id.productitem_product_details_mask).visibility = View.GONE

        webView.settings.let {
            it.loadWithOverviewMode = true
            it.builtInZoomControls = true
            it.displayZoomControls = false
            // Forced dark mode is skipped for store pages, so their pages keep their own colours.
            // Each setting is applied only where the WebView build supports it.
            if (SystemUiUtils.isNightModeActive(requireContext()) && itemPageArgs !is ItemPageStoreArgument) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(it, WebSettingsCompat.FORCE_DARK_ON)
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    // Only darkening that the page's own theme asks for is allowed; the WebView
                    // applies no algorithmic inversion.
                    WebSettingsCompat.setForceDarkStrategy(it, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
                }
            }
        }
    }

    private fun initProductId(view: View){
        productIdContainer = view.findViewById(R.id.item_page_product_id)
        productId = productIdContainer?.findViewById(R.id.item_page_product_id_text)
    }

    /**
     * Sets up the product image pager
     */
    private fun initProductImage(view: View) {
        val pagerContainer = view.findViewById<OverscrollSquareViewPager>(R.id.item_page_product_image)
        imagePagerContainer = pagerContainer

        // Overscrolling past the image pager jumps to the product detail tab, the same as the
        // detail buttons.
        pagerContainer.setOnOverscrollEventListener {
            selectProductDetailAnchorTab()
            viewModel?.logProductImageSwipeToDetailEvent()
        }

        imagePagerAdapter = ProductSquareViewPagerAdapter().apply {
            setOnItemClickListener(object : ProductSquareViewPagerAdapter.OnItemClickListener {
                override fun onVideoPlayClick() {
                    // The elvis return leaves the method when either viewModel or its product is
                    // null, so the later null check never fires. The log call runs only when a
                    // product exists.
                    if(viewModel?.itemPageProduct ?: return == null){
                        return
                    }
                    viewModel?.logProductVideoGatewayClickEvent()
                }

                override fun onARClick(webUrl: String){
                    ChromeCustomTabsUtils.openChromeCustomTab(requireContext(), webUrl)
                    viewModel?.logProductARClickEvent()
                }

                override fun onImageItemClick(view: View, index: Int) {
                    val activity = activity ?: return
                    val model = viewModel ?: return
                    val product = model.itemPageProduct ?: return

                    val bundle = Bundle().apply {
                        putParcelableArrayList("image_spec_list", getImageSliderImageSpecs(product))
                        // The slider opens on the spec last selected on this page and on the
                        // tapped image within it.
                        putInt("start_spec_index", selectedSpecIndex)
                        putInt("start_index", index)
                        putString("product_id", product.id)
                        putString("product_price", product.presentationCurrentPrice)
                        putString("product_title", product.title)
                        putString("supplier_id", product.supplierId ?: "")
                        // store_id is added only when it is present and non-empty; supplier_id
                        // always goes in, with an empty string when it is null.
                        product.storeId?.takeIf { it.isNotEmpty() }?.apply {
                            putString("store_id", this)
                        }
                        putBoolean("is_add_to_wish_list_enabled", false)

                        // The plain-text detail is passed only when the product has HTML detail
                        // content.
                        if (product.hasProductDetailHtmlContent()) {
                            putString("product_detail_html_plain_text", product.longDescription)
                        }
                        putLong("yi13n_space_id", model.getImageSliderScreenName().spaceId)
                    }
                    val i = Intent(activity, ECImageSliderActivity::class.java)
                            .putExtras(bundle)
                    with(view) {
                        // The drawing cache supplies the bitmap for the thumbnail scale-up
                        // animation into the slider. Pressed state is cleared first so the
                        // snapshot does not show the pressed highlight.
                        isDrawingCacheEnabled = true
                        isPressed = false
                        refreshDrawableState()
                        val b: Bitmap
                        // If there is no cache, the view is drawn into a bitmap of its current
                        // size. Its layout params are used for the layout bounds, so a view sized
                        // by MATCH_PARENT or WRAP_CONTENT gets negative bounds here.
                        if (drawingCache != null) {
                            b = drawingCache
                        } else {
                            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(b)
                            // layout and draw the view
                            layout(0, 0, layoutParams.width, layoutParams.height)
                            draw(canvas)
                        }
                        val options = ActivityOptionsCompat.makeThumbnailScaleUpAnimation(this, b, 0, 0)
                        // Request code 9995 is the one a result from the image slider comes back
                        // under.
                        startActivityForResult(i, 9995, options.toBundle())
                        // The cache is switched off again only after the activity has started with
                        // the options built from it.
                        isDrawingCacheEnabled = false
                    }
                    model.logProductImageClickEvent()
                }

                override fun onYoutubeItemClick(view: View, videoId: String) {
                    val activity = activity ?: return
                    val model = viewModel ?: return
                    val product = model.itemPageProduct ?: return

                    // The fragment class name is sent to the player as the caller's function name.
                    val functionName = javaClass.name
                    with(Intent()){
                        setClass(activity, YoutubePlayerActivity::class.java)
                        putExtra("intent_arg_youtube_video_id", videoId)
                        putExtra("intent_arg_product_id", product.id)
                        putExtra("intent_arg_product_name", product.title)
                        putExtra("intent_arg_function_name", functionName)
                        activity.startActivity(this)
                    }
                    viewModel?.logProductYoutubeClickEvent()
                }

            })
            setOnItemDisplayListener(ItemDisplayListener())
        }

        // Product Image ViewPager
        imagePager = pagerContainer.overscrollView.apply {
            enableSelectionIndicator(true)
            enableIndicatorMask(false)
            // The adapter is built above, before the pager is given it, so its click and display
            // listeners are already in place.
            adapter = imagePagerAdapter
            addOnPageChangeListener(PageChangeListener())
        }

        // Product status mask
        statusMaskView = view.findViewById<TextView>(R.id.item_page_product_status_mask)
    }

    private fun initProductInfo(view: View) {
        // Product Info
        specialTag = view.findViewById(R.id.productitem_special_tag)
        productName = view.findViewById(R.id.productitem_product_name)
        shoppingTag = view.findViewById(R.id.productitem_yahoo_tag)
        priceRow = view.findViewById(R.id.productitem_price_row)
        currentPrice = view.findViewById(R.id.productitem_current_price)
        onlinePrice = view.findViewById(R.id.productitem_market_price)
        priceHint = view.findViewById(R.id.productitem_price_hint)
        secondaryHint = view.findViewById(R.id.productitem_price_secondary_hint)
    }

}
