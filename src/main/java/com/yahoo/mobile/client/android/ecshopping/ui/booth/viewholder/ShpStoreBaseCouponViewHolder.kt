/*
 * Binds one store coupon card in a RecyclerView from either of two sources: a store e-coupon
 * activity, optionally with its store's details, or a store campaign item that shows a coupon
 * code. The constructor looks up every child view once and sets up the product grid only when a
 * product count is given. Each bindViewHolder overload then writes into the same views, so
 * anything an overload does not set keeps its value from the previous bind. setEnableStoreInfo and
 * setEnableSeparateTouchFeedback change layout and touch feedback apart from binding.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDottedLine
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStoreCouponProductsLayout
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCampaignItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/** 店家優惠活動  */
open class ShpStoreBaseCouponViewHolder : RecyclerView.ViewHolder {

    /**
     * Only the activity overload of bindViewHolder sets store and isReceived, so the campaign
     * overload leaves the values from an earlier bind in place.
     */
    var store: ShpStore? = null
        private set
    var isReceived: Boolean = false
        private set
    private var couponActivity: ShpStoreEcouponActivity? = null
    /**
     * Starts false and is changed only by setEnableSeparateTouchFeedback. The eventHub block in
     * the constructor reads whatever value it holds when that block runs.
     */
    private var enableSeparateTouchFeedback: Boolean = false

    private val storeInfoContainer: View
    private val storeInfoButton: View
    val storeIconView: ECSuperImageView
    val storeNameView: TextView
    val storeRatingView: TextView
    val updatedTimeView: TextView
    private val couponStatusContainer: View
    val couponBackground: View
    val moneyView: TextView
    val statusView: TextView
    private val statusBackgroundView: View
    val statusActionView: TextView
    val titleView: TextView
    val durationView: TextView
    private val dottedLine: ShpDottedLine
    /**
     * Stays null when the holder is built with a product count of 0, which is why every later use
     * goes through a safe call.
     */
    protected var productGridLayout: ShpStoreCouponProductsLayout? = null
    protected var tagView: TextView

    /**
     * Inflates the shared coupon item layout, so both constructors expect the same view ids.
     */
    constructor(parent: ViewGroup, productCount: Int) : this(parent.inflateItemView(R.layout.shp_esstore_listitem_coupon), productCount)

    constructor(itemView: View, productCount: Int) : super(itemView) {
        storeInfoContainer = itemView.findViewById(R.id.store_info_container)
        storeInfoButton = itemView.findViewById(R.id.store_info_button)
        storeIconView = itemView.findViewById(R.id.store_icon)
        storeNameView = itemView.findViewById(R.id.store_name)
        storeRatingView = itemView.findViewById(R.id.store_rating)
        updatedTimeView = itemView.findViewById(R.id.updated_time)
        couponStatusContainer = itemView.findViewById(R.id.coupon_status_container)
        couponBackground = itemView.findViewById(R.id.coupon_background)
        moneyView = itemView.findViewById(R.id.coupon_money)
        statusView = itemView.findViewById(R.id.coupon_status)
        statusBackgroundView = itemView.findViewById(R.id.coupon_status_background)
        statusActionView = itemView.findViewById(R.id.coupon_status_action)
        titleView = itemView.findViewById(R.id.coupon_title)
        durationView = itemView.findViewById(R.id.coupon_duration)
        dottedLine = itemView.findViewById(R.id.dotted_line)
        tagView = itemView.findViewById(R.id.promotion_tag)

        // Any non-zero count, including a negative one, is passed on to setup.
        if (productCount != 0) {
            productGridLayout = itemView.findViewById(R.id.coupon_product_layout)
            productGridLayout!!.setup(productCount)
        }

        // With the flag false, the whole item is the click target. With it true, the store info
        // button and the coupon status area are registered as separate targets.
        eventHub {
            if (enableSeparateTouchFeedback) {
                setClickableViews(storeInfoButton, couponStatusContainer)
            } else {
                setClickableViews(itemView)
            }
        }
    }

