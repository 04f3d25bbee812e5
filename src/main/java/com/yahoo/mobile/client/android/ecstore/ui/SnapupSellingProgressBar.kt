package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.graphics.ColorUtils

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoSnapupSellingProgressBarBinding
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * A progress bar for Snapup's seller.
 */
class SnapupSellingProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: StoSnapupSellingProgressBarBinding
    private var sellProgressThemeBackgroundColor: Int? = null
    private var sellProgressThemeForegroundColor: Int? = null

    init {
        binding = StoSnapupSellingProgressBarBinding.inflate(LayoutInflater.from(context), this, true)

        if (isInEditMode) {
            // Resource resolving needs an application context in the layout preview
            ContextRegistry.applicationContextRef = WeakReference(context)
            showComingSoonProgress()
        }
    }

    /**
     * The theme color is made opaque, then mixed half and half with white, e.g. pure red becomes a
     * light pink.
     */
    private val sellProgressBackgroundColor
        get() = ColorUtils.blendARGB(
                Color.WHITE,
                sellProgressThemeBackgroundColor
                        ?.let { ColorUtils.setAlphaComponent(it, 255) }
                        ?: color(R.color.sto_mk_red),
                0.5f
        )

    private val sellProgressForegroundColor
        get() = sellProgressThemeForegroundColor
                ?.let { ColorUtils.setAlphaComponent(it, 255) }
                ?: color(R.color.sto_mk_red)

    /**
     * Set the preference theme colors for sell progress if available.
     */
    fun setSellProgressColor(backgroundColor: Int?, foregroundColor: Int?) {
        // Colors are only read when a show method runs, so call this before showing progress for
        // them to take effect.
        sellProgressThemeBackgroundColor = backgroundColor
        sellProgressThemeForegroundColor = foregroundColor
    }

    /**
     * Show default progress that is not hit by users yet. Its use case is for upcoming item where sale hasn't start.
     */
    fun showComingSoonProgress() {
        binding.snapupItemSellProgress.let { progressBar ->
            progressBar.setBackgroundColor(color(R.color.sto_text_grey_50a))
            progressBar.valueColor = color(R.color.sto_text_grey_50a)
            progressBar.progress = 0f
        }
        binding.snapupItemSellProgressText.setText(R.string.sto_snapup_coming_soon)
    }

    /**
     * This shows the progress of the selling item.
     *
     * @param remaining the remaining number of item
     * @param total     the total inventory number of item.
     */
    fun showSellingProgress(remaining: Int, total: Int) {
        // Assumes remaining <= total; a larger remaining gives a negative sold count and
        // percentage.
        val sold = total - remaining
        // Float math keeps fractions, e.g. 3 sold of 8 gives 37.5, shown as 38. A total of 0
        // yields NaN or infinity instead of throwing, and both fall into the else branch.
        val soldPercent = 100f * sold / total

        binding.snapupItemSellProgress.let { progressBar ->
            progressBar.setBackgroundColor(sellProgressBackgroundColor)
            progressBar.valueColor = sellProgressForegroundColor
            // Progress is in item units, not percent, so it relies on max having been set to the
            // total via setTotalStock.
            progressBar.progress = sold.toFloat()
        }

        // Below half sold the text shows the sold percentage; from half upward it shows the
        // remaining count instead.
        if (soldPercent < 50) {
            binding.snapupItemSellProgressText.text = string(R.string.sto_snapup_sell_less_than_50_percent, soldPercent.roundToInt())
        } else {
            binding.snapupItemSellProgressText.text = string(R.string.sto_snapup_sell_more_than_50_percent, remaining)
        }
    }

    /**
     * In case of invalid total or remaining, hard code the progress to show > 50%.
     */
    fun showSellingProgressForInvalidData() {
        binding.snapupItemSellProgress.let { progressBar ->
            progressBar.setBackgroundColor(sellProgressBackgroundColor)
            progressBar.valueColor = sellProgressForegroundColor
            progressBar.progress = 1f
            // Progress and max are both 1 so the bar renders full regardless of the previous max;
            // this overwrites any total set earlier.
            progressBar.max = 1f
        }
        binding.snapupItemSellProgressText.setText(R.string.sto_snapup_selling_with_invalid_data)
    }

    /**
     * This shows the progress of the sold out Snapup item.
     */
    fun showSoldOutProgress() {
        binding.snapupItemSellProgress.let { progressBar ->
            progressBar.setBackgroundColor(sellProgressBackgroundColor)
            progressBar.valueColor = sellProgressForegroundColor
            // Fills the bar to whatever max is currently set, so no stock numbers are needed here.
            progressBar.progress = progressBar.max
        }
        this.binding.snapupItemSellProgressText.setText(R.string.sto_snapup_sold_out)
    }

    /**
     * Set the total stock of the item.
     */
    fun setTotalStock(totalStock: Int) {
        binding.snapupItemSellProgress.max = totalStock.toFloat()
    }

}
