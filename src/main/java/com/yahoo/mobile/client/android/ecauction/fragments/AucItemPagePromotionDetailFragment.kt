/*
 * Shows an item's promotions in a vertical list, with the presenter acting as both the data source
 * and the item click listener. The presenter is built lazily from a parcelable UI model that
 * newInstance stores in the arguments, and the adapter is built lazily from the presenter's lists.
 * Both live for the whole fragment, not just one view. The presenter is attached when the view is
 * created, presents between onStart and onStop, and is detached in onDestroy. Clicks come back
 * through ProductItemPromotionView as showBoothPage or showPromoLink, which push new fragments.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucPromotionDetailAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemPromotionPageUiModel
import com.yahoo.mobile.client.android.ecauction.presenter.AucItemPagePromotionPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.view.ProductItemPromotionView
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Promotion detail page for an item.
 */
class AucItemPagePromotionDetailFragment : AucFragment(), ProductItemPromotionView {
    /**
     * Assigned in onCreateView; onViewCreated and onDestroyView rely on it already being set.
     */
    private lateinit var contentRv: RecyclerView

    /**
     * Created on first use, normally the attachView call in onCreateView; throws
     * IllegalStateException if the arguments lack the UI model, for example when the fragment was
     * not built by newInstance.
     */
    private val presenter: AucItemPagePromotionPresenter by lazy {
        val uiModel = BundleCompat.getParcelable(
            requireArguments(),
            ARG_UI_MODEL,
            ItemPromotionPageUiModel::class.java
        )
            ?: error("can't get ItemPromotionPageUiModel from bundle")
        return@lazy AucItemPagePromotionPresenter(uiModel)
    }
    /**
     * Tied to the fragment rather than the view, so a recreated view reuses the same adapter; a
     * null seller ID becomes an empty string.
     */
    private val productItemPromotionAdapter by lazy {
        AucPromotionDetailAdapter(
            cupidCampaigns = presenter.getCupidCampaigns(),
            storePromotions = presenter.getStorePromotions(),
            buyMorePromotions = presenter.getBuyMorePromotions(),
            isFromItem = true,
            sellerId = presenter.getItemDefault().sellerId ?: "",
            itemClickListener = presenter
        )
    }

    /**
     * The getter ignores anything set and always returns the promotions string resource; the
     * setter only forwards to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = resources.getString(R.string.auc_product_item_promotion)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.auc_fragment_product_item_promotions, container, false)
        contentRv = v.findViewById(R.id.rv_product_item_promotions)

        // Runs on every view creation, while detachView runs only once, in onDestroy.
        presenter.attachView(this)

        return v
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Clearing the adapter unhooks the fragment-lifetime adapter from the destroyed
        // RecyclerView, so it does not keep the old view alive.
        contentRv.adapter = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PROMOTIONS, ECEventParams())
        // Reading the item default here creates the presenter if it does not exist yet.
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_PROMOTIONS, ECY13NParams()
                .setItemTarget("prom_list")
                .setItemDefault(presenter.getItemDefault())
        )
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
        // contentRv is already assigned by onCreateView, which runs before this method.
        contentRv.layoutManager = LinearLayoutManager(requireContext())
        contentRv.adapter = productItemPromotionAdapter
    }

    override fun showBoothPage(sellerId: String) {
        // Does nothing if the fragment is detached or the activity has no navigation controller.
        activity?.findNavigationController()?.pushChildFragment(AucBoothFragment.newInstance(sellerId))
    }

    override fun showPromoLink(url: String) {
        val activity = activity ?: return
        // The URL is first tried as a deep link; only when that returns false is it opened in a
        // web page fragment.
        if (!activity.runDeepLink(url, false, false)) {
            activity.findNavigationController()?.pushChildFragment(AucPromotionWebPageFragment.newInstance(url))
        }
    }

    companion object {
        /**
         * Key shared by newInstance, which writes the UI model, and the presenter initializer,
         * which reads it.
         */
        private const val ARG_UI_MODEL = "arg_ui_model"
        /**
         * Create promotion detail fragment.
         * @param cupidCampaigns CUPID campaigns.
         * @param storePromotions
         * @param listingItem Used for the "buy more" promotions and the tracking item default.
         * @return Promotion detail fragment.
         */
        fun newInstance(
            cupidCampaigns: ECCupidCampaigns?,
            storePromotions: List<AucPromotion>?,
            listingItem: AucListingItem
        ): AucItemPagePromotionDetailFragment {

            val fragment = AucItemPagePromotionDetailFragment()
            // The tracking item default and the buy-more promotions both come from the same
            // listing item.
            val promotionUiModel = ItemPromotionPageUiModel.Builder(
                cupidCampaigns = cupidCampaigns,
                storePromotions = storePromotions,
                itemDefault = ECY13NParams.ItemDefault.from(listingItem)
            ).buyMorePromotions(listingItem)
                .build()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_UI_MODEL, promotionUiModel)
            }
            return fragment
        }
    }
}
