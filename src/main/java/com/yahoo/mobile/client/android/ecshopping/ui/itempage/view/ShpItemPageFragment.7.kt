package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageComboPackPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageFlashsaleBeltWithTimerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCobrandedCardPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpItemPageFragment : ShpFragment() {

    internal val displayEvents: MutableSet<ShpDisplayEvent> = mutableSetOf<ShpDisplayEvent>()

    private var _bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding? =
        null

    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? =
        null

    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? =
        null

    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null

    private fun initCoBrandedCardPromotion() {
        // A ViewStub can be inflated only once. After that it is removed from its parent, so a
        // second call throws an IllegalStateException. Each of these init methods must run at most
        // once per view.
        _bindingOfCoBrandedCardPromotion = binding.itemPageShipmentPayment.viewstubItemPageCobrandedCardPromotion.inflate()
            .let(ShpListitemProductitemCobrandedCardPromotionBinding::bind)

        coBrandedCardPromotion.setOnClickListener {
            // Clicks before the product has loaded are ignored.
            val itemPageProduct = viewModel.itemPageProduct ?: return@setOnClickListener
            itemPageProduct.coBrandedCardPromotion?.promoUrl?.let { promoUrl ->
                if (promoUrl.isEmpty()) return@setOnClickListener
                runDeepLink(promoUrl)
                viewModel.tracker.logCoBrandedCardPromotionClickEvent()
            }
        }
    }

    private fun initCollapsingToolbarLayout() {
        val context = requireActivity()
        collapsingToolbarLayout.setScrimVisibleHeightTrigger(ShpViewUtils.getScrimVisibleHeightTrigger(context))
        // The scrim fades in and out over 200 ms.
        collapsingToolbarLayout.setScrimAnimationDuration(200L)

        // The string is resolved once here and held by the listener for the life of this view.
        val productName = getString(R.string.shp_product)
        val requireContext = requireContext()
        getStyledAttrs(requireContext).run {
            collapsingToolbarLayout.setContentScrimResource(
                this.getColorRes(R.attr.shpHeaderBackground)
            )
            collapsingToolbarLayout.setCollapsedTitleTextColor(
                getColor(R.attr.shpTextPrimary)
            )
        }
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(
            ScrimVisibilityChangedListener(productName)
        )

        // adjust collapsingToolbarLayout height with width
        val params = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        // The height follows the window width, so the header is square. For example, a 1080 px
        // wide window gives a 1080 px tall toolbar.
        params.height = ECSuperViewUtils.getWindowWidth(context)
        collapsingToolbarLayout.layoutParams = params
    }

    private fun initComboPackPromotion() {
        _bindingOfComboPackPromotion = binding.viewstubItemPageComboPackPromotion.inflate()
            .let { ShpLayoutItemPageComboPackPromotionBinding.bind(it) }
        val headerBinding = bindingOfComboPackPromotion.comboPackPromotionHeader

        headerBinding.root.getThrottle().setOnClickListener { showComboPackPromotionPage() }
        headerBinding.title.setText(R.string.shp_product_item_combo_pack_promotion_title)
    }

    private fun initCreditCardPromotion() {
        creditCardPromotionView.setOnClickListener {
            // A click before the LiveData has a value does nothing.
            val creditCardPromotion = viewModel.creditCardPromotionLiveData.value ?: return@setOnClickListener

            runDeepLink(creditCardPromotion.url)
            viewModel.tracker.logCreditCardPromotion()
        }
    }

    private fun initFlashSaleBelt() {
        // The flash-sale and limited-time belts are separate stubs inside the same flashsaleBelt
        // container.
        _bindingOfFlashBelt = binding.flashsaleBelt.viewstubProductitemFlashsaleBeltWithTimer.inflate()
            .let(ShpLayoutItemPageFlashsaleBeltWithTimerBinding::bind)
    }

    private fun initGiftsAndSpecialOffers() {
        binding.itemPageSpecialOfferGift.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view is detached. Detaching and reattaching keeps the same composition.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val giftsLiveData = viewModel.giftsLiveData.observeAsState()
                val specialOfferLiveData = viewModel.specialOfferLiveData.observeAsState()
                val campaignEventsLiveData = viewModel.campaignEventsLiveData.observeAsState()
                val redeemPointCampaignLiveData = viewModel.redeemPointCampaignLiveData.observeAsState()
                val shippingCodeOffersLiveData = viewModel.shippingCodeOfferLiveData.observeAsState()

                // A null anywhere in the chain counts the same as an empty list, which means no
                // gift section.
                val showGift = !giftsLiveData.value?.gift?.gifts.isNullOrEmpty()

                val showOptionalGift = !giftsLiveData.value?.optionalGifts.isNullOrEmpty()

                val showSpecialOffer = !specialOfferLiveData.value?.promotionOffers.isNullOrEmpty()

                // Comparing with true turns a missing LiveData value into false, not null.
                val showCampaignEvent = campaignEventsLiveData.value?.hasEvents() == true

                val showRedeemPoint =
                    redeemPointCampaignLiveData.value?.hasRedeemPointCampaign() == true

                val showPointOffer = specialOfferLiveData.value?.pointOffers?.isNotEmpty() == true

                val showShippingCodeOffer = shippingCodeOffersLiveData.value?.isNotEmpty() == true

                val showPromotionCodeOffer = specialOfferLiveData.value?.promotionCodeOffers?.isNotEmpty() == true

                // When nothing at all would show, the lambda emits no UI and leaves the view's
                // visibility as it is. Each state is read through observeAsState, so a later
                // LiveData change recomposes and checks again.
                if (!showGift &&
                    !showOptionalGift &&
                    !showSpecialOffer &&
                    !showCampaignEvent &&
                    !showRedeemPoint &&
                    !showPointOffer &&
                    !showShippingCodeOffer &&
                    !showPromotionCodeOffer
                ) {
                    return@setContent
                }

                // This is set during composition, so it runs again on every recomposition that
                // gets past the guard above.
                isVisible = true

                // This is true only when the special-offer value is present and every promotion
                // offer has a short title. A null value gives false.
                val allPromotionOfferHasShortTitle =
                    specialOfferLiveData.value?.isAllPromotionOfferHasShortTitle() == true

                ShpTheme {
                    giftsAndSpecialOffersContent(
                        shouldAddExpand = allPromotionOfferHasShortTitle,
                        itemPageFragment = this@ShpItemPageFragment,
                        giftsLiveData = giftsLiveData,
                        specialOfferLiveData = specialOfferLiveData,
                        campaignLiveData = campaignEventsLiveData,
                        redeemPointCampaignLiveData = redeemPointCampaignLiveData,
                        shippingCodeOfferLiveData = shippingCodeOffersLiveData
                    )
                }

                // Gifts go straight into displayEvents, while the other sections go through
                // logEventWhenVisible. This block runs on each recomposition and builds a new
                // ShpDisplayEvent each time, so whether repeats collapse depends on how
                // ShpDisplayEvent defines equality.
                if (showGift || showOptionalGift) {
                    displayEvents.add(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = giftsEventCallback(this@ShpItemPageFragment, giftsLiveData)
                        )
                    )
                }
                if (showSpecialOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = promotionOffersEventCallback(
                                this@ShpItemPageFragment,
                                specialOfferLiveData
                            )
                        )
                    )
                }
                if (showCampaignEvent) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = campaignEventCallback(
                                campaignEventsLiveData,
                                this@ShpItemPageFragment
                            )
                        )
                    )
                }
                if (showRedeemPoint) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = redeemPointEventCallback(
                                redeemPointCampaignLiveData,
                                this@ShpItemPageFragment,
                            )
                        )
                    )
                }
                if (showPointOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = pointOffersEventCallback(
                                this@ShpItemPageFragment,
                                specialOfferLiveData,
                            )
                        )
                    )
                }
                if (showShippingCodeOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = shippingCodeEventCallback(
                                this@ShpItemPageFragment,
                                shippingCodeOffersLiveData,
                                specialOfferLiveData
                            )
                        )
                    )
                }
                if (showPromotionCodeOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            view = this@apply,
                            callback = promotionCodeEventCallback(
                                this@ShpItemPageFragment,
                                specialOfferLiveData
                            )
                        )
                    )
                }
            }
        }
    }

    private fun initLimitedTimeSaleBelt() {
        _bindingOfLimitedTimeSaleBelt = binding.flashsaleBelt.viewstubItemPageLimitedTimeSaleBelt.inflate()
            .let(ShpLayoutItemPageLimitedTimeSaleBeltBinding::bind)

        limitedTimeSaleBeltView.setLimitedTimeSaleBeltListener(
            object : ShpLimitedTimeSaleBeltView.LimitedTimeSaleBeltListener {
                override fun onTimeEnd() {
                }

                override fun onClick(limitedTimeSale: ShpItemPageLimitedTimeSale) {
                    // Any one of these ends the click early, before the link or the logging: a
                    // click too soon after the last one, a fragment that is no longer valid, or a
                    // product that has not loaded yet.
                    if (FastClickUtils.isFastClick() ||
                        !isValid ||
                        viewModel.itemPageProduct == null
                    ) {
                        return
                    }
                    // A null url skips the deep link, but the click is still logged below. The
                    // co-branded card click is different: it logs only after it runs a link.
                    limitedTimeSale.url?.let {
                        runDeepLink(it)
                    }
                    viewModel.tracker.logLimitedTimeSaleBeltClickEvent(limitedTimeSale)
                }
            }
        )
    }

}
