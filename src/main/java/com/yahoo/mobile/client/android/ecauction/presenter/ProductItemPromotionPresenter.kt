/*
 * Keeps the promotion data for one product item and turns clicks from the promotion list adapter
 * into navigation on the attached view, plus tracking for some clicks. The three constructor
 * inputs are wrapped once in a store, and the getters read them back from it. A view is set by
 * attachView and cleared by detachView. Each click handler reaches the view through a null-safe
 * call, so clicks while no view is attached are dropped. startPresenting and stopPresenting do
 * nothing.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.adapters.PromotionDetailAdapter
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.ProductItemPromotionStore
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemPromotionTracker
import com.yahoo.mobile.client.android.ecauction.view.ProductItemPromotionView

class ProductItemPromotionPresenter(
    cupidCampaigns: ECCupidCampaigns?,
    userListingsPromotions: ECUserListingsPromotions?,
    productDetail: ECProductDetail
) : Presenter<ProductItemPromotionView>, PromotionDetailAdapter.ItemClickListener {
    /**
     * Null before attachView and after detachView; while null, every showPromoLink and
     * showBoothPage call is skipped.
     */
    private var view: ProductItemPromotionView? = null
    /**
     * Created only on the first campaign name or code click; other clicks never build it.
     */
    private val tracker: ProductItemPromotionTracker by lazy {
        ProductItemPromotionTracker()
    }

    /**
     * Built once at construction; the three getters return its fields rather than any copy held
     * here.
     */
    private val store: ProductItemPromotionStore =
        ProductItemPromotionStore(cupidCampaigns, userListingsPromotions, productDetail)

    override fun attachView(view: ProductItemPromotionView) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun startPresenting() {
        // do nothing
    }

    override fun stopPresenting() {
        // do nothing
    }

    fun getCupidCampaigns(): ECCupidCampaigns? {
        return store.cupidCampaigns
    }

    fun getProductDetail(): ECProductDetail {
        return store.productDetail
    }

    fun getUserListingsPromotions(): ECUserListingsPromotions? {
        return store.userListingsPromotions
    }

    /**
     * [PromotionDetailAdapter.ItemClickListener.onCupidCampaignItemClicked]
     */
    override fun onCupidCampaignItemClicked(campaign: Campaign) {
        // Opens the link with no tracking; a campaign without a promoLink does nothing.
        campaign.promoLink?.let { view?.showPromoLink(it) }
    }

    /**
     * [PromotionDetailAdapter.ItemClickListener.onCupidCampaignNameClicked]
     */
    override fun onCupidCampaignNameClicked(campaign: Campaign) {
        // Logged before the link check, so the click is still tracked when promoLink is null.
        tracker.logCupidCampaignNameClicked(campaign.title)
        campaign.promoLink?.let { view?.showPromoLink(it) }
    }

    /**
     * [PromotionDetailAdapter.ItemClickListener.onCupidCampaignCodeClicked]
     */
    override fun onCupidCampaignCodeClicked(campaign: Campaign) {
        // As with name clicks, the coupon code is logged even when there is no link to show.
        tracker.logCupidCampaignCodeClicked(campaign.couponCode)
        campaign.promoLink?.let { view?.showPromoLink(it) }
    }

    /**
     * [PromotionDetailAdapter.ItemClickListener.onUserListingsPromotionClicked]
     */
    override fun onUserListingsPromotionClicked(
        userListingsPromotion: ECUserListingsPromotion,
        sellerId: String
    ) {
        // The promotion argument is not used; both user-listing handlers navigate by sellerId
        // alone.
        view?.showBoothPage(sellerId)
    }

    /**
     * [PromotionDetailAdapter.ItemClickListener.onUserListingsPromotionNameClicked]
     */
    override fun onUserListingsPromotionNameClicked(
        userListingsPromotion: ECUserListingsPromotion,
        sellerId: String
    ) {
        view?.showBoothPage(sellerId)
    }
}
