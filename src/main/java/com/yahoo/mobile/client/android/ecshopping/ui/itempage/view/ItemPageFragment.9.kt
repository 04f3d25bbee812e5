package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdItemDecoration
import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCharacter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ItemPageFragment : ECFragment() {
    var bottomSheetDialog: Dialog? = null

    private var comboPackPromotionSectionContainer: LinearLayout? = null
    private var comboPackPromotionItemContainer: LinearLayout? = null
    private var coBrandedCardPromotion: View? = null
    private var characterTextView: TextView? = null
    private var addToWishView: View? = null
    private var qnaChatView: TextView? = null
    private var replenishNotify: Button? = null
    private var notifyMeWhenStart: Button? = null
    private var storeEntry: TextView? = null
    private var buyNowView: Button? = null
    private var addToCartView: Button? = null
    private var affiliateDiscountContainer: View? = null
    private var affiliateDiscountTitle: TextView? = null
    private var affiliateDiscountArrowIcon: AppCompatImageView? = null
    private var affiliateDiscountLogo: ECSuperImageView? = null
    private var creditCardHeader: ViewGroup? = null
    private var creditCardRecyclerView: RecyclerView? = null
    private var creditCardMoreView: View? = null
    private var creditCardContainer: ViewGroup? = null
    private var addonContainer: ViewGroup? = null
    private var addonPCDIYView: ConstraintLayout? = null
    private var addonDescView: TextView? = null

    private val displayEvents = mutableSetOf<DisplayEvent>()

    private fun refreshBottomSheet() {
        bottomSheetDialog?.let { dialog ->
            if (dialog.isShowing) {
                // The adapter is looked up through the dialog's view id, and only a
                // DelegationAdapter is refreshed. A dialog that is hidden or has a different
                // adapter is left alone.
                val adapter = dialog.findViewById<RecyclerView>(
                    ShpItemPageBottomSheetDialogBuilder.recyclerViewId
                )?.adapter

                (adapter as? DelegationAdapter)?.notifyDataSetChanged()
            }
        }
    }

    /**
     * This and renderAddonSpecial split on isPCDIY: exactly one of the two views is shown for a
     * given addon.
     */
    private fun renderAddonPCDIY(addon: ItemPageAddon) {
        if (!addon.isPCDIY) {
            addonPCDIYView?.visibility = View.GONE

            return
        }
        val addedText = generateAddonDesc(addon)
        addonPCDIYView?.findViewById<TextView>(R.id.added)?.text = addedText
        addonPCDIYView?.visibility = View.VISIBLE
    }

    private fun renderAddonSpecial(addon: ItemPageAddon) {
        // Without the container there is nothing to render, so the description view is not updated
        // either.
        val addonContainer = addonContainer ?: return

        if (addon.isPCDIY) {
            addonContainer.visibility = View.GONE

            return
        }
        addonContainer.visibility = View.VISIBLE
        val listbox = addonContainer.findViewById<LinearLayout>(R.id.productitem_addon_listbox)
        listbox?.removeAllViews()
        for (addonProduct in addon.addons) {
            val itemLayout = LayoutInflater.from(context)
                .inflate(R.layout.shp_recommend_similar_item, listbox, false) as ViewGroup
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemLayout.foreground = null
            }
            val imageView = itemLayout.findViewById<ECSuperImageView>(R.id.pager_item_recommend_img)
            val priceView = itemLayout.findViewById<TextView>(R.id.pager_item_product_price)
            imageView.load(addonProduct.imageUrl)
            priceView.text = ShpStringUtils.getPrice(addonProduct.price)
            listbox?.addView(itemLayout)
            // Show at most four add-on products
            if (listbox?.childCount == 4) break
        }
        addonDescView?.run {
            visibility = if ((addon.selectedAddons?.size() ?: 0) > 0) View.VISIBLE else View.GONE

            if (visibility == View.VISIBLE) {
                text = generateAddonDesc(addon)

                // Every call with selected add-ons adds a new DisplayEvent, so the set only avoids
                // a duplicate when DisplayEvent defines equality.
                displayEvents.add(
                    DisplayEvent(addonContainer) {
                        addonDescView?.run {
                            flurry()
                                .component("section_tag")
                                .section("marketing_product_seller_tag")
                                .log()
                        }
                    }
                )
            }
        }
    }

    private fun renderAffiliateDiscountInfo(product: ItemPageProduct) {
        val discount = product.affiliateDiscount

        // Both a null discount and the NOT_FOUND value return before the container's visibility is
        // touched, so it keeps whatever state it already had.
        if (discount == null || discount == AffiliateDiscount.NOT_FOUND) return

        if (!product.hasAffiliateDiscount()) return

        val isAvailable = discount.isAvailable
        affiliateDiscountContainer?.visibility = if (isAvailable) View.VISIBLE else View.GONE

        if (!isAvailable) return

        affiliateDiscountTitle?.text = discount.title

        discount.color?.let {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            // Nothing here catches it, so a bad color aborts the rest of this render, including
            // the logo and the click listener.
            val discountColor = Color.parseColor(it)
            // The background is derived from the discount color with the arguments 5 and 100. The
            // title and the arrow tint use the unchanged color.
            val bgColor = ECColorUtils.adjustSaturationAndBrightness(discountColor, 5, 100)
            affiliateDiscountContainer?.setBackgroundColor(bgColor)
            affiliateDiscountTitle?.setTextColor(discountColor)
            affiliateDiscountArrowIcon?.run {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(discountColor))
            }
        }

        affiliateDiscountLogo?.load(discount.image)

        // The link is read when the user taps, not when the view is rendered. An empty or null
        // link makes the tap do nothing and logs no event.
        affiliateDiscountContainer?.setOnClickListener {
            val link: String? = discount.link
            if (link.isNullOrEmpty()) return@setOnClickListener
            YI13NTracker.logEvent(
                "item_info_click",
                ECFlurryParams().linkName("rewards")
                    .property("shopping")
                    .seller("shopping")
            )
            runDeepLink(this, link)
        }
    }

    private fun renderBottomBar(product: ItemPageProduct) {
        val shouldShowBottomBar = product.shouldShowBottomBar
        setBottomBarVisibility(if (shouldShowBottomBar) {
            View.VISIBLE
        } else {
            View.GONE
        })

        storeEntry?.run {
            if (product.shouldShowBottomBarStoreEntry) {
                visibility = View.VISIBLE
                text = product.bottomBarStoreEntryText
            } else {
                visibility = View.GONE
            }
        }

        qnaChatView?.run {
            visibility = if (product.shouldShowBottomBarCustomerChat) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        addToWishView?.run {
            visibility = if (product.shouldShowBottomBarAddToCollection) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        replenishNotify?.run {
            visibility = if (product.shouldShowBottomBarReplenishNotify) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        notifyMeWhenStart?.run {
            visibility = if (product.shouldShowBottomBarNotifyMeWhenStart) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        buyNowView?.run {
            visibility = if (product.shouldShowBottomBarBuyNow) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        addToCartView?.run {
            visibility = if (product.shouldShowBottomBarAddToCart) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Decide the single-button style only after every visibility above is set, because isShown
        // reads the visibility just assigned. If both buttons show, or neither does, the
        // backgrounds stay as they were. isShown also needs every ancestor to be visible, so this
        // can differ from the flags when the bar itself is GONE.
        val buyNowView = buyNowView
        val addToCartView = addToCartView
        if (buyNowView != null && addToCartView != null) {
            when {
                buyNowView.isShown && !addToCartView.isShown ->
                    buyNowView.setBackgroundResource(R.drawable.shp_btn_red_rounded)
                !buyNowView.isShown && addToCartView.isShown ->
                    addToCartView.setBackgroundResource(R.drawable.shp_btn_primary_rounded)
            }
        }
    }

    private fun renderCharacter(character: ItemPageCharacter?) {
        val view = view ?: return

        when {
            // A null or empty character list returns without hiding a text view that was created
            // earlier, so the previous description stays on screen.
            character == null || character.characters.isEmpty() -> return
            else -> {
                // The view is created lazily on first use and reused on later renders.
                if (characterTextView == null) {
                    initCharacter(view)
                }

                val description = character.characters.joinToString(separator = "\n") {
                    getString(
                        R.string.tw_item_page_character,
                        it.first,
                        it.second
                    )
                }
                characterTextView?.text = description
            }
        }
    }

    private fun renderCoBrandedCardPromotion(promotions: ItemPageCoBrandedCardPromotion) {
        val view = view ?: return

        when {
            // The promotion view is created on first render even though promoContent is not
            // checked for emptiness.
            coBrandedCardPromotion == null -> initCoBrandedCardPromotion(view)
        }
        coBrandedCardPromotion?.run {
            findViewById<TextView>(R.id.cobranded_card_promotion)?.text = promotions.promoContent
        }
    }

    private fun renderComboPackPromotion(promotions: ItemPageComboPackPromotions) {
        val view = view ?: return

        when {
            promotions.promotions.isEmpty() -> return
            // The empty check comes first, so an empty list never creates the views and leaves an
            // existing section as it was.
            comboPackPromotionItemContainer == null -> initComboPackPromotion(view)
        }

        comboPackPromotionItemContainer?.run {
            comboPackPromotionSectionContainer?.visibility = View.VISIBLE
            removeAllViews()
            promotions.promotions.forEach {
                when {
                    it.hasProductImages() -> {
                        addComboPackPromotionView(this, it)
                    }
                }
            }

            // Promotions without product images add no view. If none had images, the section is
            // hidden again after being shown above.
            if (childCount == 0) {
                comboPackPromotionSectionContainer?.visibility = View.GONE
            }
        }
    }

    private fun renderCreditCard(creditCardAds: ItemPageCreditCardAds) {
        val creditCards = creditCardAds.creditCards

        (creditCardContainer ?: return).run {
            // The return leaves the whole function, so no adapter is built for an empty list.
            if (creditCards.isEmpty()) {
                visibility = View.GONE
                return
            }

            visibility = View.VISIBLE

            val link: String = creditCardAds.moreLink
            if (link.isEmpty()) {
                creditCardMoreView?.visibility = View.GONE
                // With no link, the header is only made unclickable and its earlier listener is
                // not removed.
                creditCardHeader?.isClickable = false
            } else {
                creditCardMoreView?.visibility = View.VISIBLE
                creditCardHeader?.setOnClickListener {
                    if (link.isNotEmpty()) runDeepLink(this@ItemPageFragment, link)
                }
            }
        }

        // A new adapter is built on every render and replaces the old one. However,
        // addItemDecoration stacks one more decoration on each call, so repeated renders add extra
        // spacing.
        val delegationAdapter = DelegationAdapter()
        delegationAdapter.addAdapterDelegate(
            R.layout.shp_listitem_productitem_credit_card,
            CreditCardAdItemAdapterDelegate()
        )

        delegationAdapter.eventHub {
            setOnClickListener(
                CreditCardAdItemAdapterDelegate.CreditCardAdItemViewHolder::class.java,
                creditCardAdsClickListener
            )
        }

        val uiModels = creditCards.map {
            CreditCardAdUiModel(
                img = it.bankImg,
                bankName = it.bankName,
                description = it.bankDescription,
                link = it.bankLink
            )
        }

        delegationAdapter.addData(uiModels)

        creditCardRecyclerView?.run {
            adapter = delegationAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,
                false)
            addItemDecoration(CreditCardAdItemDecoration())
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            viewModelClass: Class<out ItemPageViewModel<*>>,
            itemPageArgs: ItemPageArgument
        ): ItemPageFragment {
            val fragment = ItemPageFragment()
            // The view model is passed by canonical class name, so it must be a non-anonymous,
            // non-local class. Otherwise canonicalName is null.
            fragment.arguments = bundleOf(
                "view_model_class_name" to viewModelClass.canonicalName,
                "argument" to itemPageArgs,
                "blackStatusBar" to true
            )
            // The tab bar flag is set on the instance itself, not through the arguments bundle.
            fragment.setIsShowTabBar(false)
            return fragment
        }
    }
}
