/*
 * Binds one product row that carries a coupon: bindTo fills the image, optional restricted mask,
 * title, price and coupon title, then hands the coupon status to updateCouponStatus.
 * updateCouponStatus is public, so the coupon state can be refreshed later without rebinding the
 * whole row. The status text depends on the displayMode given at construction, with List using its
 * own strings and every other mode using the grid strings. The coupon views are found lazily, and
 * couponView is made public so it can be registered for clicks.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresentSpec
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresenter
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCDynamicCoupon.Status
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

internal class MNCYahooCouponDdViewHolder(view: View, private val displayMode: MNCDisplayMode) : RecyclerView.ViewHolder(view) {

    private val imageView by lazy {
        itemView.findViewById(R.id.ymnc_srp_item_image) as MNCUriImageView
    }

    private val titleView by lazy {
        itemView.findViewById(R.id.ymnc_srp_item_title) as TextView
    }

    private val price by lazy {
        itemView.findViewById(R.id.ymnc_srp_item_price1) as TextView
    }

    /**
     * Nullable because the layout may not contain a mask view; when it is absent the mask step in
     * bindTo is skipped.
     */
    private val restrictedMask: View? = view.findViewById(R.id.ymnc_srp_item_restricted_mask)

    private val couponBg: View by lazy {
        itemView.findViewById<View>(R.id.ymnc_srp_item_coupon_bg)
    }

    private val couponTitle by lazy {
        itemView.findViewById(R.id.ymnc_srp_item_coupon_title) as TextView
    }

    val couponView: View by lazy {
        itemView.findViewById<View>(R.id.ymnc_srp_item_coupon)
    }

    private val couponStatus: TextView = view.findViewById(R.id.ymnc_srp_item_coupon_status)

    /**
     * Nullable because the layout may not contain a separate "given" view; updateCouponStatus then
     * shows Given through couponStatus text instead.
     */
    private var couponStatusGiven: TextView? = view.findViewById(R.id.ymnc_srp_item_coupon_status_given)

    init {
        // Reading couponView here runs its lazy lookup at construction, so both it and itemView
        // are registered before any bind.
        eventHub {
            setClickableViews(itemView, couponView)
        }
    }

    /**
     * Any status other than Processing or Given falls back to the "available" text.
     */
    private fun getGridCouponStatusText(status: Status): String = when (status) {
        Status.Processing ->
            string(R.string.ymnc_price_compare_coupon_processing)
        Status.Given ->
            string(R.string.ymnc_price_compare_coupon_claimed)
        else ->
            string(R.string.ymnc_price_compare_coupon_available)
    }

    /**
     * Same mapping as the grid version, but uses the vertical strings shown in List mode.
     */
    private fun getListCouponStatusText(status: Status): String = when (status) {
        Status.Processing ->
            string(R.string.ymnc_price_compare_coupon_claiming_vertical)
        Status.Given ->
            string(R.string.ymnc_price_compare_coupon_claimed_vertical)
        else ->
            string(R.string.ymnc_price_compare_coupon_available_vertical)
    }

    fun bindTo(conditionData: MNCPartnerSearchConditionData, product: MNCProduct) {
        // The mask needs both an adult product and a uiSpec that enables it, and the same flag
        // blurs the image. An adult product with the mask disabled shows an unblurred image.
        val showRestrictedMask = product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled()

        with(ProductImagePresentSpec(product, ImageView.ScaleType.CENTER_CROP, imageLimit = 1, shouldBlurImage = showRestrictedMask)) {
            ProductImagePresenter(this).bindTo(imageView)
        }

        restrictedMask?.apply {
            ProductRestrictedMaskPresenter(ProductRestrictedMaskPresentSpecFactory().create(product, conditionData.uiSpec.isRestrictedMaskEnabled())).bindTo(this)
        }

        titleView.text = product.getTitle()

        // price1 comes from the factory built for MNCAppProperty.Sas.
        price.text = ProductPricePresentSpecFactory(MNCAppProperty.Sas).create(product).price1

        // With no dynamicCoupon, the coupon title and status are not touched and keep whatever an
        // earlier bind set on this recycled holder.
        product.dynamicCoupon?.let {
            couponTitle.text = it.title
            updateCouponStatus(it.status)
        }
    }

    fun updateCouponStatus(status: Status) {
        // Only Given counts as selected. Processing and every other status clear the selected
        // state on all three views.
        val isSelected = (status == Status.Given)

        couponTitle.isSelected = isSelected
        couponBg.isSelected = isSelected
        couponStatus.isSelected = isSelected

        couponStatusGiven?.isVisible = isSelected

        couponStatus.isVisible = couponStatusGiven?.isVisible == false

        // If the layout has the "given" view, Given shows that view and hides couponStatus. In
        // every other case couponStatus is shown with text. For example, Given in List mode
        // without that view shows ymnc_price_compare_coupon_claimed_vertical.
        if (isSelected && couponStatusGiven != null) {
            couponStatusGiven?.isVisible = true
            couponStatus.isVisible = false
        } else {
            couponStatusGiven?.isVisible = false
            couponStatus.isVisible = true
            couponStatus.text = if (displayMode == MNCDisplayMode.List) {
                getListCouponStatusText(status)
            } else {
                getGridCouponStatusText(status)
            }
        }
    }
}
