/*
 * Fills the header row of the NSM list: banner, title, current price with a struck-through market
 * price, delivery text and a coupon-conflict note, all set in bind. bind then requests the coupon
 * list for promotionId in the background. When it arrives on the main thread, the coupon section
 * is filled first and the promotion section second. Either section can reveal the shared divider
 * and related-promotion container through the no-argument showRelatePromotionContainer. Taps on
 * the detail, coupon and promotion views are passed to the NSMListListener given at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpNsmInfoHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductPromotion
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.NSMListListener
import com.yahoo.mobile.client.android.ecshopping.util.CouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NSMHeaderViewHolder : RecyclerView.ViewHolder {

    /**
     * Used as the product key of the coupon request made on each bind.
     */
    private val promotionId: String
    private val bannerView: CardView
    private val titleView: TextView
    private val priceView: TextView
    private val deliveryView: TextView
    private val detailView: TextView
    private val dividerView: View//divider
    /**
     * Parent container for the coupon and promotion rows; hidden until one of them has content.
     */
    private val relatePromotionView: ConstraintLayout
    private val couponConflictMsgView: TextView
    private val couponTagView: TextView
    private val couponDescriptionView: TextView
    private val promotionTagView: TextView
    private val promotionDescriptionView: TextView
    private val listener: NSMListListener

    /**
     * Inflates the header layout without attaching it, since RecyclerView attaches item views
     * itself.
     */
    constructor(parent: ViewGroup, promotionId: String, listener: NSMListListener) : this(
        ShpNsmInfoHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        promotionId,
        listener
    )

    constructor(
        binding: ShpNsmInfoHeaderBinding,
        promotionId: String,
        listener: NSMListListener
    ) : super(binding.root) {
        this.bannerView = binding.nsmInfoBanner
        this.titleView = binding.title
        this.priceView = binding.currentMarketPrice
        this.deliveryView = binding.deliveryText
        this.detailView = binding.detail
        this.promotionId = promotionId
        this.listener = listener
        this.dividerView = binding.divider//divider
        this.relatePromotionView = binding.relatePromotion.root
        this.couponConflictMsgView = binding.relatePromotion.listitemCouponConflictMsg
        this.couponTagView = binding.relatePromotion.listitemCouponTag
        this.couponDescriptionView = binding.relatePromotion.listitemBtnCouponDesc
        this.promotionTagView = binding.relatePromotion.listitemPromotionTag
        this.promotionDescriptionView = binding.relatePromotion.listitemBtnPromotionDesc
    }

    /**
     * Joins the two prices with two spaces and strikes through only the market price, measured
     * back from the end. For example, "80" and "100" give "80  100" of length 7, and the span
     * covers 4 to 7.
     */
    private fun getInLineCurrentMarketPrice(
        currentPrice: String,
        marketPrice: String
    ): CharSequence {
        val builder = SpannableStringBuilder(currentPrice)
            .append("  ")
            .append(marketPrice)
        builder.setSpan(
            StrikethroughSpan(),
            builder.length - marketPrice.length,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    /**
     * Shows something only when the product has promotions and the coupon list was fetched. It
     * displays the title of the first promotion whose type is not 4, and a tap hands the whole
     * coupon list to the listener.
     */
    private fun setUpPromotionAtInfoHeader(
        product: Product?,
        ecProductCouponList: ECProductCouponList?
    ) {
        if (product != null && product.hasPromotion()) {
            ecProductCouponList?.also { couponList ->
                product.promotions
                    .stream()
                    .filter { promotion ->
                        // skip promotions of type 4
                        promotion.type == null || promotion.type != 4
                    }.findFirst()
                    .ifPresent {
                        showRelatePromotionContainer()
                        promotionTagView.visibility = View.VISIBLE
                        promotionDescriptionView.visibility = View.VISIBLE
                        val promotion: ProductPromotion = it
                        promotionDescriptionView.text = promotion.title
                        promotionDescriptionView.setOnClickListener { _ ->
                            listener.onPromotionViewClicked(couponList)
                        }
                    }
            }
        }
    }

    /**
     * Runs only when the default coupon list is non-empty, and reveals the container and coupon
     * views before picking the coupon. If there is no max-discount coupon, the return skips both
     * the text and the click listener.
     */
    private fun setupCouponAtInfoHeader(ecProductCouponList: ECProductCouponList?) {
        ecProductCouponList?.defaultCouponList?.also {
            if (it.isNotEmpty()) {
                showRelatePromotionContainer()
                couponTagView.visibility = View.VISIBLE
                couponDescriptionView.visibility = View.VISIBLE
                val coupon =
                    ecProductCouponList.maxDiscountCouponFromDefaultCouponList ?: return
                val discountValue = CouponDisplayUtils.getDiscountDisplayText(
                    ECShoppingApplication.context, coupon
                )
                // Description text is set only for percentage or fixed rules. Any other rule type,
                // or a null rule, leaves the text view unchanged.
                coupon.discountRule?.also { couponRule ->
                    when (couponRule.type) {
                        ECCoupon.DiscountRuleType.PERCENTAGE_BASED -> {
                            couponDescriptionView.text = ECShoppingApplication.context.getString(
                                R.string.shp_product_item_coupon_detail_percentage,
                                discountValue
                            )
                        }

                        ECCoupon.DiscountRuleType.FIXED_BASED -> {
                            couponDescriptionView.text = ECShoppingApplication.context.getString(
                                R.string.shp_product_item_coupon_detail_fixed,
                                discountValue
                            )
                        }

                        else -> {
                            // ignore
                        }
                    }
                }
                // The tap passes the full coupon list, not only the coupon shown.
                couponDescriptionView.setOnClickListener { listener.onPromotionViewClicked(ecProductCouponList) }
            }
        }
    }

    /**
     * The returned Disposable is discarded, so the request is not cancelled when the holder is
     * recycled. The empty error handler leaves both sections as they were when the request fails.
     */
    @SuppressLint("CheckResult")
    private fun showRelatePromotionContainer(product: Product) {
        // The request runs on the io scheduler, and results come back on the main thread so the
        // callbacks may touch views.
        val single = ECShoppingClient.getInstance().getCouponsByProduct(promotionId, "SEARCH")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe({
            // The coupon section is filled before the promotion section, and both use the same
            // fetched list.
            setupCouponAtInfoHeader(it)
            setUpPromotionAtInfoHeader( product,it)
        }, { })
    }

    /**
     * A null product returns at once and leaves every view as it was.
     */
    fun bind(product: Product?) {
        val productInfo = product ?: return
        bannerView.visibility = View.VISIBLE
        titleView.text = productInfo.title
        priceView.text = getInLineCurrentMarketPrice(
            ShpStringUtils.getPrice(productInfo.currentPrice),
            ShpStringUtils.getPrice(productInfo.marketPrice)
        )
//        delivery info
        val deliveryInfoString =
            productInfo.shippingTimeRule?.let {
                // The string helper reads the current product model's rule, which carries the same fields.
                val rule = ShpProduct.ShippingTimeRule(
                    it.type?.let { type -> ShpProduct.ShippingTimeRule.Type.valueOf(type.name) },
                    it.estimatedDeliveryTs,
                    it.daysBeforeDelivery
                )
                // The converted rule is formatted against the application context, not the item
                // view's context.
                ShpStringUtils.getDeliveryInfoString(ECShoppingApplication.context, rule)
            }
        // The delivery view is shown only for a non-empty string. Otherwise its visibility stays
        // as the layout or an earlier bind left it.
        if (!deliveryInfoString.isNullOrEmpty()) {
            deliveryView.text = deliveryInfoString
            deliveryView.visibility = View.VISIBLE
        }
        detailView.setOnClickListener { _ ->
            listener.onDetailViewClicked()
        }
        // The conflict message is shown when the product's items cannot all be used together with
        // coupons.
        if (!productInfo.isAllAbleUsedWithCoupon) {
            couponConflictMsgView.visibility = View.VISIBLE
        }
        // Starts the coupon request last, after the synchronous fields are set. Every bind issues
        // a new request.
        showRelatePromotionContainer(productInfo)
    }

    /**
     * The only place that reveals the divider and related-promotion container. Both section setups
     * call it once they have something to show.
     */
    private fun showRelatePromotionContainer() {
        dividerView.visibility = View.VISIBLE
        relatePromotionView.visibility = View.VISIBLE
    }
}
