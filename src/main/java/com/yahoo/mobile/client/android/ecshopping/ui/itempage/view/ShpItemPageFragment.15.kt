package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageStoreModuleBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemSpecBinding
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ECSuperR
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

internal const val ITEM_PAGE_ALBUM_HEIGHT_DEFAULT = 400

@StabilityInferred(parameters = 0)
class ShpItemPageFragment : ShpFragment() {
    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null

    private var isAppBarLayoutCollapsed: Boolean = true

    private var isStoreFeatureCueIsDisplaying = false
    private var specThumbnailAdapter: ShpSpecThumbnailAdapter? = null
    private var productDetailAnchorTab: AnchorTab? = null
    private var isInitAnchorTab: Boolean = false

    private var isAdultSettingActivityStarted = false

    private val restrictedActivityController: ShpRestrictedActivityController = ShpRestrictedActivityController()

    /** render **/

    private fun renderSpec(product: ShpItemPageProduct) {
        if (product.hasSpecSummary()) {
            // Old rows are cleared first so a repeat render does not stack duplicate rows and the
            // childCount check above starts from zero.
            specView.removeAllViews()
            specView.visibility = View.VISIBLE

            specView.setOnClickListener {
                if (isNotLoginOrFastClick()) return@setOnClickListener
                val showBottomBarAddtoCartOrBuynow = product.shouldShowBottomBar &&
                        (product.shouldShowBottomBarAddToCart || product.shouldShowBottomBarBuyNow)

                // Mode choice: both add-to-cart and buy-now shown gives PURCHASE_MODE, exactly one
                // gives SIMPLE_CONFIRM, and a hidden bottom bar or neither button gives
                // NONE_BUTTON.
                showSpecChooser(
                    isCheckout = true,
                    actionButtonMode = if (showBottomBarAddtoCartOrBuynow) {
                        if (product.shouldShowBottomBarAddToCart && product.shouldShowBottomBarBuyNow) {
                            ShpSpecChooserConfig.ActionButtonMode.PURCHASE_MODE
                        } else {
                            ShpSpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
                        }
                    } else {
                        ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON
                    }
                )

                viewModel.tracker.logSpecClickEvent()
            }
            product.specSummaryMap?.forEach {
                val spuID = it.value.toTypedArray()
                val bindSpecBinding = ShpListitemProductitemSpecBinding.inflate(layoutInflater, specView, true)
                val specTitle = bindSpecBinding.specTitle
                val specContent = bindSpecBinding.specContent
                val watchAll = bindSpecBinding.watchAll
                specTitle.text = it.key
                val stringBuilder = StringBuilder()
                // Values are joined with "、" and no trailing separator, e.g. ["S", "M", "L"]
                // becomes "S、M、L"; an empty list leaves the content blank.
                for (index in spuID.indices) {
                    stringBuilder.append(spuID[index])
                    if (index < spuID.size - 1) {
                        stringBuilder.append("、")
                    }
                }
                specContent.text = stringBuilder
                // Rows are inflated straight into specView, so childCount is 1 only right after
                // the first row is added; only the first spec row shows "watch all".
                watchAll.isVisible = specView.childCount == 1
            }
        } else {
            specView.visibility = View.GONE
        }
    }

    private fun renderSpecThumbnail(product: ShpItemPageProduct) {
        if (product.hasImageSpec()) {
            val data = arrayListOf<ShpCircularPagerImageItem>()
            product.spec?.let { itemPageSpec ->
                itemPageSpec.specs?.forEachIndexed { i, itemPageVariant ->
                    val firstSpecImageUrl = itemPageVariant.images?.firstOrNull()?.getHighestResolution(0, ITEM_PAGE_ALBUM_HEIGHT_DEFAULT)?.url
                    val imageItem = ShpCircularPagerImageItem(
                        itemPageVariant.id,
                        itemPageVariant.title,
                        i,
                        firstSpecImageUrl.orEmpty()
                    )
                    // The promotion mask goes only on the first thumbnail, and only when the
                    // product has a main image.
                    if (i == 0 && product.hasMainImage()) {
                        imageItem.maskUrl = product.productImages?.promotionMaskImageUrl ?: ""
                    }
                    data.add(imageItem)
                }
            }
            specThumbnailAdapter?.setItems(data)
            specThumbnailAdapter?.notifyDataSetChanged()
            specThumbnailRecycler.visibility = View.VISIBLE
        } else {
            specThumbnailRecycler.visibility = View.GONE
        }
    }

