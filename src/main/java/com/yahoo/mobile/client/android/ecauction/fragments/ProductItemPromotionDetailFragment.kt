/*
 * Shows a product's promotion list and routes taps on it to a seller booth page, a deep link or an
 * in-app web page. `newInstance` packs the cupid campaigns, the listing promotions and the product
 * detail into the arguments. The lazy presenter reads them back on first use, and the lazy adapter
 * is built from the presenter's data, so both outlive any one view. The presenter is attached once
 * the view is inflated, started and stopped with `onStart` and `onStop`, and detached only in
 * `onDestroy`. It calls back through `showBoothPage` and `showPromoLink`.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.PromotionDetailAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.presenter.ProductItemPromotionPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.view.ProductItemPromotionView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ProductItemPromotionDetailFragment : ECBaseFragment(), ProductItemPromotionView {

    companion object {

        private const val ARGUMENT_CUPID_CAMPAIGN = "cupid_campaign"
        private const val ARGUMENT_USER_LISTINGS_PROMOTIONS = "user_listings_promotions"
        private const val ARGUMENT_PRODUCT_DETAIL = "productDetail"

        @JvmStatic
        fun newInstance(cupidCampaigns: ECCupidCampaigns?, userListingsPromotions: ECUserListingsPromotions?, productDetail: ECProductDetail): ProductItemPromotionDetailFragment {
            return ProductItemPromotionDetailFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(ARGUMENT_CUPID_CAMPAIGN, cupidCampaigns)
                    putParcelable(ARGUMENT_USER_LISTINGS_PROMOTIONS, userListingsPromotions)
                    putParcelable(ARGUMENT_PRODUCT_DETAIL, productDetail)
                }
            }
        }
    }

    private lateinit var contentRv: RecyclerView

    /**
     * Built on first access, normally from `onCreateView`; a missing product-detail argument
     * throws `NullPointerException` here.
     */
    private val presenter: ProductItemPromotionPresenter by lazy {
        val arguments = requireArguments()
        val cupidCampaigns = arguments.getParcelable<ECCupidCampaigns>(ARGUMENT_CUPID_CAMPAIGN)
        val userListingsPromotions = arguments.getParcelable<ECUserListingsPromotions>(ARGUMENT_USER_LISTINGS_PROMOTIONS)
        val productDetail = arguments.getParcelable<ECProductDetail>(ARGUMENT_PRODUCT_DETAIL)!!
        ProductItemPromotionPresenter(cupidCampaigns, userListingsPromotions, productDetail)
    }

    /**
     * Inside `run`, `this` is the presenter, which the adapter receives as its last argument. The
     * boolean and the seller id (empty when null) are passed straight through.
     */
    private val productItemPromotionAdapter: PromotionDetailAdapter by lazy {
        presenter.run {
            PromotionDetailAdapter(getCupidCampaigns(), getUserListingsPromotions(), getProductDetail().productPromotions, true, getProductDetail().sellerId.orEmpty(), this)
        }
    }

    override fun getTitle(): String {
        return resources.getString(R.string.auc_product_item_promotion)
    }

    override fun logScreen() {
        // Skips logging while the fragment is not visible, so a hidden instance does not report a
        // screen view.
        if (!isVisible) {
            return
        }

        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PROMOTIONS, ECEventParams())

        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_PROMOTIONS,
            ECY13NParams().setItemTarget("prom_list").setItemDefault(ECY13NParams.ItemDefault.from(presenter.getProductDetail()))
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.auc_fragment_product_item_promotions, container, false)

        contentRv = root.findViewById(R.id.rv_product_item_promotions)

        // The presenter may call back into the view from here on, and `contentRv` is already
        // bound, because it is assigned just above.
        presenter.attachView(this)

        return root
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The lazy adapter outlives this view, so it is unset here and set again on the next
        // `onViewCreated`.
        contentRv.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter.startPresenting()
    }

    override fun onStop() {
        presenter.stopPresenting()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentRv.layoutManager = LinearLayoutManager(requireContext())
        contentRv.adapter = productItemPromotionAdapter
    }

    override fun showBoothPage(sellerId: String) {
        // Does nothing if the fragment is detached or no navigation controller is found.
        activity?.run {
            findNavigationController()?.pushChildFragment(MyAuctionBoothFragment.newInstance(sellerId))
        }
    }

    override fun showPromoLink(url: String) {
        activity?.run {
            // Gives the deep-link handler first chance at the URL; only when it returns false is
            // the URL opened in a pushed web-page fragment.
            if (!DeepLinkUtils.redirectAndPushFragmentByUrl(this, url)) {
                findNavigationController()?.pushChildFragment(
                    ECPromotionWebPageFragment.newInstance(url)
                )
            }
        }
    }
}
