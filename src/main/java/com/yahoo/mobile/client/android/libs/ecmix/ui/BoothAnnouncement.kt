/*
 * Shows an announcement strip whose text is either collapsed to one ellipsized line or expanded to
 * its full height, with an arrow that toggles between the two. The init block inflates the binding
 * and applies background, text and icon colours read from styled attributes. After the first
 * global layout it records the text's measured height and shows the arrow only when the laid-out
 * text differs from the stored raw text. setExpandedState changes the line mode and the arrow
 * image together, and toggleExpandedState supplies the opposite state for a caller to pass back.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.animation.SlideInItemAnimator
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewBoothAnnouncementBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

/**
 * Booth announcement with an expandable, single-line-when-collapsed text.
 */
@StabilityInferred(parameters = 0)
class BoothAnnouncement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.boothAnnouncementStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    internal val binding: EcsuperViewBoothAnnouncementBinding
    val toggleHandler: ImageView
    private val announcement: TextView
    /**
     * Holds the raw string given to setAnnouncement, not the HTML-decoded one shown on screen. The
     * layout listener reads it, so setAnnouncement must run before the first layout or that read
     * throws.
     */
    lateinit var text: String

    // 1: expanded, 2: collapsed
    @ExpandedState
    private var expandedState: Int = 2
    /**
     * Set only once, from the first layout pass, in whatever line mode the text had at that time;
     * it stays 0 until then.
     */
    internal var drawerHeight = 0

    init {
        binding = EcsuperViewBoothAnnouncementBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        toggleHandler = binding.toggleHandler
        announcement = binding.announcement

        // Attribute values take priority, then the defStyleAttr theme style, then
        // Widget_ECSuper_BoothAnnouncement as the fallback style.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.BoothAnnouncement,
            defStyleAttr,
            R.style.Widget_ECSuper_BoothAnnouncement
        )

        val bg = typedArray.getBackgroundColor()
        val textColor = typedArray.getTextColor()
        val iconTint = typedArray.getIconTintColor()
        typedArray.recycle()

        binding.root.setBackgroundColor(bg)
        announcement.setTextColor(textColor)

        // Resolve drawer height
        announcement.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the height and arrow
                // visibility are computed from the first layout only and are not recomputed after
                // later text changes.
                announcement.viewTreeObserver.removeOnGlobalLayoutListener(this)
                drawerHeight = binding.announcement.measuredHeight

                // For example, if the layout holds "Sale ends…" while text is "Sale ends tonight",
                // the strings differ and the arrow becomes VISIBLE. Equal strings hide it with
                // GONE.
                toggleHandler.visibility = if (isEllipsized(announcement, text)) View.VISIBLE else View.GONE
            }
        })

        // SRC_ATOP tints only the icon's opaque pixels and keeps its transparency.
        binding.icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * If an attribute is absent from every source, these fall back to white background, magenta
     * icon tint and black text.
     */
    private fun TypedArray.getBackgroundColor() =
        getColor(R.styleable.BoothAnnouncement_android_background, Color.WHITE)

    private fun TypedArray.getIconTintColor() =
        getColor(R.styleable.BoothAnnouncement_iconTint, Color.MAGENTA)

    private fun TypedArray.getTextColor() =
        getColor(R.styleable.BoothAnnouncement_android_textColor, Color.BLACK)

    /**
     * Checks if the text is ellipsized by comparing the text held by the
     * TextView's layout with the untruncated text.
     *
     * @param textView The TextView to check for ellipsization.
     * @param untruncatedText The original, full text.
     * @return `true` if the text has been truncated, `false` otherwise.
     */
    internal fun isEllipsized(textView: TextView, untruncatedText: String): Boolean {
        // Reads textView.layout directly, so the TextView must already have been laid out.
        return textView.layout.text.toString() != untruncatedText
    }

    private fun updateLayoutOfAnnouncement(
        @ExpandedState anchor: Int
    ) {
        // State 1 (expanded) lifts the single-line limit and the ellipsis; any other value falls
        // to the collapsed branch.
        when (anchor) {
            1 -> {
                announcement.isSingleLine = false
                announcement.ellipsize = null
            }

            else -> {
                announcement.isSingleLine = true
                announcement.ellipsize = TextUtils.TruncateAt.END
            }
        }

        // Requests a new measure so the view's height follows the new line mode.
        announcement.requestLayout()
    }

    private fun updateVisualEffect(
        @ExpandedState anchor: Int
    ) {
        toggleHandler.setImageResource(
            when (anchor) {
                1 -> {
                    R.drawable.ecsuper_ic_expand_collapse_arrow_up
                }

                else -> {
                    R.drawable.ecsuper_ic_expand_collapse_arrow_down
                }
            }
        )
    }

    /**
     * Stores the raw string for the ellipsis check and displays its HTML-decoded form.
     */
    fun setAnnouncement(announcement: String) {
        this.text = announcement
        this.announcement.text = announcement.decodeHtmlText()
    }

    fun setExpandedState(@ExpandedState anchor: Int) {
        // Repeating the current state does nothing. Because the state starts at 2, an initial
        // setExpandedState(2) leaves the line mode set by the layout XML.
        if (expandedState == anchor) return
        expandedState = anchor
        updateLayoutOfAnnouncement(anchor)
        updateVisualEffect(anchor)
    }

    /**
     * Returns 2 when the state is 1 and 1 for anything else, so passing it to setExpandedState
     * flips the strip.
     */
    @ExpandedState
    val toggleExpandedState: Int
        get() = if (expandedState == 1) 2 else 1

    @StabilityInferred(parameters = 0)
    class Animator : SlideInItemAnimator() {
        var animateMoves = false

        /**
         * With animateMoves false, the move is reported finished at once, and returning false
         * tells RecyclerView that no animation was queued.
         */
        override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
            if (!animateMoves) {
                dispatchMoveFinished(holder)
                return false
            }
            return super.animateMove(holder, fromX, fromY, toX, toY)
        }
    }
}