    /**
     * JvmOverloads also gives Java callers a version taking only couponActivity and isReceived,
     * with store passed as null.
     */
    @JvmOverloads
    fun bindViewHolder(couponActivity: ShpStoreEcouponActivity?, store: ShpStore? = null, isReceived: Boolean) {
        // A null activity returns before any field or view is touched, so the card keeps showing
        // its previous binding.
        if (couponActivity == null) {
            return
        }
        this.couponActivity = couponActivity
        this.store = store
        this.isReceived = isReceived

        val context = itemView.context
        val ta = context.getStyledAttrs()
        moneyView.text = ShpStringUtils.getPrice(couponActivity.money)
        titleView.text = couponActivity.title
        // Price-constraint coupons show the activity start-to-end range. Other coupons show the
        // validity end time when valid, otherwise the redemption start time. A missing time is
        // passed on as an empty string.
        durationView.text = if (couponActivity.isPriceConstrainType) {
            ShpStringUtils.getDurationString(couponActivity.activityStartTime, couponActivity.activityEndTime)
        } else {
            if (couponActivity.isValid) {
                string(R.string.shp_coupon_valid_date_time, ShpStringUtils.getTimeString(couponActivity.validityEndTime ?: "", "yyyy/MM/dd HH:mm"))
            } else {
                string(R.string.shp_coupon_redeem_start_time, ShpStringUtils.getTimeString(couponActivity.validityStartTime ?: "", "yyyy/MM/dd HH:mm"))
            }
        }

        // The fourth text colour is set on every bind as the default, which resets colours left by
        // a received coupon on a recycled holder. Only the received branch below overrides it.
        val textColorFourth = ta.getColor(R.attr.shpTextFourth)
        statusActionView.setTextColor(textColorFourth)
        statusView.setTextColor(textColorFourth)
        moneyView.setTextColor(textColorFourth)
        dottedLine.setDotColor(textColorFourth)

        // The three branches exclude each other and the price-constraint check comes first. A
        // received price-constraint coupon therefore still shows the activity status, not the
        // acquired one.
        if (couponActivity.isPriceConstrainType) {
            // 滿額優惠
            couponBackground.setBackgroundColor(ta.getColor(R.attr.shpTagPrimary))
            statusActionView.setText(R.string.shp_coupon_activity)
            statusView.setText(R.string.shp_coupon_state_activity)
            tagView.text = string(R.string.shp_coupon)
        } else if (!isReceived) {
            // An all-issued coupon uses a fixed gray colour resource instead of a theme attribute.
            // Otherwise it gets the same primary tag colour as the price-constraint case.
            couponBackground.setBackgroundColor(
                if (couponActivity.isAllIssued) {
                    ContextCompat.getColor(itemView.context, R.color.shp_icon_gray)
                } else {
                    ta.getColor(R.attr.shpTagPrimary)
                }
            )
            if (couponActivity.isAllIssued) {
                statusActionView.setText(R.string.shp_coupon_all_issued)
                statusView.setText(R.string.shp_coupon_state_all_issued)
            } else {
                statusActionView.setText(R.string.shp_coupon_acquire)
                statusView.setText(R.string.shp_coupon_state_not_acquire)
            }
            tagView.text = string(R.string.shp_coupon)
        } else {
            // Received coupons get the tertiary tag background, and the status, money and dotted
            // line are drawn in the primary tag colour.
            couponBackground.setBackgroundColor(ta.getColor(R.attr.shpTagTertiaryBg))
            statusActionView.setText(R.string.shp_coupon_acquired)
            statusView.setText(R.string.shp_coupon_state_acquired)
            tagView.text = string(R.string.shp_coupon)
            val textColorHighlight = ta.getColor(R.attr.shpTagPrimary)
            statusActionView.setTextColor(textColorHighlight)
            statusView.setTextColor(textColorHighlight)
            moneyView.setTextColor(textColorHighlight)
            dottedLine.setDotColor(textColorHighlight)
        }

        // Without a store, the icon, name, rating, updated time and product grid keep their
        // previous content.
        if (store != null) {
            storeIconView.load(store.iconUrl)
            storeNameView.text = store.getStoreName()
            storeRatingView.text = store.getRatingAvg()
            // The start time must parse as a Long, for example a numeric timestamp string. A null
            // or non-numeric value leaves updatedTimeView unchanged.
            couponActivity.activityStartTime?.toLongOrNull()?.let {
                updatedTimeView.text = string(R.string.shp_store_feeds_new_coupon, ShpStringUtils.getRelativeTimeString(it))
            }
            productGridLayout?.updateContent(store.getTopProductUrls())
        }
    }

