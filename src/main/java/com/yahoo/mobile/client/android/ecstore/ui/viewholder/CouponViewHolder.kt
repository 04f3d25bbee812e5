/*
 * Binds one coupon card row from one of three sources: a Coupon with an optional ECStore, a store
 * campaign item, or a coupon feed entry. Views are looked up once at construction, and a product
 * grid is set up only when productCount is non-zero. Each bindTo overload fills the money, title
 * and duration text, then applies one status style that recolors the background, dotted line,
 * action label and text together. Touch feedback switches between the whole row and two sub-views,
 * and getClickableViews reports whichever choice setEnableSeparateTouchFeedback last made.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getRelativeTimeString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.StoCouponFeed
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.ui.ECCouponProductsLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoDottedLineView
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * A productCount of 0 leaves productGridLayout null, so every later updateContent call on it is
 * skipped.
 */
open class CouponViewHolder(itemView: View, productCount: Int) : BaseViewHolder(itemView) {
    val storeIconView: StoImageView = itemView.findViewById(R.id.store_icon)
    val storeNameView: TextView = itemView.findViewById(R.id.store_name)
    val storeRatingView: TextView = itemView.findViewById(R.id.store_rating)
    val updatedTimeView: TextView = itemView.findViewById(R.id.updated_time)
    val moneyView: TextView = itemView.findViewById(R.id.coupon_money)
    val statusView: TextView = itemView.findViewById(R.id.coupon_status)
    val statusActionView: TextView = itemView.findViewById(R.id.coupon_status_action)
    val titleView: TextView = itemView.findViewById(R.id.coupon_title)
    val durationView: TextView = itemView.findViewById(R.id.coupon_duration)
    val couponBackground: View = itemView.findViewById(R.id.coupon_background)
    val dottedLineView: StoDottedLineView = itemView.findViewById(R.id.coupon_dotted_line)
    val storeInfoButton: View = itemView.findViewById(R.id.store_info_button)
    val couponStatusContainer: View = itemView.findViewById(R.id.coupon_status_container)
    /**
     * Only bindTo(Coupon, ECStore?) writes coupon and store; the campaign and feed overloads leave
     * whatever the last coupon bind stored, or null.
     */
    var coupon: Coupon? = null
        private set
    var store: ECStore? = null
        private set
    /**
     * Starts false, so by default getClickableViews returns the whole itemView.
     */
    private var isEnableSeparateTouchFeedback = false

    protected var productGridLayout: ECCouponProductsLayout? = null

    /**
     * Inflates sto_item_coupon into parent and hands the result to the primary constructor.
     */
    constructor(parent: ViewGroup, productCount: Int) : this(R.layout.sto_item_coupon.inflate(parent), productCount)

    init {
        itemView.apply {
            // The grid is set up with the count once here and then reused for each bind through
            // updateContent.
            if (productCount != 0) {
                findViewById<ECCouponProductsLayout>(
                    R.id.coupon_product_layout
                ).apply {
                    setup(productCount)
                    productGridLayout = this
                }
            }
        }
    }

    /**
     * Compared ignoring case, so "partialproduct" also matches; any other group type, null
     * included, counts as all-product.
     */
    private fun isPartialProduct(campaign: StorePromotionCodes.Campaign): Boolean {
        return campaign.groupType.equals(
                GROUP_TYPE_PARTIAL_PRODUCT,
                true)
    }

    /**
     * Rows are recycled, so each status method sets every color and label it shares with the
     * others; if one were skipped, the previous row's style would show through.
     */
    private fun showStatusForAllIssued() {
        couponBackground.setBackgroundColor(color(R.color.sto_icon_grey))
        dottedLineView.setDotColor(color(R.color.sto_white))
        statusActionView.setBackgroundColor(
            color(R.color.sto_icon_grey))
        moneyView.setTextColor(color(R.color.sto_white))
        statusView.setTextColor(color(R.color.sto_white))
        statusActionView.setText(R.string.sto_coupon_all_issued)
        statusView.setText(R.string.sto_e_coupon_state_all_issued)
    }

