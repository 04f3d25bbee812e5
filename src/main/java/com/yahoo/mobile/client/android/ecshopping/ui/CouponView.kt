/*
 * Renders one coupon as a card whose layout, colors, stamp, action button and date text follow two
 * observable settings, style and status. The setCoupon overloads copy display text, images and
 * acquire/redeem dates from three coupon models into view-bound properties and date fields.
 * Setting style picks which view groups show, and setting status repaints everything else, reading
 * style, the text group's visibility and the date fields at that moment. So callers should set the
 * coupon and style before status, and set status again after any later date or style change.
 * Clicks, detail toggling and the end of the acquire animation report or change status through
 * listeners.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupon
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem.AcquireActionViewState
import com.yahoo.mobile.client.android.ecshopping.util.CouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.TextViewTextDelegate
import com.yahoo.mobile.client.android.ecshopping.util.URLImageViewUrlDelegate
import com.yahoo.mobile.client.android.ecshopping.util.ViewVisibleDelegate
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * A CardView that inflates its own content; every child view reference is looked up once in the
 * init block and then exposed through delegated properties declared after it.
 */
class CouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    /**
     * Receives the status in effect at click time, so a caller can choose an action such as
     * acquiring or opening the coupon.
     */
    var onCouponClickListener: OnCouponClickListener? = null
    /**
     * Notified after the detail section is toggled, with the new visibility and the current
     * status.
     */
    var onCouponDetailVisibleChangedListener: OnCouponDetailVisibleChangedListener? = null

    /**
     * TEXT, TEXT_TWO and TEXT_DETAIL all show the text layout; only TEXT_DETAIL adds the detail
     * toggle, and TEXT_TWO changes which statuses keep the action button; IMAGE shows the title,
     * body and thumbnail layout.
     */
    enum class Style {
        TEXT, TEXT_TWO, TEXT_DETAIL, IMAGE
    }

    /**
     * ACQUIRED_WITH_ANIMATION plays the acquire animation, after which the animator listener moves
     * the view to ACQUIRED; FINISHED, EMPTIED, USED and INVALID are treated as unavailable and
     * drawn in gray.
     */
    enum class Status {
        ACQUIRABLE, ACQUIRING,
        ACQUIRED, ACQUIRED_WITH_ANIMATION,
        NOT_YET_START, EMPTIED, FINISHED,
        USED, INVALID, NEW_USER
    }

    private lateinit var container: ConstraintLayout
    private lateinit var logoImageView: URLImageView
    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var bodyTextView: TextView
    private lateinit var textStyleGroup: Group
    private lateinit var outlinedTagTextView: TextView
    private lateinit var filledTagTextView: TextView
    private lateinit var imageTitleTextView: TextView
    private lateinit var imageBodyTextView: TextView
    private lateinit var thumbnail1ImageView: URLImageView
    private lateinit var thumbnail2ImageView: URLImageView
    private lateinit var thumbnail3ImageView: URLImageView
    private lateinit var thumbnail4ImageView: URLImageView
    private lateinit var imageStyleGroup: Group
    private lateinit var stampImageView: ImageView
    private lateinit var dottedLine: DottedLine
    private lateinit var actionView: CouponAcquireActionView
    private lateinit var actionGroup: Group
    private lateinit var angledLabel: AngledLabelView
    private lateinit var clickAreaView: View
    private lateinit var detailDividerView: View
    private lateinit var detailContentTextView: TextView
    private lateinit var detailToggleView: View
    private lateinit var detailToggleTextView: TextView
    private lateinit var detailToggleArrow: ImageView

    init {
        // The CouponView_layout attribute can swap in another layout, but it must still contain
        // every id looked up below or findViewById returns null into a non-null field; recycle
        // runs in finally so the TypedArray is released even if inflation throws.
        context.obtainStyledAttributes(attrs, R.styleable.CouponView, defStyleAttr, 0).apply {
            try {
                inflate(
                    context,
                    getResourceId(R.styleable.CouponView_layout, R.layout.shp_coupon_view),
                    this@CouponView)
            } finally {
                recycle()
            }
        }

        radius =
            resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius).toFloat()

        container = findViewById(R.id.container)
        logoImageView = findViewById(R.id.logo)
        titleTextView = findViewById(R.id.title)
        subtitleTextView = findViewById(R.id.subtitle)
        bodyTextView = findViewById(R.id.body)
        textStyleGroup = findViewById(R.id.text_style_group)
        outlinedTagTextView = findViewById(R.id.outlined_tag)
        filledTagTextView = findViewById(R.id.filled_tag)
        imageTitleTextView = findViewById(R.id.image_title)
        imageBodyTextView = findViewById(R.id.image_body)
        thumbnail1ImageView =findViewById(R.id.thumbnail_1)
        thumbnail2ImageView =findViewById(R.id.thumbnail_2)
        thumbnail3ImageView =findViewById(R.id.thumbnail_3)
        thumbnail4ImageView =findViewById(R.id.thumbnail_4)
        imageStyleGroup = findViewById(R.id.image_style_group)
        stampImageView = findViewById(R.id.stamp)
        dottedLine = findViewById(R.id.dotted_line)
        actionView = findViewById(R.id.action)
        actionGroup = findViewById(R.id.action_group)
        // The listener fires when the action view's animation ends, which is expected after status
        // is set to ACQUIRED_WITH_ANIMATION.
        actionView.setAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {

                // switch to the acquired state shortly after the acquire animation ends
                postDelayed({
                    // Style is switched before status so the status observer, which branches on
                    // TEXT_TWO and on the text group's visibility, sees the acquired style; with
                    // acquiredStyle null the current style is kept.
                    acquiredStyle?.let {
                        style = it
                    }
                    status = Status.ACQUIRED
                }, 300L)
            }
        })
        angledLabel = findViewById(R.id.angled_label)
        clickAreaView = findViewById<View>(R.id.click_area).apply {
            // Reads status at click time rather than capturing it, so the listener always gets the
            // latest value.
            setOnClickListener {
                onCouponClickListener?.onClick(status)
            }
        }
        detailDividerView = findViewById(R.id.detail_divider)
        detailContentTextView = findViewById<TextView>(R.id.detail_content).apply {
            // Without a movement method, links in the detail text would render but not respond to
            // taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        detailToggleView = findViewById(R.id.detail_toggle)
        detailToggleTextView =findViewById(R.id.detail_toggle_text)
        detailToggleArrow = findViewById<ImageView>(R.id.detail_toggle_arrow).apply {
            // The listener is registered inside the arrow's apply block, so setImageDrawable
            // targets the arrow. A fresh animated drawable is created per tap: up-to-down when
            // collapsing and down-to-up when expanding. If create returns null, the safe call
            // skips start and the arrow image is set to null.
            detailToggleView.setOnClickListener {
                if (isDetailContentVisible) {
                    AnimatedVectorDrawableCompat.create(
                        context,
                        R.drawable.shp_ic_arrow_up_to_down_avd_anim)
                        .also { setImageDrawable(it) }
                        ?.start()
                } else {
                    AnimatedVectorDrawableCompat.create(
                        context,
                        R.drawable.shp_ic_arrow_down_to_up_avd_anim)
                        .also { setImageDrawable(it) }
                        ?.start()
                }
                // Visibility is flipped after the arrow animation starts, and the listener then
                // gets the new value, e.g. true right after expanding.
                isDetailContentVisible = !isDetailContentVisible
                onCouponDetailVisibleChangedListener?.onChange(isDetailContentVisible, status)
            }
        }
    }

    /**
     * Read only by the animator listener above, to change layout once acquiring finishes; null
     * keeps the current style.
     */
    var acquiredStyle: Style? = null

    /**
     * Toggles the layout groups on every assignment, including reassigning the same value. The
     * detail content itself is driven by isDetailContentVisible, so switching away from
     * TEXT_DETAIL hides the toggle but not already expanded content.
     */
    var style by Delegates.observable(Style.TEXT) { _, _, style ->
        textStyleGroup.visibility = if (style in arrayOf(Style.TEXT, Style.TEXT_DETAIL, Style.TEXT_TWO)) View.VISIBLE else View.GONE
        imageStyleGroup.visibility = if (style == Style.IMAGE) View.VISIBLE else View.GONE
        detailDividerView.visibility = if (style == Style.TEXT_DETAIL) View.VISIBLE else View.GONE
        detailToggleView.visibility = if (style == Style.TEXT_DETAIL) View.VISIBLE else View.GONE
        detailToggleTextView.visibility = if (style == Style.TEXT_DETAIL) View.VISIBLE else View.GONE
        detailToggleArrow.visibility = if (style == Style.TEXT_DETAIL) View.VISIBLE else View.GONE
    }

    /**
     * Runs on every assignment, even of the same value, and rewrites visibility, colors, stamp,
     * subtitle and body text from scratch. Values a caller set earlier through
     * isActionGroupVisible, isAngledLabelVisible, subTitleText or bodyText may be overwritten
     * here.
     */
    var status by Delegates.observable(Status.ACQUIRABLE) { _, _, status ->
        if (style == Style.TEXT_TWO) {
            // In TEXT_TWO the action button is hidden once the coupon is acquired or unavailable,
            // e.g. ACQUIRED hides it here but keeps it in TEXT.
            actionGroup.visibility = if (status in arrayOf(
                    Status.ACQUIRABLE,
                    Status.ACQUIRING,
                    Status.ACQUIRED_WITH_ANIMATION,
                    Status.NOT_YET_START,
                    Status.NEW_USER)) View.VISIBLE else View.GONE
        } else {
            // Outside TEXT_TWO only USED and INVALID hide the action group, so ACQUIRED, EMPTIED
            // and FINISHED still show the action view in its disabled or acquired state.
            actionGroup.visibility = if(status !in arrayOf(
                    Status.USED,
                    Status.INVALID)) View.VISIBLE else View.GONE
        }
        stampImageView.visibility = if (status in arrayOf(
                Status.ACQUIRED,
                Status.ACQUIRED_WITH_ANIMATION,
                Status.EMPTIED,
                Status.FINISHED,
                Status.USED,
                Status.INVALID)) View.VISIBLE else View.GONE
        // Depends on the style observer having already set textStyleGroup, so in IMAGE style the
        // body stays hidden whatever the status.
        bodyTextView.visibility = if (status != Status.FINISHED && textStyleGroup.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // Reset on every status change; only the ACQUIRED branch below shows it again, with its
        // own text.
        angledLabel.visibility = View.GONE

        val unavailable = status in arrayOf(Status.FINISHED, Status.EMPTIED, Status.USED, Status.INVALID)
        // Theme colors are resolved again on each status change, so the view follows the theme of
        // its current context.
        val shpTagPrimary = getStyledAttrs(context).getColor(R.attr.shpTagPrimary)
        val shpTextPrimaryAlt = getStyledAttrs(context).getColor(R.attr.shpTextPrimaryAlt)
        val shpTextTertiary = getStyledAttrs(context).getColor(R.attr.shpTextTertiary)

        container.setBackgroundResource(getStyledAttrs(context).getColorRes(if (unavailable) R.attr.shpBackgroundLevel5 else R.attr.shpTagSecondaryBg))
        titleTextView.setTextColor(if (unavailable) shpTextTertiary else shpTagPrimary)
        subtitleTextView.setTextColor(if (unavailable) shpTextTertiary else shpTagPrimary)
        bodyTextView.setTextColor(if (unavailable) shpTextTertiary else shpTextPrimaryAlt)
        imageTitleTextView.setTextColor(if (unavailable) shpTextTertiary else shpTagPrimary)
        imageBodyTextView.setTextColor(if (unavailable) shpTextTertiary else shpTextPrimaryAlt)

        outlinedTagTextView.setTextColor(if (unavailable) shpTextTertiary else shpTagPrimary)
        outlinedTagTextView.setBackgroundResource(if (unavailable) R.drawable.shp_bg_gray_outline_fuji_radius_small else R.drawable.shp_bg_tag_primary_outline_fuji_radius_small)
        filledTagTextView.setBackgroundResource(if (unavailable) R.drawable.shp_bg_gray_outline_fuji_radius_small else R.drawable.shp_bg_pink_fuji_radius_small)

        // NOT_YET_START and NEW_USER are not unavailable yet still get gray dots, so the pink dot
        // color is used only for ACQUIRABLE, ACQUIRING, ACQUIRED and ACQUIRED_WITH_ANIMATION.
        when (status) {
            Status.NOT_YET_START, Status.NEW_USER -> {
                dottedLine.setDotColor(shpTextTertiary)
            }
            else -> {
                if (unavailable) {
                    dottedLine.setDotColor(shpTextTertiary)
                } else {
                    dottedLine.setDotColor(shpTagPrimary)
                }
            }
        }

        // The date text and expiry label reflect the time of this assignment and are not refreshed
        // as time passes.
        val now = Date()
        // Local copies let the compiler smart-cast the mutable Date? properties to non-null inside
        // the checks below.
        val acquireStartTime = acquireStartTime
        val acquireEndTime = acquireEndTime
        val redeemStartTime = redeemStartTime
        val redeemEndTime = redeemEndTime

        when (status) {
            Status.ACQUIRABLE -> {
                actionView.setState(AcquireActionViewState.ACQUIRABLE)
                // Both redeem dates must be present; if either is null, bodyText keeps whatever it
                // held before.
                if (redeemStartTime != null && redeemEndTime != null) {
                    if (now >= redeemStartTime) {
                        bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                    } else {
                        bodyText = resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                    }
                }
            }
            Status.ACQUIRING -> {
                actionView.setState(AcquireActionViewState.ACQUIRING)
            }
            Status.ACQUIRED -> {
                actionView.setState(AcquireActionViewState.ACQUIRED)
                stampImageView.setImageResource(getStyledAttrs(context).getDrawableRes(R.attr.shpStampAcquiredDrawable))
                if (redeemStartTime != null && redeemEndTime != null) {
                    if (now >= redeemStartTime) {
                        bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))

                        // Milliseconds until the redeem end; with 2 days left that is 172,800,000,
                        // inside 1..259,200,000, so the expiring-soon label appears, while an
                        // already passed end (0 or less) shows no label.
                        val expiredTime = redeemEndTime.time - now.time
                        if (expiredTime in 1..EXPIRING_TIME_THRESHOLD) {
                            angledLabel.visibility = View.VISIBLE
                            angledLabel.setText(R.string.shp_coupon_expired_soon)
                        }
                    } else {
                        bodyText = resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))

                        // Before the redeem window opens, the label marks the acquired coupon as
                        // not yet effective.
                        angledLabel.visibility = View.VISIBLE
                        angledLabel.setText(R.string.shp_coupon_tag_to_be_effective)
                    }
                }
            }
            Status.ACQUIRED_WITH_ANIMATION -> {
                actionView.setState(AcquireActionViewState.ACQUIRED_WITH_ANIMATION)
                stampImageView.setImageResource(getStyledAttrs(context).getDrawableRes(R.attr.shpStampAcquiredDrawable))
                if (redeemStartTime != null && redeemEndTime != null) {
                    if (now >= redeemStartTime) {
                        bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                    } else {
                        bodyText = resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                    }
                }
            }
            Status.NOT_YET_START -> {
                actionView.setState(AcquireActionViewState.NOT_YET_START)
                if (acquireStartTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_acquire_start_time, DATE_FORMAT.format(acquireStartTime))
                }
            }
            Status.EMPTIED -> {
                // EMPTIED and FINISHED put the action view in its not-acquirable state, while USED
                // and INVALID leave it alone since the action group is hidden for them.
                actionView.setState(AcquireActionViewState.NOT_ACQUIRABLE)
                stampImageView.setImageResource(getStyledAttrs(context).getDrawableRes(R.attr.shpStampEmptiedDrawable))
                // Replaces the subtitle from setCoupon; setting another status later does not
                // restore it, so setCoupon must be called again to get it back.
                subtitleTextView.setText(R.string.shp_coupon_acquire_emptied)
                if (acquireEndTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_acquire_end_time, DATE_FORMAT.format(acquireEndTime))
                }
            }
            Status.FINISHED -> {
                actionView.setState(AcquireActionViewState.NOT_ACQUIRABLE)
                stampImageView.setImageResource(getStyledAttrs(context).getDrawableRes(R.attr.shpStampFinishedDrawable))
                subtitleTextView.setText(R.string.shp_coupon_acquire_finished)
                // Cleared as well as hidden, since the body visibility rule above excludes
                // FINISHED.
                bodyText = null
            }
            Status.USED -> {
                // Both USED and INVALID keep showing the redeem end time as the validity date when
                // it is known.
                stampImageView.setImageResource(getStyledAttrs(context).getDrawableRes(R.attr.shpStampUsedDrawable))
                subtitleTextView.setText(R.string.shp_coupon_label_used)
                if (redeemEndTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                }
            }
            Status.INVALID -> {
                stampImageView.setImageResource(getStyledAttrs(context).getDrawableRes(R.attr.shpStampInvalidDrawable))
                subtitleTextView.setText(R.string.shp_coupon_label_invalid)
                if (redeemEndTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                }                }
            Status.NEW_USER -> {
                actionView.setState(AcquireActionViewState.NEW_USER)
                if (redeemStartTime != null && redeemEndTime != null) {
                    if (now >= redeemStartTime) {
                        bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                    } else {
                        bodyText = resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                    }
                }
            }
        }
    }

    /**
     * Each delegate captures its view when the property is initialized, which is why these
     * declarations come after the init block that assigns the lateinit views.
     */
    var logoUrl by URLImageViewUrlDelegate(logoImageView)

    var titleText by TextViewTextDelegate(titleTextView)

    var subTitleText by TextViewTextDelegate(subtitleTextView)

    var bodyText by TextViewTextDelegate(bodyTextView)


    var outlinedTagText by TextViewTextDelegate(outlinedTagTextView)
    var isOutlinedTagVisible by ViewVisibleDelegate(outlinedTagTextView)

    var filledTagText by TextViewTextDelegate(filledTagTextView)
    var isFilledTagVisible by ViewVisibleDelegate(filledTagTextView)

    var imageTitleText by TextViewTextDelegate(imageTitleTextView)

    var imageBodyText by TextViewTextDelegate(imageBodyTextView)

    var thumbnail1Url by URLImageViewUrlDelegate(thumbnail1ImageView)
    var thumbnail2Url by URLImageViewUrlDelegate(thumbnail2ImageView)
    var thumbnail3Url by URLImageViewUrlDelegate(thumbnail3ImageView)
    var thumbnail4Url by URLImageViewUrlDelegate(thumbnail4ImageView)
    /**
     * Caps how many of the four thumbnail views setCoupon(AcquireCouponItem) fills; a value above
     * 4 has no further effect.
     */
    private val thumbnailMaxNumber = resources.getInteger(R.integer.shp_coupon_view_thumbnail_max_number)





    var angledLabelText by TextViewTextDelegate(angledLabel)
    var isAngledLabelVisible by ViewVisibleDelegate(angledLabel)


    var isActionGroupVisible by ViewVisibleDelegate(actionGroup)


    var detailContentText by TextViewTextDelegate(detailContentTextView)
    /**
     * Toggled by the detail toggle listener; setting it directly does not update the arrow
     * drawable or notify the listener.
     */
    var isDetailContentVisible by ViewVisibleDelegate(detailContentTextView)


    // public methods/properties

    /**
     * Fills the view with the content of the given coupon.
     */
    fun setCoupon(coupon: ECCoupon) {
        // Uses the first image with a non-empty url; when images is null or none qualifies, the
        // chain yields null and the default coupon image is shown instead.
        coupon.images?.asSequence()
            ?.filterNotNull()
            ?.filterNot { it.url.isNullOrEmpty() }
            ?.map { it.url }
            ?.firstOrNull()
            ?.let { logoUrl = it }
            ?: logoImageView.setImageResource(R.drawable.shp_coupon_default_img)

        // The same discount text feeds both the text and image layouts so either style can be
        // shown without refilling.
        titleText = CouponDisplayUtils.getDiscountDisplayText(context, coupon)

        subTitleText = coupon.redeemConditions?.desc

        imageTitleText = CouponDisplayUtils.getDiscountDisplayText(context, coupon)

        imageBodyText = coupon.redeemConditions?.desc

        detailContentText = coupon.description

        // The dates are only stored here; they affect the view when status is next assigned.
        acquireStartTime = coupon.acquireStartTime
        acquireEndTime = coupon.acquireEndTime
        acquireStopTime = coupon.acquireStopTime
        redeemStartTime = coupon.redeemStartTime
        redeemEndTime = coupon.redeemEndTime
        redeemStopTime = coupon.redeemStopTime
    }

    fun setCoupon(coupon: StoreCoupon) {
        // An absent store, absent icon or empty icon url all fall back to the default image.
        coupon.store?.iconUrl?.takeIf { it.isNotEmpty() }
            ?.let { logoUrl = it }
            ?: logoImageView.setImageResource(R.drawable.shp_coupon_default_img)

        titleText = ShpStringUtils.getPrice(coupon.money)

        subTitleText = context.resources.getString(R.string.shp_coupon_buy_with_discount)

        imageTitleText = ShpStringUtils.getPrice(coupon.money)

        imageBodyText = context.resources.getString(R.string.shp_coupon_buy_with_discount)

        // Only this overload sets the filled tag visible; the other overloads leave the flag as it
        // was.
        isFilledTagVisible = true

        // The store model gives times as strings of epoch seconds, converted by toDate; it has no
        // stop times, so those fields are cleared.
        acquireStartTime = coupon.activityStartTime.toDate()
        acquireEndTime = coupon.activityEndTime.toDate()
        acquireStopTime = null
        redeemStartTime = coupon.validityStartTime.toDate()
        redeemEndTime = coupon.validityEndTime.toDate()
        redeemStopTime = null
    }

    fun setCoupon(coupon: AcquireCouponItem) {
        // Loads the image directly instead of through logoUrl, with a null or empty url showing
        // the default image.
        if (coupon.imageUrl.isNullOrEmpty()) {
            logoImageView.setImageResource(R.drawable.shp_coupon_default_img)
        } else {
            logoImageView.loadURL(coupon.imageUrl)
        }

        titleText = coupon.discountDisplayText

        subTitleText = coupon.description

        imageTitleText = coupon.discountDisplayText

        imageBodyText = coupon.title

        coupon.appliedProductImageUrlList.run {
            // With a resource max of 4 and a list of 2 urls, maxNumber is 2, so thumbnails 1 and 2
            // load and 3 and 4 are cleared; a null list gives 0 and clears all four.
            val maxNumber = min(thumbnailMaxNumber, this?.size ?: 0)
            listOf(
                thumbnail1ImageView,
                thumbnail2ImageView,
                thumbnail3ImageView,
                thumbnail4ImageView
            ).forEachIndexed { index, it ->
                if (index >= maxNumber) {
                    // Resource id 0 clears the image, so a reused view shows no thumbnail from a
                    // previous coupon.
                    it.setImageResource(0)
                } else {
                    it.loadURL(this?.getOrNull(index))
                }
            }
        }

        acquireStartTime = coupon.acquireStartTime
        acquireEndTime = coupon.acquireEndTime
        acquireStopTime = coupon.acquireStopTime
        redeemStartTime = coupon.redeemStartTime
        redeemEndTime = coupon.redeemEndTime
        redeemStopTime = coupon.redeemStopTime
    }

    /**
     * Read by the status observer to build body text and labels; the acquire and redeem stop times
     * are stored but not read by this view.
     */
    var acquireStartTime: Date? = null
    var acquireEndTime: Date? = null
    var acquireStopTime: Date? = null
    var redeemStartTime: Date? = null
    var redeemEndTime: Date? = null
    var redeemStopTime: Date? = null

    // private methods

    private fun String?.toDate(): Date? {
        // Parses epoch seconds, e.g. "90" becomes a Date 90,000 ms after the epoch; null,
        // non-numeric, zero or negative input gives null.
        return this?.toLongOrNull()?.takeIf { it > 0 }?.let { Date(TimeUnit.SECONDS.toMillis(it)) }
    }

    // companion object

    companion object {
        /**
         * Shared by all instances; the pattern gives year/month/day with 24-hour time, in the
         * default locale read when the class is first loaded.
         */
        private val  DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        /**
         * 3 days is 259,200,000 ms, the upper bound for showing the expiring-soon label on an
         * acquired coupon.
         */
        private val EXPIRING_TIME_THRESHOLD = TimeUnit.DAYS.toMillis(3)
    }

    // listeners

    fun interface OnCouponClickListener {
        /**
         * Called from the click area with the status at the time of the click.
         */
        fun onClick(status: Status)
    }

    fun interface OnCouponDetailVisibleChangedListener {
        /**
         * Called after each toggle with the detail section's new visibility and the current
         * status.
         */
        fun onChange(visible: Boolean, status: Status)
    }
}
