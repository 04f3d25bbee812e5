/*
 * Renders one coupon as a card, in either a text layout or an image layout with product
 * thumbnails, and reflects its acquire and redeem state. A caller fills the card through one of
 * the setCoupon overloads, which copy text, the acquire and redeem times and the dual-promotion
 * flag into fields without re-rendering. The caller then assigns style and status. The status
 * observer reads those fields and the current style to set visibility, colors, the stamp, the body
 * text and the angled label, and it ends by refreshing the dual-promotion tag, so style and coupon
 * data should be set before status. The acquire animation listener closes the cycle by applying
 * acquiredStyle and then ACQUIRED. Clicks and detail toggles are reported through listener
 * interfaces that carry the current status.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem.AcquireActionViewState
import com.yahoo.mobile.client.android.ecshopping.util.ShpCouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTextViewTextDelegate
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewVisibleDelegate
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads
import kotlin.properties.Delegates

/**
 * The coupon shows the current coupon status.
 * You can put it in your RecyclerView Cell or other container.
 */

@StabilityInferred(parameters = 0)
class ShpCouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * The status observer treats EMPTIED, FINISHED, USED and INVALID as disabled, which gives gray
     * text, gray tag backgrounds and a gray dotted line; ACQUIRED_WITH_ANIMATION is set while the
     * acquire animation plays and is replaced by ACQUIRED when it ends.
     */
    enum class Status {
        ACQUIRABLE,
        ACQUIRING,
        ACQUIRED,
        ACQUIRED_WITH_ANIMATION,
        NOT_YET_START,
        EMPTIED,
        FINISHED,
        USED,
        INVALID,
        NEW_USER
    }

    /**
     * TEXT, TEXT_TWO and TEXT_DETAIL show the text group; IMAGE shows the image title, body and
     * thumbnails instead; only TEXT_DETAIL shows the detail toggle, and TEXT_TWO narrows when the
     * action group is shown.
     */
    enum class Style {
        TEXT,
        TEXT_TWO,
        TEXT_DETAIL,
        IMAGE
    }

    /**
     * Upper bound on visible thumbnails, read from the thumbnailsCount attribute with an integer
     * resource as default; only four thumbnail views exist, so values above four have the same
     * effect as four.
     */
    private val thumbnailMaxNumber: Int
    /**
     * Pixel size from the thumbnailsSize attribute; zero or less means the layout's own thumbnail
     * sizes are kept.
     */
    private val customThumbnailSize: Int
    /**
     * When false, the image body text stays hidden in IMAGE style; the attribute defaults to true.
     */
    private val showAcquiredInfo: Boolean

    /**
     * Number of applied product image URLs, set only by the ShpAcquireCouponItem overload; it
     * stays 0 for the other overloads, so no thumbnails show for them.
     */
    private var couponImageUrlSize = 0

    /**
     * Read by updateDualPromotionTag; the ShpCoupon and ShpAcquireCouponItem overloads set it,
     * while the store overload leaves it unchanged.
     */
    private var isDualPromotion: Boolean = false

    /**
     * These times are read only when status is assigned, so changing them has no visible effect
     * until status is set again.
     */
    var acquireStartTime: Date? = null
    var acquireEndTime: Date? = null
    var acquireStopTime: Date? = null
    var redeemStartTime: Date? = null
    var redeemEndTime: Date? = null
    var redeemStopTime: Date? = null

    internal val container: ConstraintLayout
    private val logoImageView: ECSuperImageView

    internal val titleTextView: TextView
    internal val subtitleTextView: TextView
    internal val bodyTextView: TextView
    internal val textStyleGroup: Group

    internal val outlinedTagTextView: TextView
    internal val filledTagTextView: TextView
    private val surpriseTagTextView: TextView

    internal val imageTitleTextView: TextView
    internal val imageBodyTextView: TextView
    private val thumbnail1ImageView: ECSuperImageView
    private val thumbnail2ImageView: ECSuperImageView
    private val thumbnail3ImageView: ECSuperImageView
    private val thumbnail4ImageView: ECSuperImageView
    internal val stampImageView: ImageView

    internal val dottedLine: ShpDottedLine

    internal val actionView: ShpCouponAcquireActionView
    internal val actionGroup: Group

    /**
     * Hidden on every status change and shown again only in the ACQUIRED branch, for the
     * expiring-soon or to-be-effective cases.
     */
    internal val angledLabel: AngledLabelView

    private val clickAreaView: View
    internal val detailDividerView: View
    private val detailContentTextView: TextView
    internal val detailToggleView: View
    internal val detailToggleTextView: TextView
    internal val detailToggleArrow: ImageView

    /**
     * Style applied when the acquire animation ends, before status becomes ACQUIRED; when null,
     * the current style is kept.
     */
    var acquiredStyle: Style? = null
        set(value) {
            field = value
        }

    init {
        // The try/finally recycles the typed array even if reading an attribute throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CouponView, defStyleAttr, 0)

        val layoutId: Int
        try {
            // The layout attribute lets a caller supply another layout; it must contain every view
            // ID looked up below.
            layoutId = typedArray.getResourceId(R.styleable.CouponView_layout, R.layout.shp_coupon_view)

            val thumbnailMaxNumberDefault = resources.getInteger(R.integer.shp_coupon_view_thumbnail_max_number)
            thumbnailMaxNumber = typedArray.getInteger(R.styleable.CouponView_thumbnailsCount, thumbnailMaxNumberDefault)
            // getDimension returns pixels as a float; toInt truncates, so 48.7 becomes 48.
            customThumbnailSize = typedArray.getDimension(R.styleable.CouponView_thumbnailsSize, 0f).toInt()

            showAcquiredInfo = typedArray.getBoolean(R.styleable.CouponView_showAcquiredInfo, true)
        } finally {
            typedArray.recycle()
        }

        // Inflates the layout directly into this card, so the findViewById calls below search this
        // view's own children.
        View.inflate(context, layoutId, this)

        val cornerRadius = resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius)
        setRadius(cornerRadius.toFloat())

        container = findViewById(R.id.container)
        logoImageView = findViewById(R.id.logo)

        titleTextView = findViewById(R.id.title)
        subtitleTextView = findViewById(R.id.subtitle)
        bodyTextView = findViewById(R.id.body)
        textStyleGroup = findViewById(R.id.text_style_group)

        outlinedTagTextView = findViewById(R.id.outlined_tag)
        filledTagTextView = findViewById(R.id.filled_tag)
        surpriseTagTextView = findViewById(R.id.coupon_view_surprise_tag)

        imageTitleTextView = findViewById<TextView>(R.id.image_title)
        imageBodyTextView = findViewById<TextView>(R.id.image_body)

        thumbnail1ImageView = findViewById<ECSuperImageView>(R.id.thumbnail_1)
        thumbnail2ImageView = findViewById<ECSuperImageView>(R.id.thumbnail_2)
        thumbnail3ImageView = findViewById<ECSuperImageView>(R.id.thumbnail_3)
        thumbnail4ImageView = findViewById<ECSuperImageView>(R.id.thumbnail_4)
        // Runs right after the thumbnails are found; it changes their existing layout params in
        // place before the first layout pass.
        setThumbnailSizes(thumbnail1ImageView, thumbnail2ImageView, thumbnail3ImageView, thumbnail4ImageView)
        stampImageView = findViewById<ImageView>(R.id.stamp)

        dottedLine = findViewById<ShpDottedLine>(R.id.dotted_line)

        actionView = findViewById<ShpCouponAcquireActionView>(R.id.action)
        actionGroup = findViewById<Group>(R.id.action_group)
        // When the acquire animation ends, waits 300 ms and then applies acquiredStyle before
        // setting ACQUIRED, so the status observer sees the final style (it matters for the
        // TEXT_TWO action rule). Only after that is the end listener told.
        actionView.setAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                postDelayed({
                    acquiredStyle?.let {
                        style = it
                    }
                    status = Status.ACQUIRED
                    onAcquireCouponAnimationEndListener?.onAnimationEnd()
                }, 300)
            }
        })

        angledLabel = findViewById<AngledLabelView>(R.id.angled_label)

        clickAreaView = findViewById<View>(R.id.click_area)
        // Reports the status current at click time, so the caller can tell an acquire tap from a
        // tap on an acquired or ended coupon.
        clickAreaView.setOnClickListener {
            onCouponClickListener?.onClick(status)
        }

        detailDividerView = findViewById<View>(R.id.detail_divider)
        detailContentTextView = findViewById<TextView>(R.id.detail_content)
        // Makes links in the coupon description text clickable.
        detailContentTextView.movementMethod = LinkMovementMethod.getInstance()
        detailToggleView = findViewById<View>(R.id.detail_toggle)
        detailToggleTextView = findViewById<TextView>(R.id.detail_toggle_text)
        detailToggleArrow = findViewById<ImageView>(R.id.detail_toggle_arrow)
        detailToggleView.setOnClickListener {
            // The check reads visibility before it is flipped below: if the content is showing,
            // the up-to-down arrow plays and the content hides; otherwise the reverse happens.
            if (isDetailContentVisible) {
                AnimatedVectorDrawableCompat.create(context, R.drawable.shp_ic_arrow_up_to_down_avd_anim).also { animation ->
                    detailToggleArrow.setImageDrawable(animation)
                    animation?.start()
                }
            } else {
                AnimatedVectorDrawableCompat.create(context, R.drawable.shp_ic_arrow_down_to_up_avd_anim).also { animation ->
                    detailToggleArrow.setImageDrawable(animation)
                    animation?.start()
                }
            }
            isDetailContentVisible = !isDetailContentVisible
            // The listener receives the new visibility, after the flip.
            onCouponDetailVisibleChangedListener?.onChange(isDetailContentVisible, status)
        }
    }

    /**
     * Delegates.observable does not run for the initial value, so the views keep their layout
     * defaults until style is first assigned. This observer only sets visibility; body visibility,
     * the TEXT_TWO action rule and the dual tag depend on style but are recomputed only when
     * status is set.
     */
    var style: Style by Delegates.observable(Style.TEXT) { _, _, newValue ->
        textStyleGroup.visibility = if (newValue in listOf(Style.TEXT, Style.TEXT_DETAIL, Style.TEXT_TWO)) {
            VISIBLE
        } else {
            GONE
        }
        // Thumbnail visibility uses couponImageUrlSize, so the acquire-item setCoupon should run
        // before style is set to IMAGE.
        changeImageStyleUIElementsVisibility(newValue == Style.IMAGE)
        detailDividerView.visibility = if (newValue == Style.TEXT_DETAIL) VISIBLE else GONE
        detailToggleView.visibility = if (newValue == Style.TEXT_DETAIL) VISIBLE else GONE
        detailToggleTextView.visibility = if (newValue == Style.TEXT_DETAIL) VISIBLE else GONE
        detailToggleArrow.visibility = if (newValue == Style.TEXT_DETAIL) VISIBLE else GONE
    }

    /**
     * Runs on every assignment, even of the same value, so setting status again re-renders after
     * new coupon times or a new style.
     */
    var status: Status by Delegates.observable(Status.ACQUIRABLE) { _, _, newValue ->

        actionGroup.visibility =
            if (style == Style.TEXT_TWO) {
                // In TEXT_TWO the action is shown only while the coupon can still be acquired, is
                // being acquired or animating, or has not started; so ACQUIRED, EMPTIED and
                // FINISHED hide it. The other styles hide it only for USED and INVALID.
                if (newValue in listOf(Status.ACQUIRABLE, Status.ACQUIRING, Status.ACQUIRED_WITH_ANIMATION, Status.NOT_YET_START, Status.NEW_USER)) {
                    VISIBLE
                } else {
                    GONE
                }
            } else {
                if (newValue in listOf(Status.USED, Status.INVALID)) GONE else VISIBLE
            }
        // Stamp images are chosen in the branches below; ACQUIRABLE, ACQUIRING, NOT_YET_START and
        // NEW_USER show no stamp.
        stampImageView.visibility = if (newValue in listOf(Status.ACQUIRED, Status.ACQUIRED_WITH_ANIMATION, Status.EMPTIED, Status.FINISHED, Status.USED, Status.INVALID)) VISIBLE else GONE
        // Depends on textStyleGroup visibility set by the style observer: body text is hidden in
        // IMAGE style and for FINISHED, whose branch also clears it.
        bodyTextView.visibility = if (newValue != Status.FINISHED && textStyleGroup.visibility == VISIBLE) VISIBLE else GONE
        angledLabel.visibility = GONE

        // The same four statuses pick the gray tint in updateDualPromotionTag.
        val disabled: Boolean = newValue in listOf(Status.EMPTIED, Status.FINISHED, Status.USED, Status.INVALID)

        // Theme colors are resolved on each status change, so they follow the current context's
        // theme.
        val tagPrimaryColor = context.getStyledAttrs().getColor(R.attr.shpTagPrimary)
        val textPrimaryAltColor = context.getStyledAttrs().getColor(R.attr.shpTextPrimaryAlt)
        val textTertiaryColor = context.getStyledAttrs().getColor(R.attr.shpTextTertiary)
        container.setBackgroundResource(context.getStyledAttrs().getColorRes(if (disabled) R.attr.shpBackgroundLevel5 else R.attr.shpTagSecondaryBg))
        titleTextView.setTextColor(if (disabled) textTertiaryColor else tagPrimaryColor)
        subtitleTextView.setTextColor(if (disabled) textTertiaryColor else tagPrimaryColor)
        bodyTextView.setTextColor(if (disabled) textTertiaryColor else textPrimaryAltColor)
        imageTitleTextView.setTextColor(if (disabled) textTertiaryColor else tagPrimaryColor)
        imageBodyTextView.setTextColor(if (disabled) textTertiaryColor else textPrimaryAltColor)
        outlinedTagTextView.setTextColor(if (disabled) textTertiaryColor else tagPrimaryColor)
        outlinedTagTextView.setBackgroundResource(if (disabled) R.drawable.shp_bg_gray_outline_fuji_radius_small else R.drawable.shp_bg_tag_primary_outline_fuji_radius_small)
        filledTagTextView.setBackgroundResource(if (disabled) R.drawable.shp_bg_gray_outline_fuji_radius_small else R.drawable.shp_bg_pink_fuji_radius_small)

        // change dotted line color
        dottedLine.setDotColor(if (disabled || newValue == Status.NOT_YET_START || newValue == Status.NEW_USER) textTertiaryColor else tagPrimaryColor)

        // A single "now" is captured so every comparison in this pass uses the same instant.
        val date = Date()
        when (newValue) {
            Status.ACQUIRABLE -> {
                actionView.setState(AcquireActionViewState.ACQUIRABLE)

                // When both redeem times exist, the body shows the validity end once redeeming has
                // started and the redeem start otherwise; with either time null, the previous body
                // text is left as is.
                if (redeemStartTime != null && redeemEndTime != null) {
                    bodyText = if (date >= redeemStartTime!!) {
                        resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                    } else {
                        resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                    }
                }
            }
            Status.ACQUIRING -> {
                actionView.setState(AcquireActionViewState.ACQUIRING)
            }
            Status.ACQUIRED -> {
                actionView.setState(AcquireActionViewState.ACQUIRED)
                stampImageView.setImageResource(context.getStyledAttrs().getDrawableRes(R.attr.shpStampAcquiredDrawable))
                if (redeemStartTime != null && redeemEndTime != null) {
                    if (date >= redeemStartTime!!) {
                        bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))

                        // show the "expiring soon" label when the coupon expires within EXPIRING_TIME_THRESHOLD
                        val timeLeft: Long = (redeemEndTime?.time ?: Long.MAX_VALUE) - date.time
                        // redeemEndTime is non-null here, so the MAX_VALUE fallback is not
                        // reached. Example: an end two days ahead gives timeLeft 172,800,000 ms,
                        // which is within the 259,200,000 ms threshold, so the label shows; an end
                        // already passed gives a negative value and no label.
                        if (timeLeft >= 1 && timeLeft <= EXPIRING_TIME_THRESHOLD) {
                            angledLabel.visibility = VISIBLE
                            angledLabel.setText(R.string.shp_coupon_expired_soon)
                        }
                    } else {
                        bodyText = resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                        // the coupon is not redeemable yet
                        angledLabel.visibility = VISIBLE
                        angledLabel.setText(R.string.shp_coupon_tag_to_be_effective)
                    }
                }
            }
            // Same body text rule as ACQUIRABLE but with the acquired stamp; no angled label is
            // shown while animating.
            Status.ACQUIRED_WITH_ANIMATION -> {
                actionView.setState(AcquireActionViewState.ACQUIRED_WITH_ANIMATION)
                stampImageView.setImageResource(context.getStyledAttrs().getDrawableRes(R.attr.shpStampAcquiredDrawable))
                if (redeemStartTime != null && redeemEndTime != null) {
                    bodyText = if (date >= redeemStartTime!!) {
                        resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                    } else {
                        resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                    }
                }
            }
            Status.NOT_YET_START -> {
                actionView.setState(AcquireActionViewState.NOT_YET_START)
                // Uses the acquire start rather than the redeem start, since the coupon cannot be
                // acquired yet.
                if (acquireStartTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_acquire_start_time, DATE_FORMAT.format(acquireStartTime))
                }
            }
            Status.EMPTIED -> {
                actionView.setState(AcquireActionViewState.NOT_ACQUIRABLE)
                stampImageView.setImageResource(context.getStyledAttrs().getDrawableRes(R.attr.shpStampEmptiedDrawable))
                // Overwrites the coupon title in the subtitle; moving to another status does not
                // restore it, so setCoupon must run again for that.
                subtitleTextView.setText(R.string.shp_coupon_acquire_emptied)
                if (acquireEndTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_acquire_end_time, DATE_FORMAT.format(acquireEndTime))
                }
            }
            Status.FINISHED -> {
                actionView.setState(AcquireActionViewState.NOT_ACQUIRABLE)
                stampImageView.setImageResource(context.getStyledAttrs().getDrawableRes(R.attr.shpStampFinishedDrawable))
                subtitleTextView.setText(R.string.shp_coupon_acquire_finished)
                // Body text is cleared, and the visibility rule above also hides it for FINISHED.
                bodyText = null
            }
            Status.USED -> {
                // USED and INVALID leave the action view's state unchanged, and the action group
                // is hidden for both in every style.
                stampImageView.setImageResource(context.getStyledAttrs().getDrawableRes(R.attr.shpStampUsedDrawable))
                subtitleTextView.setText(R.string.shp_coupon_label_used)
                if (redeemEndTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                }
            }
            Status.INVALID -> {
                stampImageView.setImageResource(context.getStyledAttrs().getDrawableRes(R.attr.shpStampInvalidDrawable))
                subtitleTextView.setText(R.string.shp_coupon_label_invalid)
                if (redeemEndTime != null) {
                    bodyText = resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                }
            }
            Status.NEW_USER -> {
                actionView.setState(AcquireActionViewState.NEW_USER)
                if (redeemStartTime != null && redeemEndTime != null) {
                    bodyText = if (date >= redeemStartTime!!) {
                        resources.getString(R.string.shp_coupon_valid_date_time, DATE_FORMAT.format(redeemEndTime))
                    } else {
                        resources.getString(R.string.shp_coupon_redeem_start_time, DATE_FORMAT.format(redeemStartTime))
                    }
                }
            }
        }
        // Runs last so the filled tag's tint matches the new status.
        updateDualPromotionTag()
    }

    // View content and style.

    var titleText: CharSequence? by ShpTextViewTextDelegate(titleTextView)
    /**
     * These delegates, like titleText above, are declared after the init block so that the views
     * they wrap are already assigned when the delegates are created.
     */
    var subTitleText: CharSequence? by ShpTextViewTextDelegate(subtitleTextView)
    var bodyText: CharSequence? by ShpTextViewTextDelegate(bodyTextView)
    var isOutlinedTagVisible: Boolean by ShpViewVisibleDelegate(outlinedTagTextView)
    var isFilledTagVisible: Boolean by ShpViewVisibleDelegate(filledTagTextView)

    var imageTitleText: CharSequence? by ShpTextViewTextDelegate(imageTitleTextView)
    var imageBodyText: CharSequence? by ShpTextViewTextDelegate(imageBodyTextView)

    var detailContentText: CharSequence? by ShpTextViewTextDelegate(detailContentTextView)
    /**
     * Drives the detail toggle; the toggle handler reads it before flipping it.
     */
    var isDetailContentVisible: Boolean by ShpViewVisibleDelegate(detailContentTextView)

    /**
     * Set only by updateDualPromotionTag.
     */
    private var filledTagText: CharSequence? by ShpTextViewTextDelegate(filledTagTextView)

    /**
     * All three listeners are optional; when one is null, its event is dropped.
     */
    var onCouponClickListener: (OnCouponClickListener)? = null
    var onCouponDetailVisibleChangedListener: (OnCouponDetailVisibleChangedListener)? = null
    var onAcquireCouponAnimationEndListener: (OnAcquireCouponAnimationEndListener)? = null

    // views

    internal fun changeImageStyleUIElementsVisibility(show: Boolean) {
        // Called with true only for IMAGE style; thumbnails after the first showingCount are
        // hidden even when shown is true.
        imageTitleTextView.visibility = if (show) VISIBLE else GONE
        // The image body also requires showAcquiredInfo.
        imageBodyTextView.visibility = if (show && showAcquiredInfo) VISIBLE else GONE

        // Example: a maximum of 3 and five product URLs gives 3, so thumbnails 1 to 3 show and 4
        // stays hidden.
        val showingCount = getProperThumbnailSize()
        listOf(thumbnail1ImageView, thumbnail2ImageView, thumbnail3ImageView, thumbnail4ImageView)
            .forEachIndexed { index, imageView ->
                imageView.visibility = if (show && index < showingCount) VISIBLE else GONE
            }
    }

    /**
     * The smaller of the configured maximum and the available URL count; for example, a maximum of
     * 4 with 2 URLs gives 2.
     */
    private fun getProperThumbnailSize(): Int {
        return minOf(thumbnailMaxNumber, couponImageUrlSize)
    }

    private fun setThumbnailSizes(vararg images: ImageView) {
        // Without a positive custom size, the layout's own thumbnail sizes are kept.
        if (customThumbnailSize <= 0) return

        images.forEach {
            it.layoutParams.width = customThumbnailSize
            it.layoutParams.height = customThumbnailSize
        }
    }

    /**
     * The filled tag shows only in non-IMAGE styles with isDualPromotion true; every status
     * assignment reaches this method, so a filled tag made visible elsewhere is hidden again
     * unless both conditions hold.
     */
    internal fun updateDualPromotionTag() {
        if (style == Style.IMAGE) {
            isFilledTagVisible = false
            return
        }
        if (!isDualPromotion) {
            isFilledTagVisible = false
            return
        }
        isFilledTagVisible = true
        filledTagText = R.string.shp_item_dual_promotion_label.string()

        // Uses the same disabled set as the status observer: a secondary icon color for ended
        // coupons and the primary tag color otherwise.
        val tintColor: Int = when (status) {
            Status.EMPTIED, Status.FINISHED, Status.USED, Status.INVALID -> context.getStyledAttrs().getColor(R.attr.shpIconSecondary)
            else -> context.getStyledAttrs().getColor(R.attr.shpTagPrimary)
        }
        // Tints whichever background drawable the status observer last gave the filled tag.
        filledTagTextView.backgroundTintList = ColorStateList.valueOf(tintColor)
    }

    fun loadLogoUrl(logoUrl: String) {
        logoImageView.load(logoUrl)
    }

    /**
     * Loads directly, without the showingCount check; whether the thumbnail is visible still
     * depends on style and couponImageUrlSize.
     */
    fun loadThumbnail1(thumbnail1Url: String) {
        thumbnail1ImageView.load(thumbnail1Url)
    }

    fun loadThumbnail2(thumbnail2Url: String) {
        thumbnail2ImageView.load(thumbnail2Url)
    }

    fun loadThumbnail3(thumbnail3Url: String) {
        thumbnail3ImageView.load(thumbnail3Url)
    }

    fun loadThumbnail4(thumbnail4Url: String) {
        thumbnail4ImageView.load(thumbnail4Url)
    }

    fun setCoupon(coupon: ShpCoupon) {
        // Takes the first image whose URL is non-empty; if there is none, or images is null, the
        // default coupon image is used.
        val imageUrl: String? = coupon.images
            ?.asSequence()
            ?.filter { !it.url.isNullOrEmpty() }
            ?.map { it.url }
            ?.firstOrNull()
        if (imageUrl != null) {
            loadLogoUrl(imageUrl)
        } else {
            logoImageView.setImageResource(R.drawable.shp_coupon_default_img)
        }
        // The same discount text and title feed both the text and the image layouts, so switching
        // style needs no reload.
        titleText = ShpCouponDisplayUtils.getDiscountDisplayText(context, coupon)
        subTitleText = coupon.title
        imageTitleText = ShpCouponDisplayUtils.getDiscountDisplayText(context, coupon)
        imageBodyText = coupon.title
        detailContentText = coupon.description
        // The times are only stored here; status must be set afterward for the body text and
        // labels to use them.
        acquireStartTime = coupon.acquireStartTime
        acquireEndTime = coupon.acquireEndTime
        acquireStopTime = coupon.acquireStopTime
        redeemStartTime = coupon.redeemStartTime
        redeemEndTime = coupon.redeemEndTime
        redeemStopTime = coupon.redeemStopTime
        isDualPromotion = coupon.isDualPromotion()
        // The surprise tag is set only by this overload, so the other overloads leave its previous
        // visibility.
        surpriseTagTextView.visibility = if (coupon.isSupplierCoupon()) VISIBLE else GONE
    }

    /**
     * Store coupons carry times as strings of epoch seconds, converted by toDate; both stop times
     * are cleared because this model supplies none.
     */
    fun setCoupon(coupon: ShpStoreCoupon) {
        if (coupon.store?.iconUrl?.isNotEmpty() == true) {
            loadLogoUrl(coupon.store?.iconUrl ?: "")
        } else {
            logoImageView.setImageResource(R.drawable.shp_coupon_default_img)
        }
        titleText = ShpStringUtils.getPrice(coupon.money)
        subTitleText = context.resources.getString(R.string.shp_coupon_buy_with_discount)
        imageTitleText = ShpStringUtils.getPrice(coupon.money)
        imageBodyText = context.resources.getString(R.string.shp_coupon_buy_with_discount)
        // Shown here, but the next status assignment recomputes the filled tag through
        // updateDualPromotionTag from isDualPromotion, which this overload leaves unchanged.
        isFilledTagVisible = true
        acquireStartTime = toDate(coupon.activityStartTime)
        acquireEndTime = toDate(coupon.activityEndTime)
        acquireStopTime = null
        redeemStartTime = toDate(coupon.validityStartTime)
        redeemEndTime = toDate(coupon.validityEndTime)
        redeemStopTime = null
    }

    fun setCoupon(coupon: ShpAcquireCouponItem) {
        // Stored first because getProperThumbnailSize below, and later style changes, read it.
        couponImageUrlSize = coupon.appliedProductImageUrlList.size

        if (coupon.imageUrl.isEmpty()) {
            logoImageView.setImageResource(R.drawable.shp_coupon_default_img)
        } else {
            loadLogoUrl(coupon.imageUrl)
        }

        titleText = coupon.discountDisplayText
        subTitleText = coupon.description
        imageTitleText = coupon.discountDisplayText
        imageBodyText = coupon.title
        val showingCount = getProperThumbnailSize()
        listOf(thumbnail1ImageView, thumbnail2ImageView, thumbnail3ImageView, thumbnail4ImageView)
            .forEachIndexed { index, imageView ->
                if (index >= showingCount) {
                    // Clears the unused slots, so a view reused for a coupon with fewer products
                    // does not keep an earlier product's image.
                    imageView.setImageResource(0)
                } else {
                    // index is below showingCount, and showingCount is at most the list size, so
                    // getOrNull finds a URL here.
                    imageView.load(coupon.appliedProductImageUrlList.getOrNull(index))
                }
            }
        acquireStartTime = coupon.acquireStartTime
        acquireEndTime = coupon.acquireEndTime
        acquireStopTime = coupon.acquireStopTime
        redeemStartTime = coupon.redeemStartTime
        redeemEndTime = coupon.redeemEndTime
        redeemStopTime = coupon.redeemStopTime
        isDualPromotion = coupon.isDualPromotion()
    }

    /**
     * Receives the status current at the moment of the click.
     */
    interface OnCouponClickListener {
        fun onClick(status: Status)
    }

    /**
     * Receives the visibility after the toggle, together with the current status.
     */
    interface OnCouponDetailVisibleChangedListener {
        fun onChange(visible: Boolean, status: Status)
    }

    /**
     * Called after the delayed switch to acquiredStyle and ACQUIRED.
     */
    interface OnAcquireCouponAnimationEndListener {
        fun onAnimationEnd()
    }

    companion object {
        /**
         * Three days, or 259,200,000 ms; the ACQUIRED branch compares the remaining redeem time
         * against it.
         */
        private val EXPIRING_TIME_THRESHOLD = TimeUnit.DAYS.toMillis(3)
        /**
         * Shared by all instances, with year/month/day and 24-hour time, in the default locale
         * read when the class loads.
         */
        private val DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        /**
         * Parses epoch seconds; a string that is not a number, or a value of zero or less, gives
         * null. For example, "90" gives a Date 90,000 ms after the epoch.
         */
        private fun toDate(s: String): Date? {
            val timeSeconds = s.toLongOrNull()
            return if (timeSeconds != null && timeSeconds > 0) {
                Date(TimeUnit.SECONDS.toMillis(timeSeconds))
            } else {
                null
            }
        }
    }
}