    private fun showStatusForPriceConstraint() {
        couponBackground.setBackgroundColor(
            color(R.color.sto_super_point_purple)
        )
        dottedLineView.setDotColor(color(R.color.sto_white))
        statusActionView.setBackgroundColor(
                color(R.color.sto_super_point_purple))
        moneyView.setTextColor(color(R.color.sto_white))
        statusView.setTextColor(color(R.color.sto_white))
        statusActionView.setText(R.string.sto_coupon_activity)
        statusView.setText(R.string.sto_e_coupon_state_activity)
    }

    private fun showStatusForPriceDiscount(campaignItem: StorePromotionListAdapter.CampaignItem) {
        couponBackground.setBackgroundColor(
                color(R.color.sto_mk_orange))
        dottedLineView.setDotColor(color(R.color.sto_white))
        statusActionView.setBackgroundColor(
                color(R.color.sto_mk_orange))
        moneyView.setTextColor(color(R.color.sto_white))
        statusView.setTextColor(color(R.color.sto_white))
        statusActionView.setText(R.string.sto_campaign_activity)

        // The status label comes from the campaign group type rather than from a receipt state.
        statusView.text = if (isPartialProduct(campaignItem.campaign))
            string(R.string.sto_campaign_grouptype_partial_product)
        else
            string(R.string.sto_campaign_grouptype_all_product)
        // Replaces the money text with the campaign code; the campaign bind path sets no dollar
        // amount anywhere else.
        moneyView.text = campaignItem.campaign.code
    }

    private fun showStatusForReceived() {
        couponBackground.setBackgroundColor(
                color(R.color.sto_marketing_orange))
        dottedLineView.setDotColor(color(R.color.sto_white))
        statusActionView.setBackgroundColor(
                color(R.color.sto_marketing_orange))
        moneyView.setTextColor(color(R.color.sto_white))
        statusView.setTextColor(color(R.color.sto_white))
        statusActionView.setText(R.string.sto_coupon_received)
        statusView.setText(R.string.sto_e_coupon_state_received)
    }

    /**
     * This is the only style with dark text on the coupon background color; the other styles use
     * white text on a colored background.
     */
    private fun showStatusOnNotReceived() {
        couponBackground.setBackgroundColor(color(R.color.sto_coupon_background))
        dottedLineView.setDotColor(color(R.color.sto_coupon_background))
        statusActionView.setBackgroundColor(color(R.color.sto_smurfette))
        moneyView.setTextColor(color(R.color.sto_store_text))
        statusView.setTextColor(color(R.color.sto_store_text))
        statusActionView.setText(R.string.sto_coupon_receive)
        statusView.setText(R.string.sto_e_coupon_state_not_receive)
    }

    fun bindTo(coupon: Coupon, store: ECStore?) {
        this.coupon = coupon
        this.store = store

        // Receipt state is looked up by activityId in UserCouponManager, not read from the coupon
        // itself.
        val received = UserCouponManager.isReceived(coupon.activityId)
        moneyView.text = string(R.string.sto_price_with_dollar, coupon.money)
        titleView.text = coupon.title
        durationView.text = StringUtils.getDurationString(coupon.activityStartTime, coupon.activityEndTime)

        // Branch order decides precedence: a price constraint wins even for a received coupon, and
        // only unreceived coupons split on isAllIssued. For example, received with isAllIssued
        // true falls to the received style.
        when {
            coupon.isPriceConstrain -> showStatusForPriceConstraint()
            !received && coupon.isAllIssued -> showStatusForAllIssued()
            !received && !coupon.isAllIssued -> showStatusOnNotReceived()
            else -> showStatusForReceived()
        }

        // With a null store, the icon, name, rating, updated time and product grid keep the
        // previous row's content.
        if (store != null) {
            storeIconView.load(store.iconUrl)
            storeNameView.text = store.storeName
            storeRatingView.text = store.ratingAvg
            try {
                // The start time string is parsed as a Long; a null start time passes null on to
                // getRelativeTimeString, and a non-numeric one throws, which is caught below.
                updatedTimeView.text = string(R.string.sto_store_feeds_new_coupon, coupon.activityStartTime?.toLong().getRelativeTimeString())
            } catch (e: NumberFormatException) {
                // A non-numeric start time leaves the updated time as it is
            }
            productGridLayout?.updateContent(store.topProductUrls)
        }
    }

