/*
 * Renders a seller booth header: the title with optional tags, the avatar, the official badge, the
 * fan count, the last access time, a collapsible statistics panel (rating, average ship days,
 * cancel rate) and a follow button. Callers must call setSellerId before updateBoothInfo,
 * setupFollowButton or updateFollowedState, because each of them reads the lateinit ecid. The
 * listener setters store callbacks in fields that the click handlers read at click time, so
 * clear() silences those callbacks without touching the views. A gesture detector on the root
 * turns taps into booth-panel clicks, and the tappable area depends on whether the statistics
 * panel is showing.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.shape.MaterialShapeDrawable
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothHeaderBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.fragments.AucNotificationPermissionAlertDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucBoothType
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.StatisticsInfo
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getPercentageText
import com.yahoo.mobile.client.android.ecauction.util.extension.appendKYCTagSpan
import com.yahoo.mobile.client.android.ecauction.util.extension.appendStoreTagSpan
import com.yahoo.mobile.client.android.libs.ecmix.utils.findActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.StringFormatter
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class AucBoothInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Built only in setupFollowButton, so it stays null until then, and updateFollowedState skips
     * the delegate calls while it is null.
     */
    private var boothFollowEventDelegate: BoothFollowEventDelegate<BoothInfo>? = null
    private var onMoreButtonClickListener: OnClickListener? = null
    private var onBoothPanelClickListener: OnClickListener? = null
    private var onMoreInfoClickListener: OnClickListener? = null
    private var onRatingScoreClickListener: OnClickListener? = null
    /**
     * Receives the help address from the companion object when the average-ship-day label is
     * tapped; null means the tap does nothing.
     */
    private var onAvgShipDayInfoClicked: ((String) -> Unit)? = null
    private var onCancelRateInfoClicked: ((String) -> Unit)? = null

    /**
     * Property initializers and init blocks run in declaration order, so the header is inflated
     * here before init reads the statistics panel and the text views.
     */
    private val binding: AucFragmentBoothHeaderBinding =
        AucFragmentBoothHeaderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Bounds are set by hand to a 12dp square because setCompoundDrawables draws the drawable at
     * its current bounds rather than its intrinsic size. The same instance is shared by both
     * statistics labels.
     */
    private val infoIconDrawable by lazy {
        drawable(R.drawable.auc_vt_ic_info).apply {
            12.dpInt.also { size ->
                bounds = Rect(0, 0, size, size)
            }
        }
    }

    /**
     * Reading it before setSellerId throws UninitializedPropertyAccessException; updateTitle uses
     * it as the last title fallback.
     */
    private lateinit var ecid: String

    /**
     * Lazy, so it captures the root's size at the first tap on a collapsed panel; later size
     * changes are not reflected.
     */
    private val statisticsPanelCollapsedTouchArea by lazy {
        Rect(0, 0, binding.root.width, binding.root.height)
    }

    // Area above the expanded statistics panel, excluding its bottom margin
    private val statisticsPanelExpandedTouchArea by lazy {
        // Example: a root 400px high, a panel 150px high and a 16px bottom margin give y = 234, so
        // only taps with y below 234 count. The rect is computed once, on the first tap made while
        // the panel is visible, because the && short-circuits before this property is reached.
        val y = binding.root.height - binding.statisticsPanel.height -
                ((binding.statisticsPanel.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
        Rect(0, 0, binding.root.width, y)
    }

    /**
     * Translates raw touches on the root into a booth-panel click when a single tap lands inside
     * the active touch area.
     */
    private val onGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val x = e.x.toInt()
            val y = e.y.toInt()
            val isStatisticsPanelVisible =
                binding.statisticsPanel.visibility == VISIBLE
            // An expanded panel limits the clickable area to the part above it. A collapsed panel
            // makes the whole root clickable. Any other tap goes to super, which returns false.
            when {
                isStatisticsPanelVisible && statisticsPanelExpandedTouchArea.contains(
                    x,
                    y
                ) -> {
                    onBoothPanelClickListener?.onClick(binding.root)
                    return true
                }

                !isStatisticsPanelVisible && statisticsPanelCollapsedTouchArea.contains(
                    x,
                    y
                ) -> {
                    onBoothPanelClickListener?.onClick(binding.root)
                    return true
                }

                else -> return super.onSingleTapUp(e)
            }
        }

        // Returning true claims ACTION_DOWN; the touch listener returns this result, and without
        // it the root would not receive the rest of the gesture, so onSingleTapUp would never
        // fire.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    init {
        clipToPadding = false
        // The initial expanded state comes from the aucStatisticsPanelExpanded attribute and
        // defaults to collapsed; the TypedArray must be recycled after use, as it is below.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AucBoothInfoLayout,
            defStyleAttr,
            0
        )
        val isExpanded =
            typedArray.getBoolean(R.styleable.AucBoothInfoLayout_aucStatisticsPanelExpanded, false)
        binding.statisticsPanel.visibility = if (isExpanded) VISIBLE else GONE
        // Keeps the more-info label in step with the starting visibility;
        // toggleStatisticsPanelVisibility does the same on each toggle.
        setMoreInfoTextAccordingToPanelVisibility(isExpanded)
        typedArray.recycle()

        // Weight 500 with a null family gives a medium weight of the default family, applied to
        // all three statistic values.
        val typeface = TypefaceCompat.create(context, null, 500, false)
        binding.statsRating.data.typeface = typeface
        binding.statsAvgShipDay.data.typeface = typeface
        binding.statsCancelRate.data.typeface = typeface

        val compat = GestureDetectorCompat(context, onGestureListener)
        // Touches consumed by a clickable child, such as a button, are not passed to this
        // listener, so only taps on non-clickable areas reach the detector.
        binding.root.setOnTouchListener { _, event ->
            compat.onTouchEvent(event)
        }
    }

    /**
     * Nulls the callback fields and detaches the follow button's listener; the throttled view
     * listeners stay attached but find null fields and do nothing.
     */
    fun clear() {
        onMoreButtonClickListener = null
        onBoothPanelClickListener = null
        onRatingScoreClickListener = null
        onAvgShipDayInfoClicked = null
        onCancelRateInfoClicked = null
        binding.followButton.eventListener = null
    }

    private fun setMoreInfoTextAccordingToPanelVisibility(isVisible: Boolean) {
        val text = when {
            isVisible -> string(R.string.auc_booth_collapse_more_info)
            else -> string(R.string.auc_booth_more_info)
        }
        binding.moreInfo.text = text
    }

    /**
     * Only null selects the bundled logo; any non-null string, including an empty one, is passed
     * to load.
     */
    private fun updateAvatar(url: String?) {
        if (url == null) {
            binding.avatar.loadResource(R.drawable.auc_vt_ic_booth_logo)
        } else {
            binding.avatar.load(url)
        }
    }

    private fun updateBadge(boothInfo: BoothInfo) {
        binding.officialBadge.visibility = when {
            boothInfo.type == AucBoothType.Official -> VISIBLE
            else -> GONE
        }
    }

    /**
     * A null count is shown as zero fans.
     */
    private fun updateFansCount(count: Int?) {
        binding.fansCounts.text = StringFormatter.formatFansCount(context, count ?: 0)
    }

    private fun updateLastAccessTime(lastAccessDateTime: String?) {
        // Null returns early, so the previous text stays on screen.
        if (lastAccessDateTime == null) {
            return
        }
        binding.lastAccessTime.text =
            StringFormatter.formatOnlineTime(context, lastAccessDateTime)
    }

    private fun updateStatisticsInfo(statisticsInfo: StatisticsInfo?) {
        // The rounded, tinted background is rebuilt on every update.
        binding.statisticsPanel.background =
            MaterialShapeDrawable().also { drawable ->
                drawable.setCornerSize(8.dp)
                drawable.setTint(color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_marshmallow))
                drawable.shadowCompatibilityMode = MaterialShapeDrawable.SHADOW_COMPAT_MODE_DEFAULT
            }

        binding.statsAvgShipDay.let { stats ->
            stats.label.also { label ->
                label.setText(R.string.auc_booth_statistics_label_avg_ship_day)
                label.compoundDrawablePadding = 2.dpInt
                label.setCompoundDrawables(null, null, infoIconDrawable, null)

                // Re-registered on every update, and each registration replaces the label's
                // previous listener; the callback field is read at click time.
                label.throttle.setOnClickListener {
                    onAvgShipDayInfoClicked?.invoke(URL_AVG_SHIP)
                }
            }
            
            // Examples: 3..3 shows the single-day text, 1..3 shows the between-days text, and
            // 12..15 shows the over-ten-days text because start ≥ 10 is checked first. A null
            // range shows "--".
            val daysRange = statisticsInfo?.avgShipDaysRange
            if (daysRange == null) {
                stats.data.text = "--"
                stats.note.visibility = INVISIBLE
            } else {
                daysRange.let {
                    val start = it.first
                    val endInclusive = it.last
                    stats.data.text = when {
                        start >= 10 -> string(R.string.auc_booth_statistics_data_over_ten_days)
                        start == endInclusive -> string(
                            R.string.auc_booth_statistics_data_avg_ship_days,
                            start
                        )

                        else -> string(
                            R.string.auc_booth_statistics_data_avg_ship_between_days,
                            start,
                            endInclusive
                        )
                    }

                    // The note shows only when the range ends at 2 days or less, for example 1..2,
                    // but not 1..3. INVISIBLE keeps its space so the layout does not shift.
                    stats.note.visibility = if (endInclusive > 2) INVISIBLE else VISIBLE
                }
            }
        }

        binding.statsCancelRate.let { stats ->
            stats.label.also { label ->
                label.setText(R.string.auc_booth_statistics_label_cancel_rate)
                label.compoundDrawablePadding = 2.dpInt
                label.setCompoundDrawables(null, null, infoIconDrawable, null)

                label.throttle.setOnClickListener {
                    onCancelRateInfoClicked?.invoke(URL_CANCEL_RATE)
                }
            }

            val rate = statisticsInfo?.cancelRate
            // Example: a rate of 0 shows "0%" with the note visible; a rate of 5 shows "5%" with
            // the note hidden; null shows "--".
            stats.data.text = if (rate != null) "$rate%" else "--"
            stats.note.visibility = if (rate != null && rate <= 0) VISIBLE else INVISIBLE
        }
    }

    private fun updateTitle(boothInfo: BoothInfo) {
        val name = boothInfo.name.decodeHtmlText().toString()
        // Fallback order: the decoded name, then a non-empty screenName, then ecid. An empty name
        // with an empty or null screenName shows the seller id.
        val title = name.ifEmpty { boothInfo.screenName?.ifEmpty { null } ?: ecid }
        val spannable = SpannableStringBuilder(title).also {
            // The flags are nullable, so only an explicit true appends a tag.
            if (boothInfo.isPremium == true) {
                it.appendStoreTagSpan(context, title)
            }
            if (boothInfo.isKyc == true) {
                it.appendKYCTagSpan(context)
            }
        }
        binding.title.text = spannable
    }

    /**
     * Sets visibility despite its name; GONE removes the button from layout.
     */
    fun isMoreButtonVisible(isVisible: Boolean) {
        binding.moreButton.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * The view listener reads the field when clicked, so a later clear() stops the callback
     * without unregistering the listener.
     */
    fun setOnMoreButtonClickListener(listener: OnClickListener?) {
        onMoreButtonClickListener = listener
        binding.moreButton.throttle.setOnClickListener {
            onMoreButtonClickListener?.onClick(it)
        }
    }

    fun setOnMoreInfoButtonClickListener(listener: OnClickListener?) {
        onMoreInfoClickListener = listener
        binding.moreInfo.throttle.setOnClickListener {
            onMoreInfoClickListener?.onClick(it)
        }
    }

    fun setOnRatingScoreClickListener(listener: OnClickListener?) {
        onRatingScoreClickListener = listener
        binding.statsRating.note.throttle.setOnClickListener {
            onRatingScoreClickListener?.onClick(it)
        }
    }

    /**
     * The initial followed state is read from FavoriteSellersManager at setup time, so ecid must
     * already be set.
     */
    fun setupFollowButton(activity: FragmentActivity) {
        binding.followButton.let { followButton ->
            val isFollowed = FavoriteSellersManager.hasSeller(ecid)
            followButton.followed = isFollowed
            boothFollowEventDelegate = BoothFollowEventDelegate.Builder<BoothInfo>(
                activity, followButton, null, ecid
            ).confirmRemoveMessage(string(R.string.auc_myauction_follow_double_check))
                .onFollowEventListener(object :
                    AbstractFollowEventDelegate.OnFollowEventListener<BoothInfo> {
                    override fun onClicked(
                        view: FollowCapsuleButton,
                        isFollowed: Boolean,
                        data: BoothInfo?
                    ) {
                        // After the base handling, a tap that leaves the seller followed may
                        // prompt for notification permission; if the button's activity is not a
                        // FragmentActivity, the return skips the prompt.
                        super.onClicked(view, isFollowed, data)
                        if (isFollowed) {
                            PermissionUtils.askNotificationPermissionOnSettingAppIfNeeded(
                                followButton.findActivity() as? FragmentActivity ?: return,
                                AucNotificationPermissionAlertDialogFragment.NotificationType.FlashSale
                            )
                        }
                    }
                })
                .build()
            // The delegate becomes the button's event listener; clear() later removes it.
            followButton.eventListener = boothFollowEventDelegate
        }
    }

    /**
     * Both GONE and INVISIBLE become VISIBLE, and only VISIBLE becomes GONE; the label text is
     * updated from the resulting state.
     */
    fun toggleStatisticsPanelVisibility() {
        binding.statisticsPanel.let {
            it.visibility = when (it.visibility) {
                VISIBLE -> GONE
                else -> VISIBLE
            }
            setMoreInfoTextAccordingToPanelVisibility(it.visibility == VISIBLE)
        }
    }

    fun updateBoothInfo(boothInfo: BoothInfo) {
        updateTitle(boothInfo)
        updateAvatar(boothInfo.logo?.url)
        updateBadge(boothInfo)
        updateFansCount(boothInfo.fansCount)
        updateLastAccessTime(boothInfo.lastAccessedDateTime)
        updateStatisticsInfo(boothInfo.statisticsInfo)
    }

    /**
     * True adds ecid to the favorites manager, but false removes nothing there. The delegate is
     * then told the new state, which it does only after setupFollowButton.
     */
    fun updateFollowedState(followed: Boolean) {
        FavoriteSellersManager.also {
            if (followed) {
                it.addItem(ecid)
            }
            boothFollowEventDelegate?.apply {
                updateFollowed(followed)
                notifyEventFollowedStatusChange(followed, true, null)
            }
        }
    }

    fun updateRating(ratingInfo: RatingInfo?) {
        val score = ratingInfo?.score
        val labelText = string(R.string.auc_rating_positive)
        val dataText = ratingInfo.getPercentageText(true)
        binding.rating.let { textView ->
            val ratingText = "$dataText${score?.let { " ($it)" }.orEmpty()}"
            val description = SpannableStringBuilder()
                .append(labelText)
                .append(" ")
                .append(ratingText)
            // The rating text is appended last, so lastIndexOf finds that copy even if the label
            // text holds the same characters; only that span is colored.
            val start = description.lastIndexOf(ratingText)
            val end =
                start + ratingText.length
            description.setSpan(
                ForegroundColorSpan(
                    context.styledAttrs.getColor(R.attr.aucTextPrimary)
                ),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = description
        }
        binding.statsRating.let { statsRating ->
            statsRating.label.text = labelText
            statsRating.data.text = dataText
            statsRating.note.let { textView ->
                textView.text =
                    string(R.string.auc_booth_statistics_data_ratings, (score ?: 0))
                textView.setTextColor(
                    textView.context.styledAttrs
                        .getColor(R.attr.aucLinkActive)
                )
                textView.visibility = VISIBLE
                // This registers the same forwarding as setOnRatingScoreClickListener, so the
                // listener works whichever of the two runs first.
                textView.throttle.setOnClickListener {
                    onRatingScoreClickListener?.onClick(it)
                }
            }
        }
    }

    fun setOnAvgShipDayInfoClicked(func: ((String) -> Unit)?) {
        onAvgShipDayInfoClicked = func
    }

    fun setOnBoothPanelClickListener(listener: OnClickListener?) {
        onBoothPanelClickListener = listener
    }

    fun setOnCancelRateInfoClicked(func: ((String) -> Unit)?) {
        onCancelRateInfoClicked = func
    }

    /**
     * Must be called before any method that reads ecid, and calling it again does not refresh
     * views already built from the old id.
     */
    fun setSellerId(ecid: String) {
        this.ecid = ecid
    }

    companion object {
        private const val TAG = "AucBoothInfoLayout"
        /**
         * Help-page addresses passed unchanged to the two info callbacks as their String argument.
         */
        private const val URL_AVG_SHIP: String =
            "https://help.example/kb/SLN36261.html"

        private const val URL_CANCEL_RATE: String =
            "https://help.example/kb/SLN36260.html"
    }
}
