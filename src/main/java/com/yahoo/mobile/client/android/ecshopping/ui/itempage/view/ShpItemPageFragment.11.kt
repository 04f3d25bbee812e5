package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageComboPackPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageFlashsaleBeltWithTimerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCharacterBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCobrandedCardPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpRecommendSimilarItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCharacter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ShpItemPageFragment : ShpFragment() {

    /**
     * Dialog
     */
    internal var bottomSheetDialog: Dialog? = null

    /**
     * Sub Binding of character
     */
    private var _bindingOfCharacter: ShpListitemProductitemCharacterBinding? = null

    /**
     * Sub Binding of FlashSaleBelt
     */
    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null

    /**
     * Sub Binding of Combo-Pack Promotion
     */
    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? = null

    /**
     * Sub Binding of CoBranded Card Promotion
     */
    private var _bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding? = null

    /**
     * Whether the flagship feature cue has already been scheduled
     */
    private var isFlagshipFeatureCueIsDisplaying = false

    /**
     * Product Tags
     */
    private val productTagClickListener = View.OnClickListener { view ->
        val tag = view.tag as? ShpItemPageProductTag ?: return@OnClickListener
        runDeepLink(tag.tagUrl)
        // The position logged is the tapped view's index within the tag container.
        viewModel.tracker.logProductTagsClickEvent(tag, productTagsItemContainer.indexOfChild(view))
    }

    /**
     * Go to pushFragment
     */
    internal fun pushFragment(page: ShpFragment) {
        findNavigationController()?.pushChildFragment(page)
    }

    /**
     * Go to pushFragment immediate
     */
    private fun pushFragmentImmediate(page: ShpFragment) {
        findNavigationController()?.pushChildFragment(page, 0, 0)
    }

    private fun refreshBottomSheet() {
        val dialog = bottomSheetDialog ?: return
        // Rows are only rebound while the sheet is showing. Nothing happens if the list or adapter
        // type is not found.
        if (dialog.isShowing) {
            val adapter = dialog.findViewById<RecyclerView>(ShpItemPageBottomSheetDialogBuilder.recyclerViewId)
                ?.adapter as? ShpDelegationAdapter
            adapter?.notifyDataSetChanged()
        }
    }

    private fun renderActivityPromotionOffers(activityPromotionOffers: List<ShpItemPageSpecialOffer.PromotionOffer>) {
        if (activityPromotionOffers.isEmpty()) {
            activityPromotionOffersContainer.isVisible = false
            return
        }
        activityPromotionOffersContainer.isVisible = true
        // The composition is disposed when the view tree's lifecycle owner is destroyed, not when
        // the view is detached from the window.
        activityPromotionOffersContainer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        activityPromotionOffersContainer.setContent {
            ActivityPromotionOffersContent(activityPromotionOffers, this)
        }
        // Logged on every render that has at least one offer.
        viewModel.tracker.logActivityPromotionDisplayEvent()
    }

    private fun renderAddonPCDIY(addon: ShpItemPageAddon) {
        if (!addon.isPCDIY) {
            addonPCDIYView.isVisible = false
            return
        }

        addonPCDIYView.isVisible = true
        binding.itemPageRelatedInfo.itemPageAddon.added.text = generateAddonDesc(addon)
    }

    private fun renderAddonSpecial(addon: ShpItemPageAddon) {
        // PCDIY and special addons are mutually exclusive. This view is hidden exactly when the
        // PCDIY view is shown.
        if (addon.isPCDIY) {
            addonContainer.isVisible = false
            return
        }

        val addons = addon.addons?.takeUnless { it.isEmpty() }

        if (addons.isNullOrEmpty()) {
            addonContainer.isVisible = false
            return
        }
        addonContainer.isVisible = true

        val listBox = binding.specialAddon.productitemAddonListbox
        listBox.removeAllViews()

        // At most four addons are shown. The list box is emptied first so re-rendering does not
        // duplicate items.
        addons.take(4).forEach { product ->
            val view = ShpRecommendSimilarItemBinding.inflate(layoutInflater, listBox, false)
            view.root.foreground = null
            val img = view.pagerItemRecommendImg
            val price = view.pagerItemProductPrice

            img.load(product.imageUrl)
            price.text = ShpStringUtils.getPrice(product.price)
            listBox.addView(view.root)
        }

        // Null selectedAddons counts as zero, which hides the description.
        addonDescView.isVisible = (addon.selectedAddons?.size ?: 0) > 0
        if (addonDescView.isVisible) {
            addonDescView.text = generateAddonDesc(addon)

            displayEvents.add(ShpDisplayEvent(
                view = addonContainer,
                onDisplayed = { viewModel.tracker.logAddonDisplayEvent() },
            ))
        }
    }

    private fun renderAffiliateDiscountInfo(product: ShpItemPageProduct) {
        val discountInfo = product.affiliateDiscount
            ?.takeUnless { it == ShpAffiliateDiscount.NOT_FOUND }
            ?.takeUnless { !product.hasAffiliateDiscount() }
            ?: return

        affiliateDiscountContainer.isVisible = discountInfo.isAvailable
        if (!affiliateDiscountContainer.isVisible) { return }

        affiliateDiscountTitle.text = discountInfo.title

        discountInfo.color?.let { color ->
            val parseColor = Color.parseColor(color)
            val backgroundColor = ShpColorUtils.adjustSaturationAndBrightness(parseColor, 5, 100)
            affiliateDiscountContainer.setBackgroundColor(backgroundColor)
            affiliateDiscountTitle.setTextColor(parseColor)
            ImageViewCompat.setImageTintList(affiliateDiscountArrowIcon, ColorStateList.valueOf(parseColor))
        }

        affiliateDiscountLogo.load(discountInfo.image)

        val fragment = this
        affiliateDiscountContainer.setOnClickListener { _ ->
            val link = discountInfo.link
            // A null or empty link makes the click do nothing and log nothing. The link is read
            // when the click happens.
            if (link.isNullOrEmpty()) return@setOnClickListener
            fragment.viewModel.tracker.logAffiliateDiscountClick()
            fragment.runDeepLink(link)
        }
    }

    private fun renderBottomBar(product: ShpItemPageProduct) {
        setBottomBarVisibility(if (product.shouldShowBottomBar) View.VISIBLE else View.GONE)
        with(storeEntry) {
            if (product.shouldShowBottomBarStoreEntry) {
                isVisible = true
                text = product.bottomBarStoreEntryText
            } else {
                isVisible = false
            }
        }
        qnaChatView.isVisible = product.shouldShowBottomBarCustomerChat

        addToWishView.isVisible = product.shouldShowBottomBarAddToCollection
    }

    private fun renderCharacter(itemPageCharacter: ShpItemPageCharacter?) {
        // A null or empty character list returns without touching the views. The sub-binding is
        // inflated lazily on first real use.
        if (itemPageCharacter == null || itemPageCharacter.characters.isEmpty()) return
        if (_bindingOfCharacter == null) {
            initCharacter()
        }
        // One line per character, for example name "Size" and description "M" gives "Size: M".
        characterTextView.text = itemPageCharacter.characters.joinToString("\n") { detail ->
            "${detail.name}: ${detail.description}"
        }
    }

    private fun renderCoBrandedCardPromotion(coBrandedCardPromotion: ShpItemPageCoBrandedCardPromotion) {
        if (_bindingOfCoBrandedCardPromotion == null) {
            initCoBrandedCardPromotion()
        }
        bindingOfCoBrandedCardPromotion.cobrandedCardPromotion.text = coBrandedCardPromotion.promoContent
    }

    private fun renderComboPackPromotion(comboPackPromotion: ShpItemPageComboPackPromotions) {
        val promotions = comboPackPromotion.promotions
        // An empty list returns before any inflation, leaving the section's visibility as it was.
        if (promotions.isEmpty()) return

        if (_bindingOfComboPackPromotion == null) {
            initComboPackPromotion()
        }

        comboPackPromotionSectionContainer.isVisible = true
        comboPackPromotionItemContainer.let { container ->
            container.removeAllViews()
            promotions.forEach { promotion ->
                if (promotion.hasProductImages()) addComboPackPromotionView(container, promotion)
            }
            // The section was made visible above. If no promotion had images, it is hidden again
            // here.
            if (container.childCount == 0) {
                comboPackPromotionSectionContainer.isVisible = false
            }
        }
    }

    private fun renderCouponOffer(specialOffer: ShpItemPageSpecialOffer) {
        // Without a coupon offer, the view's current visibility is left unchanged.
        if (!specialOffer.hasCouponOffer()) return
        val couponOffer = specialOffer.couponOffers
        binding.itemPageCouponOffer.isVisible = true
        binding.itemPageCouponOffer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.itemPageCouponOffer.setContent {
            CouponOfferContent(couponOffer, this, specialOffer)
        }
        // Logged on every render that has a coupon offer.
        viewModel.tracker.logCouponDisplayEvent()
    }

    private fun renderCreditCard(creditCardAds: ShpCreditCardAds) {
        if (creditCardAds.creditCardAds.isEmpty()) {
            creditCardComposeView.isVisible = false
        } else {
            creditCardComposeView.isVisible = true
            creditCardComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            creditCardComposeView.setContent {
                CreditCardContent(creditCardAds, this)
            }
        }
    }

    private fun renderCreditCardPromotion(creditCardPromotion: ShpItemPageCreditCardPromotion) {
        creditCardPromotionView.isVisible = true
        (creditCardPromotionView.parent as View).isVisible = true
        binding.itemPageShipmentPayment.itemPageCreditCardPromotion.title.apply {
            // INVISIBLE rather than GONE keeps the title's space, so the promotion content does
            // not move when the title is hidden.
            visibility = if (creditCardPromotion.showTitle) View.VISIBLE else View.INVISIBLE
        }
        binding.itemPageShipmentPayment.itemPageCreditCardPromotion.promotionContent.text = creditCardPromotion.content
    }

    private fun renderEmptyView(emptyInfo: ShpItemPageEmptyInfo) {
        emptyView.isVisible = true

        loadingView.isVisible = false
        appBarLayout.setExpanded(false)
        productIdContainer.isVisible = false
        productBrandContainer.isVisible = false

        // Resource id 0 is never valid on Android, and setText(0) would throw. In that case the
        // existing empty text is kept.
        if (emptyInfo.textStringRes != 0) {
            emptyTextView.setText(emptyInfo.textStringRes)
        }
    }

    private fun renderFlagShipEntrance(flagship: ShpItemPageFlagship) {
        // Both an icon URL and a title are required to show the entrance.
        if (flagship.iconUrl.isEmpty() || flagship.title.isEmpty()) {
            binding.itemPageFlagshipEntrance.isVisible = false
            return
        }
        binding.itemPageFlagshipEntrance.isVisible = true
        binding.itemPageFlagshipEntrance.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.itemPageFlagshipEntrance.setContent {
            FlagShipEntranceContent(flagship, this)
        }
    }

    private fun renderFlagshipFeatureCue(product: ShpItemPageProduct) {
        if (!product.shouldShowFlagshipFeatureCue) return
        // The flag is set before posting and is never cleared here, so the feature cue is
        // scheduled at most once per fragment instance, however often the product is rendered.
        // Posting defers the work until after the current render pass. The shown flag is only
        // saved once the posted block runs.
        if (!isFlagshipFeatureCueIsDisplaying && isValid) {
            isFlagshipFeatureCueIsDisplaying = true
            handler.post {
                ShpPreferenceUtils.setIsFlagshipItemPageCueShown(true)
                showStoreEntryFeatureCue(R.string.shp_product_feature_cue_flagship_entry)
            }
        }
    }

    private fun renderFlashSaleBelt(productUIModel: ShpFlashSaleProduct?) {
        productUIModel ?: return
        // The timing listener is attached only when the belt binding is first created. Later
        // renders only refresh the progress bar, so a changed listener or product setup would not
        // be applied.
        if (_bindingOfFlashBelt == null) {
            initFlashSaleBelt()
            flashBeltView.setupByFlashSaleProduct(productUIModel, object : ShpFlashSaleBeltView.FlashSaleTimingListener {
                // Start and end both go through the same use case call, so either transition
                // triggers the same reload path.
                override fun onFlashSaleEnd() {
                    viewModel.itemPageUseCase.onFlashSaleStartOrEnd()
                }

                override fun onFlashSaleStart() {
                    viewModel.itemPageUseCase.onFlashSaleStartOrEnd()
                }
            })
        }
        flashBeltView.updateProgressBar(productUIModel)
    }

    /**
     * Track display state
     */
    internal val displayEvents: MutableSet<ShpDisplayEvent> = mutableSetOf()
}
