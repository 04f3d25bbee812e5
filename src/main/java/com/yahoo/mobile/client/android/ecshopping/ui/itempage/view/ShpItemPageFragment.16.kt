package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDiscountWithPurchaseAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBottomSheetTitleAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionTextAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpGiftHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpGiftItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpCampaignInfoBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class ShpItemPageFragment : ShpFragment() {

    private val displayEvents = mutableSetOf<ShpDisplayEvent>()
    private val mutex = Mutex(locked = false)

    private var bottomSheetDialog: Dialog? = null

    private fun showBrandFeatureHint() {
        lifecycleScope.launch {
            // The check and the lock() below run on lifecycleScope's main thread with no
            // suspension point between them. Two launches therefore cannot both pass, and while
            // the mutex is held, later calls return without building a second hint.
            if (mutex.isLocked) return@launch

            mutex.lock()
            productBrand.takeIf { it.isViewVisible() }?.let { anchor ->
                val activity = activity
                val window = activity?.window
                // The activity is read once into a local so the null check and the builder use the
                // same instance. The hint is skipped if the fragment is no longer valid or is
                // detached.
                if (!isValid || window == null || activity == null) return@launch
                FeatureHint.Builder(activity, activity.window, anchor)
                    .text(
                        getString(
                            R.string.shp_product_feature_hint_brand
                        )
                    )
                    .textColorRes(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_white)
                    .backgroundColorRes(R.color.shp_primary)
                    .shouldMoveWithAnchor(true)
                    .fixedTooltipPosition(true)
                    .forceHintPosition(FeatureHint.HintPosition.ABOVE_ANCHOR)
                    .listener(ShowBrandFeatureHintListener(this@ShpItemPageFragment))
                    .build()
                    .show()
            }
        }
    }

    private fun showCampaignEventPanel(campaignEventsItem: ShpCampaignEventsItem) {
        val openPromotionPage =
            OpenPromotionPageAction(campaignEventsItem, fragment = this@ShpItemPageFragment)
        // Any sheet already showing is dismissed first, so only one sheet is on screen when
        // bottomSheetDialog is reassigned below.
        bottomSheetDialog?.dismiss()

        val builder = ShpCampaignInfoBottomSheetDialogBuilder(requireContext())
            .setTitle(R.string.shp_itempage_campaign_events_title)
            .setCampaignEventsItem(campaignEventsItem, CampaignEventsItemAction(openPromotionPage))
            .setBottomBar(
                ECSuperBottomSheetBottomBarHelper.Config().apply {
                    enable(R.id.goto_promotion) {
                        openPromotionPage.invoke()
                    }
                    enable(R.id.goto_campaign_event) {
                        val openCampaignAction = OpenCampaignAction(this@ShpItemPageFragment, campaignEventsItem)
                        // When this guard returns true, the campaign is not opened and the sheet
                        // stays visible. The open action is handed to the guard wrapped in
                        // LoginOrFastClickAction.
                        if (isNotLoginOrFastClick(LoginOrFastClickAction(openCampaignAction))) return@enable
                        openCampaignAction()
                        // The sheet is closed only after the campaign action has run.
                        bottomSheetDialog?.dismiss()
                    }
                    // The sheet's bottom bar copies the current visibility of the fragment's own
                    // bottomBar.
                    setVisibility(bottomBar.visibility)
                }
            )
            .setCloseClickListener {
                hideBottomSheetDialog()
            }
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))

        // The shown dialog is kept so the close listeners and later dismiss() calls can reach it.
        bottomSheetDialog = builder.show()
        viewModel.tracker.logCampaignEventClickEvent()
    }

    private val bottomSheetCloseClickListener = View.OnClickListener { hideBottomSheetDialog() }

    private val comboPackPromotionTextClickListener = object : ComboPackPromotionTextClickListener {

        override fun onClick(text: String) {
            hideBottomSheetDialog()
        }
    }

    private val comboPackPromotionImageClickListener = object : ComboPackPromotionImageClickListener {
        override fun onClick(promotion: ShpItemPageComboPackPromotion) {
            hideBottomSheetDialog()
        }
    }

    private fun showComboPackPromotionPage() {
        // With no combo pack promotions loaded, no sheet is built.
        val promotions = viewModel.comboPackPromotionLiveData.value ?: return

        val contentAdapter = ShpDelegationAdapter().also {
            it.addAdapterDelegate(
                R.layout.shp_listitem_bottom_sheet_title,
                ShpBottomSheetTitleAdapterDelegate()
            )
            it.addAdapterDelegate(
                R.layout.shp_listitem_productitem_combo_pack_promotion_text,
                ShpComboPackPromotionTextAdapterDelegate()
            )
            it.addAdapterDelegate(
                R.layout.shp_listitem_productitem_combo_pack_promotion_image,
                ShpComboPackPromotionImageAdapterDelegate()
            )

            // Clicks are routed by view holder class. Tapping either a text row or an image row
            // only closes the sheet.
            it.eventHub {
                setOnClickListener(
                    ShpComboPackPromotionTextAdapterDelegate.ViewHolder::class.java,
                    comboPackPromotionTextClickListener
                )
                setOnClickListener(
                    ShpComboPackPromotionImageAdapterDelegate.ViewHolder::class.java,
                    comboPackPromotionImageClickListener
                )
            }

            it.setData(createComboPackPromotionPageItems(promotions.promotions))
        }

        val contentDecoration = ComboPackPromotionItemDecoration()

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
            .setTitle(R.string.shp_product_item_combo_pack_promotion_title)
            .setRecyclerViewAdapter(contentAdapter)
            .setRecyclerViewDecoration(contentDecoration)
            .setCloseListener(bottomSheetCloseClickListener)
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
    }

    private fun showDiscountWithPurchase(discountWithPurchase: ShpItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer) {
        secondaryHint.visibility = View.VISIBLE
        // The divider separates the price hint from the secondary hint, so it is shown only when
        // the price hint is also visible.
        binding.brief.productitemPriceRow.productitemPriceHintDivider.visibility =
            if (priceHint.isVisible) View.VISIBLE else View.GONE

        val iconSize = pixelOffset(R.dimen.shp_product_price_secondary_hint_icon_size)
        val icon = drawable(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_chevron_next).apply {
            // setCompoundDrawables draws with the bounds already set on the drawable, so bounds
            // must be assigned here or the icon has no size.
            setBounds(0, 0, iconSize, iconSize)
            setTint(requireContext().getStyledAttrs().getColor(R.attr.shpLinkActive))
        }

        secondaryHint.setCompoundDrawables(null, null, icon, null)
        secondaryHint.setOnClickListener {
            val contentAdapter = ShpDiscountWithPurchaseAdapter(discountWithPurchase)
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_promotion_rule_discount_with_purchase)
                .setRecyclerViewAdapter(contentAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setupBottomBar()
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Short(requireActivity()))
                .show(this)
            viewModel.tracker.logDiscountWithPurchaseClick()
        }

        // The flag is kept on the offer model, so the display event is queued once per offer even
        // if this method runs again for the same offer.
        if (!discountWithPurchase.isDisplayed) {
            discountWithPurchase.isDisplayed = true

            val event = ShpDisplayEvent(
                target = secondaryHint,
                displayAction = { viewModel.tracker.logPriceDiscountDisplayEvent() }
            )

            // The event is only queued here against secondaryHint; logging happens through its
            // displayAction.
            displayEvents.add(event)
        }
    }

    private fun showGiftPage() {
        // The gift sheet needs both the loaded product and an attached context. If either is
        // missing, nothing is shown.
        val product = viewModel.itemPageProduct ?: return
        val context = this.context ?: return

        val contentAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_item_gift_header,
                ShpGiftHeaderAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_item_gift_item,
                ShpGiftItemAdapterDelegate()
            )

            setData(getGiftBottomSheetItems(product))
        }

        // 80dp of bottom space is reserved below the list, and the sheet uses the default fixed
        // height.
        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(context)
            .setBottomSpace(80.getDpInt())
            .setTitle(R.string.shp_product_item_gift)
            .setRecyclerViewAdapter(contentAdapter)
            .setCloseListener(bottomSheetCloseClickListener)
            .setupBottomBar()
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(this.requireActivity()))
            .show(this)
    }

}
