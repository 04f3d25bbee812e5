package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.adapters.ProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

class ItemPageFragment : ECFragment() {

    private var itemPageArgs: ItemPageArgument? = null

    private var viewModel: ItemPageViewModel<*>? = null

    private var loadingView: LoadingView? = null

    // Product
    private var productId: TextView? = null
    private var specView: LinearLayout? = null
    private var predictionPointHint: TextView? = null
    private var productRelatedInfoContainer: ViewGroup? = null
    private var imagePagerAdapter: ProductSquareViewPagerAdapter? = null

    // Web view & anchor tab
    private var anchorTabLayout: AnchorTabLayout? = null
    /**
     * Both heights start at zero until something measures the web view.
     */
    private var productDetailWebViewExpandHeight = 0
    private var productDetailWebViewCollapseHeight = 0

    // Monocle wish list button
    private var addToWishListButton: MNCLikeButton? = null
    /**
     * Built on first use, so an item page that never adds to cart never creates the helper.
     */
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy {
        ShpAddToCartHelper()
    }

    // Bottom bar click listeners
    private val addToCartClickListener: View.OnClickListener
        get() = View.OnClickListener { addToCart() }

    private val buyNowClickListener: View.OnClickListener
        get() = View.OnClickListener { buyNow() }

    private val replenishNotifyClickListener: View.OnClickListener
        get() = View.OnClickListener { addToProductReplenishNotify() }

    private val notifyMeWhenStartClickListener: View.OnClickListener
        get() = View.OnClickListener { addToProductCollection() }

    /** ============================ Tab Helpers ==============================*/
    private fun getAnchorTab(@StringRes titleRes: Int): AnchorTab? =
        anchorTabLayout?.getAnchorTab(titleRes)

    /**
     * A field that is present but empty still counts as present for these three checks; only null
     * hides the entry.
     */
    private fun ItemPageProductImages.shouldShowYoutubeVideo(): Boolean =
        this.youtubeVideoId != null

    private fun ItemPageProductImages.shouldShowVideoGateway(): Boolean =
        this.videoGatewayUrl != null

    private fun ItemPageProductImages.shouldShowAREntry(): Boolean =
        this.arWebUrl != null

    private fun pushFragment(fragment: ECFragment) {
        // No navigation controller means the push is silently dropped.
        findNavigationController(this)?.pushChildFragment(fragment)
    }

    private fun pushFragmentImmediate(fragment: ECFragment) {
        // The zero arguments are passed in place of the defaults the plain push uses, so this push
        // differs from pushFragment only in those two values.
        findNavigationController(this)?.pushChildFragment(fragment, 0, 0)
    }

    // Init Views
    private fun initProductRelatedInfoContainer(rootView: View) {
        productRelatedInfoContainer = rootView.findViewById(R.id.item_page_related_info)
    }

    private fun initPredictionPointHint(rootView: View) {
        predictionPointHint = rootView.findViewById(R.id.item_page_prediction_point_hint)
    }

    private fun initLoadingView(rootView: View) {
        loadingView = rootView.findViewById(R.id.loading_view)
    }

    private fun initSpec(view: View) {
        specView = view.findViewById(R.id.item_page_spec)
    }

    private fun renderProductId(product: ItemPageProduct) {
        productId?.text = product.id
    }

    private inner class ItemDisplayListener : ProductSquareViewPagerAdapter.OnItemDisplayListener {
        /**
         * Each flag keeps its display event to one log per listener instance, however often the
         * pager shows that page again.
         */
        private var hasVideoDisplayLogged = false
        private var hasARDisplayLogged = false

        override fun onItemDisplay(view: View, position: Int) {
            // A position the adapter cannot resolve, or no adapter yet, logs nothing.
            val image = imagePagerAdapter?.getItem(position) ?: return

            // A page counts once per kind: an item that is both video and AR logs only the video
            // event, and AR is then logged for a later AR item.
            when {
                !hasVideoDisplayLogged && image.isVideoType() -> {
                    hasVideoDisplayLogged = true
                    viewModel?.logProductVideoDisplayEvent()
                }

                !hasARDisplayLogged && image.isARType() -> {
                    hasARDisplayLogged = true
                    viewModel?.logProductARDisplayEvent()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            viewModelClass: Class<out ItemPageViewModel<*>>,
            itemPageArgs: ItemPageArgument
        ): ItemPageFragment {
            val fragment = ItemPageFragment()
            // The view model class goes in by canonical name, so an anonymous or local class would
            // store null here.
            fragment.arguments = bundleOf(
                "view_model_class_name" to viewModelClass.canonicalName,
                "argument" to itemPageArgs,
                "blackStatusBar" to true
            )
            // Set before the fragment is returned, so the tab bar is hidden from the first show.
            fragment.setIsShowTabBar(false)
            return fragment
        }
    }
}
