package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentItemPageBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageComboPackPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageFlashsaleBeltWithTimerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPagePolicyAnnouncementsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageProductTagsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRecommendProductsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelatedCategoriesBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelevantPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsPolicyAnnouncementBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCharacterBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCobrandedCardPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionBannerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShareBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShoppingCartBinding
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

class ShpItemPageFragment : ShpFragment() {

    /**
     * Views without a ShpItemPagePolicyAnnouncement tag, or whose announcement has a null url, are
     * ignored.
     */
    private val policyAnnouncementClickListener: View.OnClickListener = View.OnClickListener { view ->
        (view.tag as? ShpItemPagePolicyAnnouncement)?.url?.let { runDeepLink(this, it) }
    }

    /**
     * Opens the tag's deeplink and logs the same deeplink as a tag click. Views without a
     * ShpItemPageProductTag tag do nothing.
     */
    private val productTagClickListener: View.OnClickListener = View.OnClickListener { view ->
        (view.tag as? ShpItemPageProductTag)?.let { productTag ->
            runDeepLink(this, productTag.deeplink)
            viewModel.tracker.logTagClick(productTag.deeplink)
        }
    }

    // measured height of the product detail web view, kept once it has been fixed
    private var productDetailWebViewExpandHeight = 0

    // whether the product detail web view height has already been fixed
    private var isProductDetailWebViewHeightFixed = false

    /**
     * Each of these is read through a non-null accessor below that throws if the field is still
     * null. Touch them only while the views they hold exist.
     */
    private var _binding: ShpFragmentItemPageBinding? = null
    private var _bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding? = null
    private var _bindingOfShareMenu: ShpMenuItemPageShareBinding? = null
    private var _bindingOfCharacter: ShpListitemProductitemCharacterBinding? = null
    private var _bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding? = null
    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? = null
    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null
    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? = null
    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null
    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null
    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null
    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null
    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null

    private val appBarLayout: AppBarLayout get() = binding.itemPageAppBar

    private val activityPromotionOffersContainer: ComposeView
        get() = binding.itemPageActivityPromotionOffersInfo.root

    internal val addToWishListButton: MNCLikeButton
        get() = binding.itemPageBottomBar.productitemBtnAddToWishList

    private val addToWishView: FrameLayout
        get() = binding.itemPageBottomBar.productitemAddToWishLayout

    /**
     * The getter builds a new listener on every access, so two reads never return the same
     * instance.
     */
    private val addToCartClickListener: View.OnClickListener
        get() = View.OnClickListener { onClickAddToCartButton() }

    private val anchorTabLayout: ShpAnchorTabLayout get() = binding.tabLayout

    private val addonContainer: ConstraintLayout get() = binding.specialAddon.productitemAddonContainer

    private val addonDescView: TextView get() = binding.specialAddon.productitemAddonDesc

    private val addonPCDIYView: ConstraintLayout get() = binding.itemPageRelatedInfo.itemPageAddon.root

    private val bindingOfShareMenu: ShpMenuItemPageShareBinding get() = _bindingOfShareMenu!!

    private val bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding get() = _bindingOfRelevantPromotion!!

    private val affiliateDiscountArrowIcon: AppCompatImageView get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.itemPageAffiliateDiscountGoActionIcon

    private val affiliateDiscountContainer: ConstraintLayout get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.root

    private val affiliateDiscountLogo: ECSuperImageView get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.itemPageAffiliateDiscountImage

    private val affiliateDiscountTitle: MaterialTextView get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.itemPageAffiliateDiscountTitle

    /**
     * Throws if _binding is null.
     */
    private val binding: ShpFragmentItemPageBinding get() = _binding!!

    private val bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding get() = _bindingOfCartMenu!!

    private val bindingOfCharacter: ShpListitemProductitemCharacterBinding get() = _bindingOfCharacter!!

    private val bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding get() = _bindingOfCoBrandedCardPromotion!!

    private val bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding get() = _bindingOfComboPackPromotion!!

    private val bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding get() = _bindingOfFlashBelt!!

    private val bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding get() = _bindingOfLimitedTimeSaleBelt!!

    private val bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding get() = _bindingOfPolicyAnnouncement!!

    private val bindingOfProductTags: ShpLayoutItemPageProductTagsBinding get() = _bindingOfProductTags!!

    private val bindingOfPromotionBanner: ShpListitemPromotionBannerBinding get() = _bindingOfPromotionBanner!!