    /**
     * This overload sets neither store nor isReceived, nor any text colour, so colours from an
     * earlier activity bind stay on the views.
     */
    fun bindViewHolder(campaignItem: ShpStoreCampaignItem?, productUrls: List<String?>?) {
        if (campaignItem == null) {
            return
        }

        // Null productUrls go straight to updateContent. The grid is skipped only when this holder
        // was built without one.
        productGridLayout?.updateContent(productUrls)

        tagView.text =  itemView.context.getString(R.string.shp_product_item_coupons_code)
        moneyView.text = campaignItem.campaign.code
        titleView.text = campaignItem.campaign.detail
        statusActionView.setText(R.string.shp_coupon_go_to_detail_page)

        durationView.text = ShpStringUtils.getDateFormatDuration(campaignItem.campaign.startTime, campaignItem.campaign.endTime)

        val context = itemView.context
        val ta = context.getStyledAttrs()

        val allProduct: String? = string(R.string.shp_store_campaign_grouptype_all_product)
        val partialProduct: String? = string(R.string.shp_store_campaign_grouptype_partial_product)
        // groupType is compared ignoring case, so "partialproduct" also selects the
        // partial-product text. Any other value shows the all-product text.
        statusView.text = if (campaignItem.campaign.groupType.equals(CAMPAIGN_GROUP_TYPE_PARTIAL_PRODUCT, true)) {
            partialProduct
        } else {
            allProduct
        }

        couponBackground.setBackgroundColor(ta.getColor(R.attr.shpTagPrimary))
    }

    /**
     * When store info is hidden, the title and tag get a 12dp top margin in place of the missing
     * header. When it is shown, that margin is 0.
     */
    fun setEnableStoreInfo(enable: Boolean) {
        storeInfoContainer.visibility = if (enable) View.VISIBLE else View.GONE
        titleView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (enable) 0 else 12.getDpInt()
        }
        tagView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (enable) 0 else 12.getDpInt()
        }
    }

    /**
     * Moves the selectable ripple between the whole item and the two inner containers. Each cast
     * skips any view that is not a FrameLayout, so such a view simply gets no foreground change.
     */
    fun setEnableSeparateTouchFeedback(enable: Boolean) {
        enableSeparateTouchFeedback = enable

        val context = this.itemView.context
        // 整個item的touch feedback只有enableSeparateTouchFeedback是false時才顯示
        (itemView as? FrameLayout)?.foreground = if (enable) {
            null
        } else {
            ShpViewUtils.getSelectableItemBackgroundDrawable(context)
        }
        // 店家資訊的touch feedback只有enableSeparateTouchFeedback是true時才顯示
        (storeInfoContainer as? FrameLayout)?.foreground = if (enable) {
            ShpViewUtils.getSelectableItemBackgroundDrawable(context)
        } else {
            null
        }
        // 優惠詳情的touch feedback只有enableSeparateTouchFeedback是true時才顯示
        (couponStatusContainer as? FrameLayout)?.foreground = if (enable) {
            ShpViewUtils.getSelectableItemBackgroundDrawable(context)
        } else {
            null
        }
    }

    companion object {

        /**
         * Matched against the campaign's groupType ignoring case. Every other group type is
         * treated as all products.
         */
        const val CAMPAIGN_GROUP_TYPE_PARTIAL_PRODUCT: String = "PartialProduct"
    }
}
