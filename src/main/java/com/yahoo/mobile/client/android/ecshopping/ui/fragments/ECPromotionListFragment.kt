/*
 * Shows a product's coupons and promotions as two lists of rows built from view bindings. Builder
 * packs the product id, name, coupons and promotions into an arguments Bundle, and onCreate reads
 * them back into fields. onCreateView inflates the layout, then onViewCreated fills each container
 * only when its list is non-empty. Coupon rows mark the row with the largest discount, while
 * promotion rows of type 2 or 3 become tappable and push a PromotionProductsFragment. The binding
 * exists only between onCreateView and onDestroyView, so every container access must fall inside
 * that window.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.BundleCompat
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentEcproductitemPromotionsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCouponsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemPromotionsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionContentBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductPromotion
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.CouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Display a list of promotions applied to the product
 */
class ECPromotionListFragment : ECFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while its
     * view is destroyed.
     */
    private var _binding: ShpFragmentEcproductitemPromotionsBinding? = null

    /**
     * These four are filled from the arguments in onCreate; a key that is missing leaves its field
     * null.
     */
    private var productId: String? = null
    private var productName: String? = null
    private var couponList: List<ECCoupon>? = null
    private var promotionList: List<ProductPromotion>? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because it unwraps the nullable
     * backing field.
     */
    private val binding: ShpFragmentEcproductitemPromotionsBinding
        get() = _binding!!

    /**
     * Like promotionsContainer, this reads through binding on each access, so the same lifetime
     * rule applies.
     */
    private val couponsContainer: LinearLayout
        get() = binding.productItemCouponsContainer

    private val promotionsContainer: LinearLayout
        get() = binding.productItemPromotionsContainer

    /**
     * Display the given coupons to the view
     */
    private fun showCoupons(coupons: List<ECCoupon>) {
        // Made visible only here; onViewCreated calls this only with a non-empty list.
        couponsContainer.visibility = View.VISIBLE

        // Display the given coupons
        var bestCouponDiscountLabel: AngledLabelView? = null
        // Starting at 0 means only a coupon with a positive discount can be marked, and ties keep
        // the earlier row: discounts 50, 100, 100 mark the second row.
        var bestCouponDiscount = 0
        for (coupon in coupons) {
            val inflater = LayoutInflater.from(requireContext())
            // Attaching to the parent appends each row to the container in list order.
            val couponBinding = ShpListitemProductitemCouponsBinding.inflate(inflater, couponsContainer, true)

            // set discount text
            couponBinding.productItemCouponDiscount.text = CouponDisplayUtils.getDiscountDisplayText(requireContext(), coupon)

            // set description
            couponBinding.productItemCouponDescription.text = coupon.description

            // set expired date
            coupon.redeemEndTime?.let { endDate ->
                val displayDate = ShpStringUtils.getTimeString(endDate, "yyyy/MM/dd")
                // Runs only when redeemEndTime is non-null; otherwise the expired-date view keeps
                // its layout text.
                couponBinding.productItemCouponExpiredDate.text = string(R.string.shp_product_item_coupons_expired_date, displayDate)
            }

            if (coupon.getDiscountPrice() > bestCouponDiscount) {
                bestCouponDiscount = coupon.getDiscountPrice()
                bestCouponDiscountLabel = couponBinding.productItemCouponBestDiscountLabel
            }
        }
        // At most one row gets the label, and the label's parent view is tinted with the
        // shpTagSecondaryBg theme colour; if no discount is above 0, nothing is marked.
        bestCouponDiscountLabel?.let { label ->
            label.visibility = View.VISIBLE
            (label.parent as ViewGroup).setBackgroundColor(requireContext().getStyledAttrs().getColor(R.attr.shpTagSecondaryBg))
        }
    }

    /**
     * Display the given promotions to the view
     */
    private fun showPromotions(promotions: List<ProductPromotion>) {
        promotionsContainer.visibility = View.VISIBLE

        // Display the given promotions
        for (productPromotion in promotions) {
            val inflater = LayoutInflater.from(requireContext())
            val promotionBinding = ShpListitemProductitemPromotionsBinding.inflate(inflater, promotionsContainer, true)

            // set promotion title
            promotionBinding.productitemPromotionTitle.text = productPromotion.title

            // set promotion time
            val startTime = productPromotion.startDate
            val endTime = productPromotion.endDate
            // The time line is hidden only when both dates are null; if just one is null, that
            // null is still passed to getTimeString.
            if (startTime == null && endTime == null) {
                promotionBinding.productitemPromotionTime.visibility = View.GONE
            } else {
                val displayStartTime = ShpStringUtils.getTimeString(startTime, "yyyy/MM/dd HH:mm")
                val displayEndTime = ShpStringUtils.getTimeString(endTime, "yyyy/MM/dd HH:mm")
                // Start and end are joined through the shp_promotion_time_duration format string.
                val displayTime = string(R.string.shp_promotion_time_duration, displayStartTime, displayEndTime)
                promotionBinding.productitemPromotionTime.text = displayTime
                promotionBinding.productitemPromotionTime.visibility = View.VISIBLE
            }

            // set promotion method
            promotionBinding.productitemPromotionIconMethod.visibility = View.VISIBLE
            promotionBinding.productitemPromotionMethod.text = productPromotion.description
            promotionBinding.productitemPromotionMethod.visibility = View.VISIBLE

            // Type 2 opens the buy-free-one page and type 3 opens the MIP page, and both show the
            // arrow; any other type hides the arrow and sets no click listener.
            when (productPromotion.type) {
                2 -> {
                    // buy free one, open buy free one promotion page
                    promotionBinding.productitemPromotionIconArrow.visibility = View.VISIBLE
                    promotionBinding.root.setOnClickListener {
                        // for the promotion, like buy free one
                        val promotionId = productPromotion.id ?: return@setOnClickListener
                        val fragment =
                            PromotionProductsFragment.newInstance(
                                PromotionPageArgument(PromotionProductsFragment.PageType.BUY_FREE_ONE, promotionId)
                            )
                        // If no navigation controller is found, the safe call makes the tap do
                        // nothing.
                        findNavigationController()?.pushChildFragment(fragment)
                    }
                }

                3 -> {
                    // MIP, open MIP promotion page
                    promotionBinding.productitemPromotionIconArrow.visibility = View.VISIBLE
                    promotionBinding.root.setOnClickListener {
                        // for MIP
                        // without an id, the store id is taken from the URL after the first '='
                        var storeId = productPromotion.id
                        if (storeId.isNullOrEmpty()) {
                            productPromotion.url?.let { url ->
                                if (url.isNotEmpty()) {
                                    // If the URL holds no '=', indexOf returns -1 and substring(0)
                                    // keeps the whole URL; "a?b=123" yields "123".
                                    val index = url.indexOf('=', 0)
                                    storeId = url.substring(index + 1)
                                }
                            }
                        }

                        // storeId is still null when both the id and the URL are null, in which
                        // case the tap does nothing.
                        val mipStoreId = storeId ?: return@setOnClickListener
                        // The resolved store id goes to the MIP page type.
                        val fragment =
                            PromotionProductsFragment.newInstance(PromotionPageArgument(PromotionProductsFragment.PageType.MIP, mipStoreId))
                        findNavigationController()?.pushChildFragment(fragment)
                    }
                }

                else -> {
                    // just display promotion info
                    promotionBinding.productitemPromotionIconArrow.visibility = View.GONE
                }
            }

            // set the content list
            val contentList = productPromotion.note
            // A null or empty note list hides both the content icon and its container.
            if (contentList.isNullOrEmpty()) {
                promotionBinding.productitemPromotionIconContent.visibility = View.GONE
                promotionBinding.productitemPromotionContentContainer.visibility = View.GONE
            } else {
                contentList.forEachIndexed { index, content ->
                    val contentInflater = LayoutInflater.from(promotionBinding.root.context)
                    // Inflated without attaching so the row can be added explicitly with addView
                    // below.
                    val contentBinding = ShpListitemPromotionContentBinding.inflate(
                        contentInflater, promotionBinding.productitemPromotionContentContainer,
                        false
                    )
                    // Numbering is 1-based: the first note gets the prefix "1. ".
                    val listIndex = index + 1
                    // String.format with no locale argument formats the number in the default
                    // locale.
                    contentBinding.itemSymbol.text = String.format("%d. ", listIndex)
                    contentBinding.productitemPromotionContent.text = content
                    promotionBinding.productitemPromotionContentContainer.addView(contentBinding.root)
                }

                // only show one content item, hide the list symbol
                if (promotionBinding.productitemPromotionContentContainer.childCount == 1) {
                    // bind wraps the already-added view so its symbol view can be reached.
                    val bindingEnd = ShpListitemPromotionContentBinding.bind(promotionBinding.productitemPromotionContentContainer.children.last())
                    bindingEnd.itemSymbol.visibility = View.GONE
                }
                promotionBinding.productitemPromotionIconContent.visibility = View.VISIBLE
                promotionBinding.productitemPromotionContentContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the toolbar title, turns off the search menu, and reads the arguments before any view
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbarTitle = getString(R.string.shp_product_item_promotion)
        this.toolbarTitle = toolbarTitle
        setEnableSearchMenu(false)
        arguments?.let { args ->
            productId = args.getString(ARG_PRODUCT_ID)
            productName = args.getString(ARG_PRODUCT_NAME)
            // BundleCompat reads a typed list; Builder stores no key for a null or empty list, so
            // this stays null and nothing is drawn.
            couponList = BundleCompat.getParcelableArrayList(args, ARG_PRODUCT_COUPONS, ECCoupon::class.java)
            promotionList = BundleCompat.getParcelableArrayList(args, ARG_PRODUCT_PROMOTIONS, ProductPromotion::class.java)
        }
    }

    /**
     * The layout is inflated without attaching, because the fragment system adds the returned root
     * to its container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentEcproductitemPromotionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is cleared before the superclass call; later reads of binding would throw.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Logs the promotions screen with the product name and id, either of which may be null if
     * Builder never set it.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ITEM_PROMOTIONS, ECScreenParams(productName, productId))
    }

    /**
     * Runs on each new view, and each view starts from freshly inflated containers, so rows are
     * never added twice to the same container.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // display the coupons
        couponList?.let { coupons ->
            if (coupons.isNotEmpty()) {
                showCoupons(coupons)
            }
        }

        // display the promotions
        promotionList?.let { promotions ->
            if (promotions.isNotEmpty()) {
                showPromotions(promotions)
            }
        }
    }

    /**
     * Collects arguments with chained setters and creates the fragment with them.
     */
    class Builder {
        private val argsBundle = Bundle()

        fun setProductId(productId: String?) = apply { argsBundle.putString(ARG_PRODUCT_ID, productId) }

        fun setProductName(productName: String?) = apply { argsBundle.putString(ARG_PRODUCT_NAME, productName) }

        /**
         * A null or empty list stores nothing; otherwise the list is copied into an ArrayList, the
         * type putParcelableArrayList takes.
         */
        fun setCoupons(coupons: List<ECCoupon>?) = apply {
            if (!coupons.isNullOrEmpty()) {
                argsBundle.putParcelableArrayList(
                    ARG_PRODUCT_COUPONS,
                    ArrayList<ECCoupon>(coupons)
                )
            }
        }

        /**
         * Same rule as setCoupons: only non-empty lists are stored.
         */
        fun setPromotions(promotions: List<ProductPromotion>?) = apply {
            if (!promotions.isNullOrEmpty()) {
                argsBundle.putParcelableArrayList(
                    ARG_PRODUCT_PROMOTIONS,
                    ArrayList(promotions)
                )
            }
        }

        /**
         * Returns the builder's own bundle, so setter calls made after this also change what the
         * caller holds.
         */
        fun getArgs(): Bundle {
            return argsBundle
        }

        /**
         * Each call creates a new fragment that receives the builder's own bundle.
         */
        fun build(): ECPromotionListFragment {
            return ECPromotionListFragment().apply {
                arguments = argsBundle
            }
        }
    }

    companion object {

        /**
         * These keys are shared by Builder when writing and by onCreate when reading.
         */
        const val ARG_PRODUCT_ID = "arg_product_id"

        // required product name args to log tracker
        const val ARG_PRODUCT_NAME = "arg_product_name"

        const val ARG_PRODUCT_COUPONS = "arg_product_coupons"

        const val ARG_PRODUCT_PROMOTIONS = "arg_product_promotions"
    }
}