    /**
     * These views should match the ones that setEnableSeparateTouchFeedback gives a selectable
     * foreground.
     */
    override fun getClickableViews(): Array<View> {
        return if (isEnableSeparateTouchFeedback) {
                  arrayOf(storeInfoButton, couponStatusContainer)
          } else {
                  arrayOf(itemView)
          }
    }

    /**
     * Foregrounds change only on views that are FrameLayouts; for any other view type the safe
     * cast yields null and that view is left as it is. Enabling moves the ripple from the row to
     * the store info button and the status container.
     */
    fun setEnableSeparateTouchFeedback(enabled: Boolean) {
        isEnableSeparateTouchFeedback = enabled
        val context = itemView.context
        (itemView as? FrameLayout)?.run {
            foreground = if (enabled) {
                null
            } else {
                ViewUtils.getSelectableItemBackgroundDrawable(context)
            }
        }
        (storeInfoButton as? FrameLayout)?.run {
            foreground = if (enabled) {
                ViewUtils.getSelectableItemBackgroundDrawable(context)
            } else {
                null
            }
        }
        (couponStatusContainer as? FrameLayout)?.run {
            foreground = if (enabled) {
                ViewUtils.getSelectableItemBackgroundDrawable(context)
            } else {
                null
            }
        }
    }

    /**
     * The title gets no top margin while the store info shows and 12dp when it is gone.
     */
    fun setEnableStoreInfo(enabled: Boolean) {
        storeInfoButton.visibility = if (enabled) {
            View.VISIBLE
        } else {
            View.GONE
        }

        titleView.run {
            // The cast requires titleView to sit directly in a ConstraintLayout; otherwise it
            // throws ClassCastException.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = if (enabled) {
                    0
                } else {
                    12.dpInt
                }
            }
        }
    }

    /**
     * A null campaignItem returns before touching any view, so the row keeps its earlier content.
     * This path never sets the store header.
     */
    fun bindTo(campaignItem: StorePromotionListAdapter.CampaignItem?, productUrls: List<String>?) {
        if (campaignItem == null) {
            return
        }
        productGridLayout?.updateContent(productUrls)
        titleView.text = campaignItem.campaign.detail
        // Campaign dates use getDateFormatDuration, while the Coupon path uses getDurationString.
        durationView.text = StringUtils.getDateFormatDuration(campaignItem.campaign.startTime, campaignItem.campaign.endTime)
        showStatusForPriceDiscount(campaignItem)
    }

    /**
     * Uses the same status precedence as the Coupon path, keyed by couponId, but takes the
     * duration and relative time as ready-made strings, so nothing is parsed here.
     */
    fun bindTo(feed: StoCouponFeed, productUrls: List<String>?) {
        moneyView.text = string(R.string.sto_price_with_dollar, feed.couponMoney)
        titleView.text = feed.couponTitle
        durationView.text = feed.couponDuration

        val received = UserCouponManager.isReceived(feed.couponId)
        when {
            feed.isPriceConstrainType -> showStatusForPriceConstraint()
            !received && feed.isAllIssued -> showStatusForAllIssued()
            !received && !feed.isAllIssued -> showStatusOnNotReceived()
            else -> showStatusForReceived()
        }

        // Unlike the Coupon path, the store header is always written here, with no null check.
        storeIconView.load(feed.storeIconUrl)
        storeNameView.text = feed.storeName
        storeRatingView.text = feed.storeAvgRating
        updatedTimeView.text = string(R.string.sto_store_feeds_new_coupon, feed.relativeUpdateTime)

        // productUrls is passed on as given, null included.
        productGridLayout?.updateContent(productUrls)
    }

    companion object {
        /**
         * Matched against campaign groupType ignoring case in isPartialProduct.
         */
        private const val GROUP_TYPE_PARTIAL_PRODUCT = "PartialProduct"
    }
}