    private fun renderStoreFeatureCue(product: ShpItemPageProduct) {
        if (product.shouldShowStoreFeatureCue && !isStoreFeatureCueIsDisplaying) {
            // Posted so the cue is shown in a later main-thread message, after the current render
            // pass has finished.
            handler.post {
                showStoreInfoFeatureCue()
            }
        }
    }

    /**
     * 商品頁商店資訊區域
     */
    private fun renderStoreInfo(product: ShpItemPageProduct) {
        // Without store info nothing is touched, so the views keep whatever visibility they
        // already had.
        if (!product.hasStoreInfo()) return
        val store = product.store
        binding.brief.itemPageStoreInfo.icon.load(store?.iconUrl)
        binding.brief.itemPageStoreInfo.name.text = store?.name
        storeView.tag = store
        storeView.visibility = View.VISIBLE
    }

    /**
     * 商品頁商店模塊區域
     */
    private fun renderStoreModule(product: ShpItemPageProduct) {
        if (!product.hasStoreInfo()) return
        // The store module binding is created lazily on the first render that has store info.
        if (_bindingOfStoreModule == null) {
            initStoreModule()
        }
        val store = product.store
        bindingOfStoreModule.itemPageStoreModuleLogo.load(store?.iconUrl)
        bindingOfStoreModule.itemPageStoreModuleName.text = store?.name
        bindingOfStoreModule.itemPageStoreModuleOfficialBadge.isVisible = store?.shouldShowBrandFlagshipTag ?: false
        bindingOfStoreModule.itemPageStoreModuleRecommendBadge.isVisible = store?.shouldShowYahooBestStoreTag ?: false
        bindingOfStoreModule.itemPageStoreModuleYahooTag.run {
            // The composition is disposed only when the view tree's lifecycle is destroyed, not
            // when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ShpItemPageStoreModuleYahooTag() }
        }
        bindingOfStoreModule.itemPageStoreModuleSub.apply {
            val subInfo = store?.subInfo
            if (subInfo.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = subInfo
                visibility = View.VISIBLE
            }
        }

        val products = store?.topProducts
        val productList = bindingOfStoreModule.itemPageStoreModuleProductList

        val viewMoreButton = bindingOfStoreModule.itemPageStoreModuleViewMoreButton.root
        val viewMoreButtonSubDesc = bindingOfStoreModule.itemPageStoreModuleViewMoreButton.listitemBtnSubDesc
        // A null or empty product list hides both the list and the "see more" button.
        if (products.isNullOrEmpty()) {
            productList.isVisible = false
            viewMoreButton.isVisible = false
        } else {
            // Cleared before adding so a repeat render does not append a second set of images.
            productList.removeAllViews()

            products.forEach { product ->
                val image = ECSuperImageView(requireContext())
                image.setDimensionRatio(1f)
                image.setCornerRadius(resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius))
                // Zero height with weight 1 lets the LinearLayout share its height equally among
                // the images.
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                )
                params.weight = 1f

                image.load(product.defaultImageUrl)

                productList.addView(image, params)
            }