    private val bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding get() = _bindingOfRecommendProducts!!

    private val bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding get() = _bindingOfRelatedCategory!!

    private fun createPolicyAnnouncementView(policy: ShpItemPagePolicyAnnouncement): View {
        val binding = ShpListitemDealsPolicyAnnouncementBinding.inflate(layoutInflater, policyAnnouncementContainer, false)
        val view = binding.root.apply {
            setOnClickListener(policyAnnouncementClickListener)

            val verticalMargin = this@ShpItemPageFragment.resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_12dp)
            // The cast needs policyAnnouncementContainer to be a LinearLayout. Inflating against
            // the parent without attaching gives the view that parent's LayoutParams, and the
            // caller adds the view itself.
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = verticalMargin
            layoutParams.bottomMargin = verticalMargin
            this.layoutParams = layoutParams

            load(policy.imgUrl)

            // setOnClickListener makes a view clickable, so this must come after it. A policy with
            // a null or empty url then takes no clicks.
            isClickable = !policy.url.isNullOrEmpty()
            // policyAnnouncementClickListener reads the url back from this tag.
            tag = policy
        }
        return view
    }

    private fun createProductTag(productTag: ShpItemPageProductTag): View {
        // Not attached here. The caller adds the button to productTagsItemContainer.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.shp_product_tag_button, productTagsItemContainer, false) as MaterialButton
        view.text = productTag.tagName
        view.tag = productTag
        view.setOnClickListener(productTagClickListener)
        return view
    }

    internal fun creditCardAdsClickListener(uiModel: ShpCreditCardAdUiModel) {
        // An empty bank link opens nothing and the click is dropped.
        uiModel.bankLink
            .takeIf { it.isNotEmpty() } // Ensure we do not pass empty strings
            ?.also { runDeepLink(this, it) }
    }

    internal fun creditCardAdsSeeMoreListener(seeMoreLink: String) {
        runDeepLink(this, seeMoreLink)
    }

    /**
     * Logs nothing while the product is still null.
     */
    private fun executeLogScreen() {
        val product = viewModel.itemPageProduct
        val args = viewModel.itemPageArgs
        product?.let {
            val coServerName = args.coServerName
            viewModel.tracker.logScreen(product, coServerName)
            // reset coServerName to null once it has been logged
            if (!coServerName.isNullOrEmpty()) {
                args.coServerName = null
            }
        }
    }

    /**
     * Runs once the lifecycle is at least STARTED. Only the first run pins the height; after that
     * the flag turns later calls into no-ops, so the web view keeps the first measured height even
     * if its content grows.
     */
    private fun fixProductDetailWebViewHeight() {
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            if (isProductDetailWebViewHeightFixed) {
                return@launchAt
            }
            // Reads measuredHeight as it stands at this moment. This saved value is what the web
            // view is fixed to.
            productDetailWebViewExpandHeight = productDetailWebView.measuredHeight
            ShpViewUtils.setHeight(productDetailWebView, productDetailWebViewExpandHeight)
            isProductDetailWebViewHeightFixed = true
        }
    }

    /**
     * A selection takes priority over the PCDIY hint. Any other addon gets an empty description.
     */
    private fun generateAddonDesc(addon: ShpItemPageAddon) = when {
        addon.hasSelected() -> {
            val product = addon.selectedAddons
            // A null selectedAddons formats as 0 items and 0 price. With 2 selected addons
            // totalling 300, the arguments are (2, 300).
            String.format(getString(R.string.shp_product_item_addon_added), product?.size ?: 0, product?.totalPrice ?: 0)
        }
        addon.isPCDIY() -> getString(R.string.shp_product_item_addon_hint)
        else -> ""
    }

    private fun getAnchorTab(@StringRes resId: Int): AnchorTab = anchorTabLayout.getAnchorTab(resId)

    /**
     * Counts how many of the AR, YouTube and video gateway entries are shown, from 0 to 3. Null
     * productImages gives 0. For example, AR plus video gateway gives 2.
     */
    private fun getArAndVideoItemOffset(product: ShpItemPageProduct): Int {
        var itemOffset = 0
        product.productImages?.run {
            if (shouldShowArEntry(this)) {
                itemOffset++
            }
            if (shouldShowYoutubeVideo(this)) {
                itemOffset++
            }
            if (shouldShowVideoGateway(this)) {
                itemOffset++
            }
        }
        return itemOffset
    }
}
