/*
 * Wraps a ShpOverscrollableViewPager in an overscroll container and adds an icon-and-text reminder
 * view beside it. The pager can be overscrolled only past its last page, never before the first.
 * While the user drags, moveOverscrollView switches the reminder between the pull and release
 * labels, rotates the icon, and then lets the parent move the pager. When the drag ends,
 * onResetOverscrollView notifies the registered handler only if the drag reached the same
 * threshold. The isOverScrollEnabled flag gates both of these paths.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpOverscrollActionReminderBinding

class ShpOverscrollSquareViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShpOverscrollContainer<ShpOverscrollableViewPager>(context, attrs) {
    interface OnOverscrollHandler {
        fun onResetOverscrollView()
    }

    companion object {
        /**
         * Used when the attribute is absent, and converted to pixels with the screen density (8dp
         * is 16px at density 2).
         */
        private const val DEFAULT_PULL_DISTANCE_IN_DIP = 8f
        private const val ROTATION_DURATION = 200L
        /**
         * The icon sits at 180 degrees while below the threshold and at 0 once releasing would
         * trigger the action.
         */
        private const val ROTATION_FOR_PULL = 180f
        private const val ROTATION_FOR_RELEASE = 0f
    }

    /**
     * It is inflated without being attached, then measured and added by hand at the end of init.
     */
    private val binding = ShpOverscrollActionReminderBinding.inflate(LayoutInflater.from(context), this, false)

    private var onOverscrollHandler: OnOverscrollHandler? = null
    private var isOverScrollEnabled = true

    private var pullLabel: String? = null
    private var releaseLabel: String? = null
    private var pullDistance = 0
    /**
     * Drag distance, in pixels, that a release must reach to fire the handler. For example, a
     * reminder 60px wide with a 16px pull distance gives 76.
     */
    private var scrollThresholdToDoAction = 0

    init {
        // Without attrs, both labels stay null and pullDistance stays 0, so the threshold is the
        // reminder's width alone.
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.OverscrollSquareViewPager, 0, 0)
            try {
                pullLabel =
                    typedArray.getString(R.styleable.OverscrollSquareViewPager_overscroll_viewpager_pull_label)
                releaseLabel =
                    typedArray.getString(R.styleable.OverscrollSquareViewPager_overscroll_viewpager_release_label)
                pullDistance = typedArray.getDimensionPixelSize(
                    R.styleable.OverscrollSquareViewPager_overscroll_viewpager_pull_distance,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_PULL_DISTANCE_IN_DIP,
                        resources.displayMetrics
                    ).toInt()
                )
            } finally {
                typedArray.recycle()
            }
        }

        binding.actionReminderIcon
            .setColorFilter(context.resources.getColor(R.color.shp_primary))

        // Measuring with UNSPECIFIED specs gives the reminder's natural width before any layout
        // pass, which both the threshold and the LayoutParams below depend on.
        binding.root.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        scrollThresholdToDoAction = binding.root.measuredWidth + pullDistance

        isOverScrollEnabled = true
        addView(binding.root, LayoutParams(binding.root.measuredWidth, LayoutParams.MATCH_PARENT))
    }

    override fun createOverscrollView() = ShpOverscrollableViewPager(context)

    /**
     * This is true only when the adapter has items and the last one is showing. For example, with
     * count 3 it is true only at item 2. A null or empty adapter gives false.
     */
    override fun canOverscrollAtEnd() =
        overscrollView.adapter?.let {
            val maxItemPosition = it.count - 1
            it.count > 0 && overscrollView.currentItem == maxItemPosition
        } ?: false

    override fun canOverscrollAtStart() = false

    override fun moveOverscrollView(currentX: Float, currentY: Float) {
        if (!isOverScrollEnabled) {
            return
        }
        // A drag past the end gives a negative currentX. For example, -80 against a threshold of
        // 76 shows the release label. The icon animates only when its rotation is exactly at one
        // end value, so an animation already running is not restarted.
        if (-currentX.toInt() >= scrollThresholdToDoAction) {
            binding.actionReminderText.text = releaseLabel
            if (binding.actionReminderIcon.rotation == ROTATION_FOR_PULL) {
                // rotate up
                binding.actionReminderIcon.animate()
                    ?.rotation(ROTATION_FOR_RELEASE)
                    ?.setDuration(ROTATION_DURATION)
                    ?.start()
            }
        } else {
            binding.actionReminderText.text = pullLabel
            if (binding.actionReminderIcon.rotation == ROTATION_FOR_RELEASE) {
                // rotate down
                binding.actionReminderIcon.animate()
                    ?.rotation(ROTATION_FOR_PULL)
                    ?.setDuration(ROTATION_DURATION)
                    ?.start()
            }
        }
        // The parent moves the pager only after the reminder has been updated. When disabled, the
        // early return above skips the movement as well.
        super.moveOverscrollView(currentX, currentY)
    }

    override fun onResetOverscrollView(currentX: Float, currentY: Float) {
        if (!isOverScrollEnabled) {
            return
        }
        // This uses the same test as moveOverscrollView, so the handler fires exactly when the
        // release label was last chosen for this offset.
        if (-currentX.toInt() >= scrollThresholdToDoAction) {
            onOverscrollHandler?.onResetOverscrollView()
        }
    }

    fun setOnOverscrollEventListener(listener: OnOverscrollHandler) {
        onOverscrollHandler = listener
    }

    /**
     * When false, drags past the end no longer update the reminder, move the pager, or notify the
     * handler.
     */
    fun setOverscrollEnabled(isEnabled: Boolean) {
        isOverScrollEnabled = isEnabled
    }
}