            productList.isVisible = true
            viewMoreButtonSubDesc.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            viewMoreButtonSubDesc.setText(R.string.shp_store_item_page_store_module_see_more)
            viewMoreButton.isVisible = true
        }

        storeModule.setOnClickListener {
            viewModel.itemPageUseCase.navigateToStoreMainPage()
        }
        storeModule.visibility = View.VISIBLE
    }
    internal fun scrollSpecThumbnailToPosition(position: Int) {
        specThumbnailRecycler.apply {
            specThumbnailAdapter?.let { adapter ->
                adapter.setSelectedItem(position)
                layoutManager?.scrollToPosition(position)
            }
        }
    }

    private fun selectProductDetailAnchorTab() {
        val anchorTabLayout = anchorTabLayout
        val appBarLayout = appBarLayout
        // The detail tab is looked up once and cached; if the lookup returns null, the next call
        // tries again and nothing is posted.
        if (productDetailAnchorTab == null) {
            productDetailAnchorTab = getAnchorTab(R.string.shp_product_item_detail)
        }
        productDetailAnchorTab?.let { productDetailAnchorTab ->
            handler.postDelayed({
                appBarLayout.setExpanded(false, false)
                anchorTabLayout.selectAnchorTab(productDetailAnchorTab)
                collapsingToolbarLayout.setScrimsShown(true)
            }, 100)
        }
    }

    private fun setBottomBarVisibility(visibility: Int) {
        bottomBar.visibility = visibility
        // The bottom margin is recalculated after every visibility change so content follows the
        // bar.
        adjustBottomMargin()
    }

    private fun ShpItemPageBottomSheetDialogBuilder.setupBottomBar(): ShpItemPageBottomSheetDialogBuilder {
        // When the bottom bar is not visible the builder is returned unchanged, with no bottom bar
        // set.
        if (bottomBar.visibility != View.VISIBLE) return this
        viewModel.bottomBarActionUseCase.apply {
            this@setupBottomBar.setBottomBar(
                showBuyNowButton.value,
                showAddToCartButton.value,
                showReplenishNotifyButton.value,
                showNotifyMeWhenStartButton.value,
                onBuyNow = { isNotLoginOrFastClick(clickBuyNow) },
                onAddToCart = { isNotLoginOrFastClick(clickAddToCart) },
                onNotifyInStock = { isNotLoginOrFastClick(clickNotifyInStock) },
                onNotifyUponSale = { isNotLoginOrFastClick(clickNotifyUponSale) },
            )
        }
        return this
    }

    /** helpers **/

    private fun shouldShowArEntry(images: ShpItemPageProductImages): Boolean { return images.arWebUrl != null }

    private fun shouldShowVideoGateway(images: ShpItemPageProductImages): Boolean { return images.videoGatewayUrl != null }

    private fun shouldShowYoutubeVideo(images: ShpItemPageProductImages): Boolean { return images.youtubeVideoId != null }

    private fun showAdultSettingActivity() {
        // The flag is set before launching so it is already true by the time control returns here.
        isAdultSettingActivityStarted = true
        restrictedActivityController.launch()
    }

    private fun showAnchorTabFeatureHint() {
        // The "shown" preference is written only when the hint is removed, so a hint that is never
        // removed may be shown again.
        if (ShpPreferenceUtils.isAnchorTabHintShown()) return
        val activity = activity
        val window = activity?.window
        // The hint needs a valid fragment and an attached activity with a window.
        if (isValid && window != null && activity != null) {
            FeatureHint.Builder(activity, activity.window, anchorTabLayout)
                .text(getString(R.string.shp_product_feature_hint_anchor_tab))
                .textColorRes(ECSuperR.color.ecsuper_fuji_white)
                .backgroundColorRes(R.color.shp_primary)
                .listener(object : FeatureHint.FeatureHintClickListener {

                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                        featureHint.remove()
                        viewModel.tracker.logAnchorTabFeatureHintClick()
                    }

                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                        ShpPreferenceUtils.setAnchorTabHintShown(true)
                    }
                })
                .shouldMoveWithAnchor(true)
                .build()
                .show()
            // The display event is logged every time the hint is built and shown.
            viewModel.tracker.logAnchorTabFeatureHintDisplay()
        }
    }

    private fun showAnchorTabLayout(show: Boolean) {
        // The tab layout is initialised lazily on first use.
        if (!isInitAnchorTab) {
            initAnchorTabLayout()
        }
        // Visible only when requested, when the layout can show, and while the app bar is
        // collapsed; every time it becomes visible the hint is offered again.
        if (show && anchorTabLayout.canShow() && isAppBarLayoutCollapsed) {
            anchorTabLayout.visibility = View.VISIBLE
            showAnchorTabFeatureHint()
        } else {
            anchorTabLayout.visibility = View.GONE
        }
    }
}
