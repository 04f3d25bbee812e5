/*
 * Binds four kinds of data to one stamp-shaped coupon row in a RecyclerView: a coupon with an
 * optional store, a booth campaign, a coupon feed entry and a point-event feed entry. Each bindTo
 * overload fills the title, amount and duration text, then calls exactly one showStatus routine to
 * set the colours, the action tint and the status labels. Every showStatus routine passes through
 * updateCouponBackgroundStyle, which recolours the background and moves its right margin. The set
 * methods return the holder so a caller can chain click, feedback, visibility and product-count
 * setup, and the isClickOn checks tell those click targets apart. Rows are reused, so any view an
 * overload does not write keeps the value from the previous bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCouponBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoCouponFeed
import com.yahoo.mobile.client.android.ecstore.listener.StoPointEventFeed
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.StampEdgeTreatment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Wraps the inflated row binding; the secondary constructor builds that binding from a parent
 * view.
 */
class StoCouponViewHolder(
    private val binding: StoItemCouponBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * isPartialProduct compares a campaign's groupType against this value, ignoring case; any
         * other groupType gets the all-product label.
         */
        private const val CAMPAIGN_GROUP_TYPE_PARTIAL_PRODUCT = "PartialProduct"
    }

    /**
     * Only bindTo(Coupon, ECStore?) writes this, directly or through the Coupon-and-list overload;
     * the campaign and feed overloads leave the last value in place.
     */
    var coupon: Coupon? = null
        private set
    /**
     * The Coupon-and-list overload sets this to null, because it delegates with a null store.
     */
    var store: ECStore? = null
        private set
    private var isEnableSeparateTouchFeedback: Boolean = false

    /**
     * Inflates with attachToRoot false, so the RecyclerView adds the view itself when it lays out
     * the row.
     */
    constructor(parent: ViewGroup) : this(
        StoItemCouponBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Gives the background a stamp edge on its right side and the status action a stamp edge on
     * its left side. Later binds only change the tint on these drawables, so the shapes stay in
     * place.
     */
    init {
        binding.couponBackground.let {
            it.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // A -4dp right margin, with the other margins kept, matches the not-received
                // layout until the first bind runs.
                setMargins(
                    leftMargin,
                    topMargin,
                    (-4).getDpInt(),
                    bottomMargin
                )
            }
            it.background = MaterialShapeDrawable(
                ShapeAppearanceModel.builder().setRightEdge(
                    StampEdgeTreatment(4.getDp())
                ).build()
            )
        }
        // Mirrors the background's edge on the opposite side of the status action, with the same
        // 4dp treatment.
        binding.couponStatusAction.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder().setLeftEdge(
                StampEdgeTreatment(4.getDp())
            ).build()
        )
    }

    /**
     * Grey fills both the background and the action, and the text is white; isActive is true, so
     * the right margin goes back to 0.
     */
    private fun showStatusForAllIssued() {
        R.color.sto_icon_grey.color().let {
            updateCouponBackgroundStyle(it, true)
            binding.couponStatusAction.backgroundTintList = ColorStateList.valueOf(it)
        }

        binding.couponMoney.setTextColor(R.color.sto_white.color())
        binding.couponStatus.setTextColor(R.color.sto_white.color())
        binding.couponStatusAction.text = R.string.sto_coupon_all_issued.string()
        binding.couponStatus.text = R.string.sto_e_coupon_state_all_issued.string()
    }

    private fun showStatusOnNotReceived() {

        // Not-received is the only state that passes isActive false, so the background keeps its
        // -4dp right margin. The action also gets a tint that differs from the background, and the
        // text uses the store text colour instead of white.
        R.color.sto_coupon_background.color()
            .let {
                updateCouponBackgroundStyle(it, false)
                binding.couponStatusAction.backgroundTintList =
                    ColorStateList.valueOf(R.color.sto_smurfette.color())
            }

        R.color.sto_store_text.color().let {
            binding.couponMoney.setTextColor(it)
            binding.couponStatus.setTextColor(it)
        }
        binding.couponStatusAction.text = R.string.sto_coupon_receive.string()
        binding.couponStatus.text = R.string.sto_e_coupon_state_not_receive.string()
    }

    private fun showStatusForPriceConstraint() {

        R.color.sto_super_point_purple.color().let {
            updateCouponBackgroundStyle(it, true)
            binding.couponStatusAction.backgroundTintList = ColorStateList.valueOf(it)
        }

        binding.couponMoney.setTextColor(R.color.sto_white.color())
        binding.couponStatus.setTextColor(R.color.sto_white.color())
        binding.couponStatusAction.text = R.string.sto_coupon_activity.string()
        binding.couponStatus.text = R.string.sto_e_coupon_state_activity.string()
    }

    /**
     * Shows a point event: eventRule is formatted into the amount line, after the reward-points
     * label and a space, and into the status line.
     */
    private fun showStatusForPointEvent(feed: StoPointEventFeed) {

        R.color.sto_super_point_purple.color().let {
            updateCouponBackgroundStyle(it, true)
            binding.couponStatusAction.backgroundTintList = ColorStateList.valueOf(it)
        }

        binding.couponMoney.setTextColor(R.color.sto_white.color())
        binding.couponStatus.setTextColor(R.color.sto_white.color())
        binding.couponStatusAction.text = R.string.sto_coupon_activity.string()

        // isRaiseMoneyEvent chooses between the raise-money and the raise-point string pairs; both
        // branches format the same eventRule.
        if (feed.isRaiseMoneyEvent) {
            binding.couponMoney.text = R.string.sto_reward_points.string() + " " +
                    R.string.sto_point_activity_raise_money.string(feed.eventRule)
            binding.couponStatus.text =
                R.string.sto_point_activity_raise_money_rule.string(feed.eventRule)

        } else {
            binding.couponMoney.text = R.string.sto_reward_points.string() + " " +
                    R.string.sto_point_activity_raise_point.string(feed.eventRule)
            binding.couponStatus.text =
                R.string.sto_point_activity_raise_point_rule.string(feed.eventRule)
        }
    }

    private fun showStatusForReceived() {

        R.color.sto_marketing_orange.color().let {
            updateCouponBackgroundStyle(it, true)
            binding.couponStatusAction.backgroundTintList = ColorStateList.valueOf(it)
        }

        binding.couponMoney.setTextColor(R.color.sto_white.color())
        binding.couponStatus.setTextColor(R.color.sto_white.color())
        binding.couponStatusAction.text = R.string.sto_coupon_received.string()
        binding.couponStatus.text = R.string.sto_e_coupon_state_received.string()
    }

    /**
     * Shows a campaign: the amount area holds the campaign code instead of a price, and the status
     * label depends on the group type.
     */
    private fun showStatusForPriceDiscount(item: StoBoothPromotionItem.CampaignItem) {

        R.color.sto_mk_orange.color().let {
            updateCouponBackgroundStyle(it, true)
            binding.couponStatusAction.backgroundTintList = ColorStateList.valueOf(it)
        }

        binding.couponMoney.setTextColor(R.color.sto_white.color())
        binding.couponStatus.setTextColor(R.color.sto_white.color())
        binding.couponStatusAction.text = R.string.sto_campaign_activity.string()

        if (isPartialProduct(item.campaign)) {
            binding.couponStatus.text = R.string.sto_campaign_grouptype_partial_product.string()
        } else {
            binding.couponStatus.text = R.string.sto_campaign_grouptype_all_product.string()
        }

        binding.couponMoney.text = item.campaign.code
    }

    /**
     * Changes only the tint and the right margin of the background, leaving its stamp shape alone.
     * For example, isActive false gives -4, which getDpInt turns into a negative right margin,
     * while true resets it to 0.
     */
    private fun updateCouponBackgroundStyle(
        @ColorInt backgroundColor: Int,
        isActive: Boolean
    ) {
        binding.couponBackground.apply {
            backgroundTintList = ColorStateList.valueOf(backgroundColor)
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                val rightMargin = if (isActive) 0 else -4
                setMargins(leftMargin, topMargin, rightMargin.getDpInt(), bottomMargin)
            }
        }
    }

    /**
     * Saves the coupon and store in the public properties, then asks StoCollectionManager whether
     * the coupon's activityId has already been received.
     */
    fun bindTo(coupon: Coupon, store: ECStore?) {
        this.coupon = coupon
        this.store = store
        val isReceived = StoCollectionManager.isCouponReceived(coupon.activityId)

        // content
        binding.couponMoney.text =
            R.string.sto_price_with_dollar.string(coupon.money)
        binding.couponTitle.text = coupon.title
        binding.couponDuration.text =
            ECSuperTimeUtils.getDurationString(coupon.activityStartTime, coupon.activityEndTime)

        // Branch order matters: a price-constrained coupon shows that state even when it was
        // received. A received coupon always lands in else, even if it is all issued. A coupon
        // that is not received is split by isAllIssued.
        when {
            coupon.isPriceConstrain -> {
                showStatusForPriceConstraint()
            }
            isReceived.not() && coupon.isAllIssued -> {
                showStatusForAllIssued()
            }
            isReceived.not() && coupon.isAllIssued.not() -> {
                // not received
                showStatusOnNotReceived()
            }
            else -> {
                // received
                showStatusForReceived()
            }
        }

        // store info
        if (store != null) {
            // store info
            binding.storeInfo.apply {
                // This block runs only when store is not null. With a null store, the store-info
                // texts and the product images are not touched here.
                storeIcon.load(store.iconUrl)
                storeName.text = store.storeName
                storeRating.text = store.ratingAvg
                // activityStartTime is parsed as a Long before formatting. If the value is null or
                // not numeric, the whole expression is null and updatedTime is cleared.
                updatedTime.text = coupon.activityStartTime?.toLongOrNull()?.let {
                    R.string.sto_store_feeds_new_coupon.string(
                        ECSuperTimeUtils.getRelativeTimeString(itemView.context, it)
                    )
                }
            }
            // product image
            binding.couponProductLayout.updateContent(store.topProductUrls)
        }
    }

    /**
     * When enabled, registers the status container through eventHub's setClickableViews; when
     * disabled, clears its click listener. It returns this for chaining.
     */
    fun setCouponStatusClickable(isClickable: Boolean): StoCouponViewHolder {
        // react on status action click
        val targetView = binding.couponStatusContainer
        if (isClickable) {
            eventHub {
                setClickableViews(targetView)
            }
        } else {
            targetView.setOnClickListener(null)
        }

        return this
    }

    /**
     * When true, removes the whole-row foreground and puts ripple drawables on the store info and
     * the status container. When false, does the reverse. The row foreground changes only if
     * itemView is a FrameLayout.
     */
    fun setEnableSeparateTouchFeedback(isEnableSeparateTouchFeedback: Boolean): StoCouponViewHolder {

        this.isEnableSeparateTouchFeedback = isEnableSeparateTouchFeedback

        val context = itemView.context

        if (itemView is FrameLayout) {
            (itemView as FrameLayout).foreground = if (isEnableSeparateTouchFeedback) {
                null
            } else {
                // Set the fore ground to default
                ViewUtils.getSelectableItemBackgroundDrawable(context)
            }
        }

        binding.storeInfo.root.apply {
            foreground = if (isEnableSeparateTouchFeedback) {
                ViewUtils.getSelectableItemBackgroundDrawable(context)
            } else {
                null
            }
        }

        binding.couponStatusContainer.foreground = if (isEnableSeparateTouchFeedback) {
            ViewUtils.getSelectableItemBackgroundDrawable(context)
        } else {
            null
        }

        return this
    }

    fun setEnableStoreInfo(isEnable: Boolean): StoCouponViewHolder {
        // When the store info is hidden, the title gets a 12dp top margin; when it is shown, the
        // title's top margin is 0.
        binding.storeInfo.root.visibility = if (isEnable) View.VISIBLE else View.GONE
        binding.couponTitle.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = if (isEnable) 0 else 12.getDpInt()
            }
        }
        return this
    }

    /**
     * Handles the whole row the same way setCouponStatusClickable handles the status container.
     */
    fun setItemViewClickable(isClickable: Boolean): StoCouponViewHolder {
        if (isClickable) {
            eventHub {
                setClickableViews(itemView)
            }
        } else {
            itemView.setOnClickListener(null)
        }

        return this
    }

    /**
     * Handles the store-info root the same way; isClickOnStoreInfo matches this view's id.
     */
    fun setStoreInfoClickable(isClickable: Boolean): StoCouponViewHolder {
        val targetView = binding.storeInfo.root
        if (isClickable) {
            eventHub {
                setClickableViews(targetView)
            }
        } else {
            targetView.setOnClickListener(null)
        }

        return this
    }

    /**
     * Passes count to the product layout's setup and returns this for chaining.
     */
    fun setProductCount(count: Int): StoCouponViewHolder {
        binding.couponProductLayout.setup(count)
        return this
    }

    /**
     * A null item returns before any view is touched, so the row keeps its previous content.
     */
    fun bindTo(item: StoBoothPromotionItem.CampaignItem?, availableProductIds: List<String>?) {
        if (item == null) {
            return
        }

        // prepare product data first
        binding.couponProductLayout.updateContent(availableProductIds)

        // Uses the campaign detail as the title, and getDateFormatDuration builds the duration
        // from the campaign's start and end times.
        binding.couponTitle.text = item.campaign.detail

        binding.couponDuration.text = ECSuperTimeUtils.getDateFormatDuration(
            item.campaign.startTime,
            item.campaign.endTime
        )
        showStatusForPriceDiscount(item)
    }

    /**
     * Chooses the status the same way as the coupon bind, but keys on couponId and
     * isPriceConstrainType. Store info is always filled, from the feed's own fields, and the
     * coupon and store properties are not updated.
     */
    fun bindTo(feed: StoCouponFeed, availableProductIds: List<String>?) {

        // content
        binding.couponMoney.text = R.string.sto_price_with_dollar.string(feed.couponMoney)
        binding.couponTitle.text = feed.couponTitle
        binding.couponDuration.text = feed.couponDuration
        val isReceived = StoCollectionManager.isCouponReceived(feed.couponId)

        when {
            feed.isPriceConstrainType -> {
                showStatusForPriceConstraint()
            }
            isReceived.not() && feed.isAllIssued -> {
                showStatusForAllIssued()
            }
            isReceived.not() && feed.isAllIssued.not() -> {
                // not received
                showStatusOnNotReceived()
            }
            else -> {
                // received
                showStatusForReceived()
            }
        }

        // store info
        binding.storeInfo.apply {
            storeIcon.load(feed.storeIconUrl)
            storeName.text = feed.storeName
            storeRating.text = feed.storeAvgRating
            updatedTime.text = R.string.sto_store_feeds_new_coupon.string(
                feed.relativeUpdateTime
            )
        }

        // product image
        binding.couponProductLayout.updateContent(availableProductIds)
    }

    fun bindTo(feed: StoPointEventFeed, availableProductIds: List<String>?) {

        // content
        binding.couponTitle.text = feed.eventTitle
        binding.couponDuration.text = feed.eventDuration
        // setTextSize with a float uses sp; only this overload sets these sizes.
        binding.couponMoney.textSize = 24f
        binding.couponStatus.textSize = 14f

        // styling
        showStatusForPointEvent(feed)

        // store info
        binding.storeInfo.apply {
            storeIcon.load(feed.storeIconUrl)
            storeName.text = feed.storeName
            storeRating.text = feed.storeAvgRating
            // relativeUpdateTime is already a formatted value and goes straight into the
            // point-activity template.
            updatedTime.text = R.string.sto_store_feeds_new_point_activity.string(
                feed.relativeUpdateTime
            )
        }

        // product image
        binding.couponProductLayout.updateContent(availableProductIds)
    }

    fun bindTo(coupon: Coupon, availableProductIds: List<String>?) {
        // The cast picks the ECStore? overload, because a bare null would match both that overload
        // and this list overload. The null store skips the store info, and the product images then
        // come from availableProductIds.
        bindTo(coupon, null as ECStore?)
        binding.couponProductLayout.updateContent(availableProductIds)
    }

    /**
     * The comparison ignores case, so the groupType "partialproduct" also counts as a
     * partial-product campaign.
     */
    private fun isPartialProduct(campaign: StorePromotionCodes.Campaign) =
        campaign.groupType.equals(CAMPAIGN_GROUP_TYPE_PARTIAL_PRODUCT, true)

    /**
     * Compares against the id of the status container, the view that setCouponStatusClickable
     * registers.
     */
    fun isClickOnCouponStatus(viewId: Int) =
        viewId == binding.couponStatusContainer.id

    /**
     * Compares against the id of the store-info root, the view that setStoreInfoClickable
     * registers.
     */
    fun isClickOnStoreInfo(viewId: Int) =
        viewId == binding.storeInfo.root.id
}
