/*
 * Presents an item page's promotion details by reading prepared data from an
 * ItemPromotionPageUiModel and handling click callbacks from AucPromotionDetailAdapter. Campaign
 * clicks open the campaign's promo link on the attached view, and clicks on a campaign's name or
 * code are also logged through a ProductItemPromotionTracker. Store promotion clicks open the
 * seller's booth page. The getters pass the model's cupid campaigns, store and buy-more promotions
 * and tracking defaults straight through for the view to render. The view is held only between
 * attachView and detachView, and every view call is null-safe.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.adapters.AucPromotionDetailAdapter
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemPromotionPageUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemPromotionTracker
import com.yahoo.mobile.client.android.ecauction.view.ProductItemPromotionView

class AucItemPagePromotionPresenter(
    private val uiModel: ItemPromotionPageUiModel
) :
    AucPresenter<ProductItemPromotionView>,
    AucPromotionDetailAdapter.ItemClickListener {

    private var view: ProductItemPromotionView? = null
    /**
     * The tracker is created on first use, so a presenter whose campaign names and codes are never
     * clicked never builds one.
     */
    private val tracker: ProductItemPromotionTracker by lazy { ProductItemPromotionTracker() }
    override fun attachView(view: ProductItemPromotionView) {
        this.view = view
    }

    override fun startPresenting() {
        // No-op
    }

    override fun stopPresenting() {
        // No-op
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * A campaign without a promo link is ignored here, and unlike name or code clicks this click
     * is not logged.
     */
    override fun onCupidCampaignItemClicked(campaign: Campaign) {
        val promoLink = campaign.promoLink
        if (promoLink != null) {
            view?.showPromoLink(promoLink)
        }
    }

    override fun onCupidCampaignNameClicked(campaign: Campaign) {
        tracker.logCupidCampaignNameClicked(campaign.title)
        val promoLink = campaign.promoLink
        if (promoLink != null) {
            view?.showPromoLink(promoLink)
        }
    }

    override fun onCupidCampaignCodeClicked(campaign: Campaign) {
        tracker.logCupidCampaignCodeClicked(campaign.couponCode)
        val promoLink = campaign.promoLink
        if (promoLink != null) {
            view?.showPromoLink(promoLink)
        }
    }

    override fun onStorePromotionNameClicked(sellerId: String) {
        view?.showBoothPage(sellerId)
    }

    override fun onStorePromotionClicked(sellerId: String) {
        view?.showBoothPage(sellerId)
    }

    fun getCupidCampaigns(): ECCupidCampaigns? {
        return uiModel.cupidCampaigns
    }

    fun getStorePromotions(): List<AucPromotion>? {
        return uiModel.storePromotions
    }

    fun getBuyMorePromotions(): List<ItemPromotionPageUiModel.BuyMorePromotion>? {
        return uiModel.buyMorePromotions
    }

    fun getItemDefault(): ECY13NParams.ItemDefault {
        return uiModel.itemDefault
    }
}
