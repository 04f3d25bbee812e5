/*
 * Shows a product's coupons and promotions as two lists, built by inflating one row per entry into
 * two linear containers. The arguments bundled by newInstance are handed as a whole to the view
 * model factory, which then exposes couponList and promotionList. onViewCreated fills a container
 * only when its list is present and not empty. The view binding exists only between onCreateView
 * and onDestroyView, so the binding-backed getters must stay inside that window. Coupon rows track
 * the largest discount to show a single best-discount label. Promotion rows can open a promotion
 * products page on click and list their notes with numbers.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentNsmPromotionListBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCouponsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemPromotionsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionContentBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewmodel.ShpNsmPromotionListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ShpCouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class ShpNsmPromotionListFragment : ShpFragment() {

    /**
     * Cleared in onDestroyView so the fragment does not keep the view hierarchy once its view is
     * gone.
     */
    private var _binding: ShpFragmentNsmPromotionListBinding? = null
    /**
     * Non-null accessor that throws a NullPointerException if used before onCreateView or after
     * onDestroyView, and the container getters below inherit that rule.
     */
    private val binding
        get() = _binding!!

    /**
     * Created lazily on first access, with a factory built from requireArguments(), which throws
     * if the fragment has no arguments; newInstance always sets them.
     */
    private val viewModel: ShpNsmPromotionListViewModel by viewModels {
        ShpNsmPromotionListViewModel.produceFactory(requireArguments())
    }

    private val couponsContainer: LinearLayout
        get() = binding.productItemCouponsContainer

    private val promotionsContainer: LinearLayout
        get() = binding.productItemPromotionsContainer

    companion object {
        private const val ARGS_PRODUCT_ID = "product_id"
        private const val ARGS_PRODUCT_NAME = "product_name"
        private const val ARGS_COUPON_LIST = "product_coupons"
        private const val ARGS_PROMOTION_LIST = "product_promotions"
        /**
         * Puts the four values, nulls included, into the arguments Bundle under this class's
         * private keys, so they are stored with the fragment instance.
         */
        fun newInstance(
            productId: String?,
            productName: String?,
            couponList: List<ShpCoupon>?,
            promotionList: List<ShpProductPromotion>?
        ) = ShpNsmPromotionListFragment().apply {
            arguments = bundleOf(
                ARGS_PRODUCT_ID to productId,
                ARGS_PRODUCT_NAME to productName,
                ARGS_COUPON_LIST to couponList,
                ARGS_PROMOTION_LIST to promotionList
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title and the disabled search menu are set in onCreate, before any view exists.
        toolbarTitle = getString(R.string.shp_product_item_promotion)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            ShpFragmentNsmPromotionListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Screen logging is delegated to the view model's tracker, and triggerFrom is not used.
        viewModel.tracker.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // takeIf turns an empty list into null, so a null or empty list skips showCoupons and
        // leaves its container untouched.
        viewModel.couponList?.takeIf { couponList ->
            couponList.isNotEmpty()
        }?.let { couponList ->
            showCoupons(couponList)
        }
        viewModel.promotionList?.takeIf { promotionList ->
            promotionList.isNotEmpty()
        }?.let { promotionList ->
            showPromotions(promotionList)
        }
    }

    private fun showCoupons(couponList: List<ShpCoupon>) {
        couponsContainer.isVisible = true
        // highlight the coupon with the highest discount
        var maxDiscountPrice = 0
        var discountLabelView: View? = null
        // Each binding is inflated with attachToRoot true, so rows are appended to
        // couponsContainer in list order. Because maxDiscountPrice starts at 0, a coupon with a
        // discount price of 0 or less never becomes the highlighted one.
        couponList.forEach { coupon ->
            ShpListitemProductitemCouponsBinding.inflate(
                LayoutInflater.from(requireContext()),
                couponsContainer,
                true
            ).apply {
                productItemCouponDiscount.text =
                    ShpCouponDisplayUtils.getDiscountDisplayText(
                        requireContext(),
                        coupon
                    )
                productItemCouponDescription.text = coupon.description
                // The expiry text is set only when redeemEndTime is non-null, otherwise that view
                // keeps its layout content.
                coupon.redeemEndTime?.let { redeemEndTime ->
                    val redeemEndTimeStr =
                        ShpStringUtils.getTimeString(redeemEndTime, "yyyy/MM/dd")
                    productItemCouponExpiredDate.text = string(
                        R.string.shp_product_item_coupons_expired_date,
                        redeemEndTimeStr
                    )
                }
                // The strict comparison keeps the first of equal maxima, so for discounts 50, 100,
                // 100 the label ends up on the second coupon.
                coupon.discountPrice.takeIf { price ->
                    maxDiscountPrice < price
                }?.let { price ->
                    maxDiscountPrice = price
                    discountLabelView = productItemCouponBestDiscountLabel
                }
            }
        }

        // Only the one remembered label is made visible, after the loop, and its parent is cast to
        // ViewGroup so it can be tinted with the theme's shpTagSecondaryBg colour.
        discountLabelView?.let { view ->
            view.isVisible = true
            (view.parent as ViewGroup).setBackgroundColor(
                requireContext().getStyledAttrs()
                    .getColor(R.attr.shpTagSecondaryBg)
            )
        }
    }

    private fun showPromotions(promotionList: List<ShpProductPromotion>) {
        promotionsContainer.isVisible = true
        // One promotion row per entry is appended to promotionsContainer in list order.
        promotionList.forEach { promotion ->
            val promotionNoteList = promotion.note
            ShpListitemProductitemPromotionsBinding.inflate(
                LayoutInflater.from(requireContext()),
                promotionsContainer,
                true
            ).apply {
                productitemPromotionTitle.text = promotion.title
                val startTime = promotion.startDate
                val endTime = promotion.endDate
                // The time line is hidden only when both dates are null; if just one is null, both
                // values are still passed to the formatter.
                if (startTime == null && endTime == null) {
                    productitemPromotionTime.isGone = true
                } else {
                    val startTimeStr =
                        ShpStringUtils.getTimeString(startTime, "yyyy/MM/dd HH:mm")
                    val endTimeStr =
                        ShpStringUtils.getTimeString(endTime, "yyyy/MM/dd HH:mm")
                    val durationTime = string(
                        R.string.shp_promotion_time_duration,
                        startTimeStr,
                        endTimeStr
                    )
                    productitemPromotionTime.text = durationTime
                    productitemPromotionTime.isVisible = true
                }
                productitemPromotionIconMethod.isVisible = true
                productitemPromotionMethod.text = promotion.description
                productitemPromotionMethod.isVisible = true

                // open the promotion's products on click
                when (promotion.type) {
                    // Type 3 opens the MIP page type and falls back to the URL when the id is
                    // missing.
                    3 -> {
                        productitemPromotionIconArrow.isVisible = true
                        root.setOnClickListener {
                            var promotionId = promotion.id
                            // For a null or empty id, everything after the first '=' in the URL
                            // becomes the id, so "...?promo=abc" gives "abc"; a URL without '='
                            // gives indexOf -1, and substring(0) returns the whole URL.
                            if (promotionId.isNullOrEmpty()) {
                                val promotionUrl = promotion.url
                                if (!promotionUrl.isNullOrEmpty()) {
                                    promotionId =
                                        promotionUrl.substring(promotionUrl.indexOf('=') + 1)
                                }
                            }
                            val fragment = ShpPromotionProductsFragment
                                .newInstance(
                                    ShpPromotionPageArgument(
                                        ShpPromotionProductsFragment.PageType.MIP,
                                        promotionId ?: return@setOnClickListener
                                    )
                                )
                            // findNavigationController() may return null, in which case the click
                            // does nothing.
                            this@ShpNsmPromotionListFragment.findNavigationController()?.pushChildFragment(
                                fragment
                            )
                        }
                    }
                    // Type 2 opens the BUY_FREE_ONE page type and has no URL fallback, so a null
                    // id makes the click do nothing.
                    2 -> {
                        productitemPromotionIconArrow.isVisible = true
                        root.setOnClickListener {
                            promotion.id?.let { promotionId ->
                                val fragment = ShpPromotionProductsFragment
                                    .newInstance(
                                        ShpPromotionPageArgument(
                                            ShpPromotionProductsFragment.PageType.BUY_FREE_ONE,
                                            promotionId
                                        )
                                    )
                                this@ShpNsmPromotionListFragment.findNavigationController()
                                    ?.pushChildFragment(fragment)
                            }
                        }
                    }
                    else ->
                        productitemPromotionIconArrow.isGone = true
                }

                if (promotionNoteList.isNullOrEmpty()) {
                    productitemPromotionIconContent.isGone = true
                    productitemPromotionContentContainer.isGone = true
                } else {
                    // Each note view is inflated without attaching and then added by hand,
                    // numbered from 1, so notes ["a", "b"] get the symbols "1. " and "2. ".
                    promotionNoteList.forEachIndexed { index, note ->
                        ShpListitemPromotionContentBinding.inflate(
                            LayoutInflater.from(root.context),
                            productitemPromotionContentContainer,
                            false
                        ).apply {
                            // String.format uses the default locale when formatting the index.
                            itemSymbol.text = String.format("%d. ", index + 1)
                            productitemPromotionContent.text = note
                            productitemPromotionContentContainer.addView(root)
                        }
                    }
                    // should not show item symbol while only one record in promotion note list
                    if (productitemPromotionContentContainer.childCount == 1) {
                        // bind re-wraps the note view that was already added, which gives access
                        // to its itemSymbol without inflating again.
                        ShpListitemPromotionContentBinding.bind(
                            productitemPromotionContentContainer.children.last()
                        ).itemSymbol.isGone = true
                    }
                    // The content icon and container are shown only on this branch, paired with
                    // hiding both when there are no notes.
                    productitemPromotionIconContent.isVisible = true
                    productitemPromotionContentContainer.isVisible = true
                }
            }
        }
    }
}
