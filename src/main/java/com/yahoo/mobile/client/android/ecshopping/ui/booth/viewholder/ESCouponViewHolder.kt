/*
 * Binds a coupon card in a RecyclerView list from either a store e-coupon activity or a campaign
 * item. The activity path fills money, title and a duration line chosen by coupon type and
 * validity. It then picks one of four status styles: price-constraint, all-issued, not acquired or
 * acquired. When a store is given, it also fills the store strip and product grid. The campaign
 * path shows the campaign code in place of money and a product-scope status. Two toggles adjust
 * the layout: one hides the store strip, and the other moves touch feedback from the whole card to
 * the store and status areas.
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
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.ui.DottedLine
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStoreCouponProductsLayout
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CampaignItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Open so subclasses can preset the toggles in their own init. A productGridType of zero leaves
 * the product grid unset.
 */
open class ESCouponViewHolder(
    itemView: View,
    productGridType: Int
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Inflates the coupon item layout. Each findViewById below is assigned to a non-null type, so
     * a missing id throws during construction.
     */
    constructor(
        parent: ViewGroup,
        productGridType: Int
    ) : this(parent.inflateItemView(R.layout.shp_esstore_listitem_coupon), productGridType)

    /**
     * The store strip is shown or hidden by setEnableStoreInfo. Its container gets its own ripple
     * only when separate touch feedback is on.
     */
    private val storeInfoContainer: View = itemView.findViewById(R.id.store_info_container)
    private val storeInfoButton: View = itemView.findViewById(R.id.store_info_button)
    val storeIconView: URLImageView = itemView.findViewById(R.id.store_icon)
    val storeNameView: TextView = itemView.findViewById(R.id.store_name)
    val storeRatingView: TextView = itemView.findViewById(R.id.store_rating)
    val updatedTimeView: TextView = itemView.findViewById(R.id.updated_time)

    /**
     * This container gets its own ripple, and becomes a click target, only when separate touch
     * feedback is enabled.
     */
    private val couponStatusContainer: View = itemView.findViewById(R.id.coupon_status_container)
    val couponBackground: View = itemView.findViewById(R.id.coupon_background)
    val moneyView: TextView = itemView.findViewById(R.id.coupon_money)
    val statusView: TextView = itemView.findViewById(R.id.coupon_status)
    private val statusBackgroundView: View = itemView.findViewById(R.id.coupon_status_background)
    val statusActionView: TextView = itemView.findViewById(R.id.coupon_status_action)
    val titleView: TextView = itemView.findViewById(R.id.coupon_title)

    val durationView: TextView = itemView.findViewById(R.id.coupon_duration)
    private val dottedLine: DottedLine = itemView.findViewById(R.id.dotted_line)

    /**
     * Stays null unless the grid type is non-zero, so each updateContent call below is a safe call
     * that otherwise does nothing.
     */
    protected var productGridLayout: ShpStoreCouponProductsLayout? = null

    init {
        // A non-zero grid type enables the product grid
        if (productGridType != 0) {
            productGridLayout = itemView.findViewById<ShpStoreCouponProductsLayout>(R.id.coupon_product_layout)
                .apply { setup(productGridType) }
        }
    }

    protected var tagView: TextView = itemView.findViewById(R.id.promotion_tag)

    /**
     * The last bound activity, store and received flag. Callers can read them, but only the
     * three-argument bind sets them.
     */
    var couponActivity: StoreECouponActivity? = null
        private set

    var store: ESStore? = null
        private set

    var isReceived: Boolean = false
        private set

    private var enableSeparateTouchFeedback = false

    /**
     * Passes a null store, so the store strip views and product grid are left untouched.
     */
    fun bindViewHolder(activity: StoreECouponActivity?, isReceived: Boolean) {
        bindViewHolder(activity, null, isReceived)
    }

    fun bindViewHolder(activity: StoreECouponActivity?, store: ESStore?, isReceived: Boolean) {
        // A null activity returns before anything is stored, so couponActivity, store and
        // isReceived keep their previous values.
        activity ?: return
        couponActivity = activity
        this.store = store
        this.isReceived = isReceived

        val context = itemView.context
        val styledAttrs = context.getStyledAttrs()
        val resources = itemView.resources

        moneyView.text = ShpStringUtils.getPrice(activity.money)
        titleView.text = activity.title

        // Price-constraint coupons show their activity start-end span. Other coupons show the
        // validity end time once valid, otherwise the redeem start time, both formatted as
        // yyyy/MM/dd HH:mm.
        val duration = if (activity.isPriceConstrainType()) {
            ShpStringUtils.getDurationString(activity.activityStartTime, activity.activityEndTime)
        } else {
            if (activity.isValid()) {
                string(
                    R.string.shp_coupon_valid_date_time,
                    ShpStringUtils.getTimeString(activity.validityEndTime ?: "", "yyyy/MM/dd HH:mm")
                )
            } else {
                string(
                    R.string.shp_coupon_redeem_start_time,
                    ShpStringUtils.getTimeString(
                        activity.validityStartTime ?: "",
                        "yyyy/MM/dd HH:mm"
                    )
                )
            }
        }
        durationView.text = duration

        // Decide coupon status text and style.

        var tagColor = styledAttrs.getColor(R.attr.shpTextFourth)
        // Every bind starts from the fourth-level text color and only the acquired branch replaces
        // it, so a recycled row never keeps the acquired colors.
        statusActionView.setTextColor(tagColor)
        statusView.setTextColor(tagColor)
        moneyView.setTextColor(tagColor)
        dottedLine.setDotColor(tagColor)

        // Branch order matters: the price-constraint check wins even for received coupons, and
        // all-issued is checked only when the coupon is not received. For example, a received,
        // all-issued regular coupon takes the acquired branch.
        if (activity.isPriceConstrainType()) {
            couponBackground.setBackgroundColor(styledAttrs.getColor(R.attr.shpTagPrimary))
            statusActionView.setText(R.string.shp_coupon_activity)
            statusView.setText(R.string.shp_coupon_state_activity)
            tagView.text = string(R.string.shp_coupon)

        } else if (!isReceived) {
            if (activity.isAllIssued()) {
                couponBackground.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.shp_icon_gray
                    )
                )
                statusActionView.setText(R.string.shp_coupon_all_issued)
                statusView.setText(R.string.shp_coupon_state_all_issued)
            } else {
                couponBackground.setBackgroundColor(styledAttrs.getColor(R.attr.shpTagPrimary))
                statusActionView.setText(R.string.shp_coupon_acquire)
                statusView.setText(R.string.shp_coupon_state_not_acquire)
            }
            tagView.text = string(R.string.shp_coupon)

        } else {
            // Acquired coupons invert the scheme: a tertiary tag background with primary-colored
            // status, money and dots.
            couponBackground.setBackgroundColor(styledAttrs.getColor(R.attr.shpTagTertiaryBg))
            statusActionView.setText(R.string.shp_coupon_acquired)
            statusView.setText(R.string.shp_coupon_state_acquired)
            tagView.text = string(R.string.shp_coupon)

            tagColor = styledAttrs.getColor(R.attr.shpTagPrimary)
            statusActionView.setTextColor(tagColor)
            statusView.setTextColor(tagColor)
            moneyView.setTextColor(tagColor)
            dottedLine.setDotColor(tagColor)
        }

        // The store strip and grid are filled only when a store is given. The relative "new
        // coupon" time is set only if activityStartTime parses as a Long; otherwise
        // updatedTimeView keeps its old text.
        store?.let {
            storeIconView.loadURL(it.iconUrl)
            storeNameView.text = it.getStoreName()
            storeRatingView.text = it.getRatingAvg()

            activity.activityStartTime?.toLongOrNull()?.let { time ->
                updatedTimeView.text = string(
                    R.string.shp_store_feeds_new_coupon,
                    ShpStringUtils.getRelativeTimeString(time)
                )
            }

            productGridLayout?.updateContent(it.getTopProductUrls())
        }
    }

    /**
     * A null item returns without changes. This path does not reset text or dot colors, and it
     * leaves couponActivity, store and isReceived as they were.
     */
    fun bindViewHolder(item: CampaignItem?, topProductUrls: List<String>?) {
        item ?: return

        productGridLayout?.updateContent(topProductUrls)
        // Display campaign code
        tagView.text = itemView.context.getString(R.string.shp_product_item_coupons_code)
        moneyView.text = item.campaign.code
        // Display detail
        titleView.text = item.campaign.detail
        // Display CTA/call to action
        statusActionView.setText(R.string.shp_coupon_go_to_detail_page)
        // Display time period of campaign
        durationView.text = ShpStringUtils.getDateFormatDuration(
            item.campaign.startTime,
            item.campaign.endTime
        )
        val context = itemView.context
        val styledAttrs = context.getStyledAttrs()
        val statusFullProduct = string(R.string.shp_store_campaign_grouptype_all_product)
        val statusPartialProduct = string(R.string.shp_store_campaign_grouptype_partial_product)
        // The match ignores case, so "partialproduct" also counts as partial. Any other group type
        // shows the full-product text.
        statusView.text = if (item.campaign
                .groupType.equals(CAMPAIGN_GROUP_TYPE_PARTIAL_PRODUCT, true)
        ) {
            statusPartialProduct
        } else {
            statusFullProduct
        }
        couponBackground.setBackgroundColor(styledAttrs.getColor(R.attr.shpTagPrimary))
    }

    /**
     * Switches between one ripple on the whole card and separate ripples on the store and status
     * containers. Each swap applies only where the view is a FrameLayout, and the flag is kept for
     * the click setup.
     */
    fun setEnableSeparateTouchFeedback(value: Boolean) {
        enableSeparateTouchFeedback = value
        val context = itemView.context
        (itemView as? FrameLayout)?.setForeground(
            if (value) null else ViewUtils.getSelectableItemBackgroundDrawable(context)
        )
        (storeInfoContainer as? FrameLayout)?.setForeground(
            if (value) ViewUtils.getSelectableItemBackgroundDrawable(context) else null
        )
        (couponStatusContainer as? FrameLayout)?.setForeground(
            if (value) ViewUtils.getSelectableItemBackgroundDrawable(context) else null
        )
    }

    /**
     * Hiding the store strip gives the title and tag a 12dp top margin in its place. Showing the
     * strip sets both margins to 0.
     */
    fun setEnableStoreInfo(enable: Boolean) {
        storeInfoContainer.visibility = if (enable) View.VISIBLE else View.GONE

        titleView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (enable) 0 else getDpInt(12)
        }

        tagView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (enable) 0 else getDpInt(12)
        }
    }

    /**
     * Chooses click targets from enableSeparateTouchFeedback: the store button and status
     * container when it is true, otherwise the whole item view.
     */
    init {
        eventHub {
            if (enableSeparateTouchFeedback) {
                setClickableViews(storeInfoButton, couponStatusContainer)
            } else {
                setClickableViews(itemView)
            }
        }
    }

    companion object {
        /**
         * Compared, ignoring case, against the campaign's group type in the campaign bind.
         */
        const val CAMPAIGN_GROUP_TYPE_PARTIAL_PRODUCT = "PartialProduct"
    }
}
