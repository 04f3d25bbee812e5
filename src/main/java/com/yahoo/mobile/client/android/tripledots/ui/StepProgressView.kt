/*
 * Two-step progress indicator built from two circle images joined by one line image. Its two
 * colors are resolved once at construction from theme attributes, and the init block fills
 * circleList and lineList in first-to-second order. Each setStep call first resets every image to
 * the empty color, then tints the parts reached by that step.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewStepProgressBinding
import com.yahoo.mobile.client.android.tripledots.utils.setTint
import java.util.ArrayList

class StepProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = TdsViewStepProgressBinding.inflate(LayoutInflater.from(context), this)

    /**
     * setStep reads indexes 0 and 1 directly, so both lists must keep the order filled in the init
     * block.
     */
    private val circleList = ArrayList<ImageView>()
    private val lineList = ArrayList<ImageView>()

    @ColorInt
    private val progressColor: Int = context.getStyledAttrs().getColor(R.attr.tdsIconProperty)

    @ColorInt
    private val progressEmptyColor: Int = context.getStyledAttrs().getColor(R.attr.tdsIconTertiary)

    init {
        with(binding) {
            circleList.add(tdsIvFirstCircle)
            circleList.add(tdsIvSecondCircle)

            lineList.add(tdsIvFirstLine)
        }
    }

    /**
     * This is the function, not the initializer block. Without this reset, going from STEP2 back
     * to STEP1 would leave the second circle and the line colored.
     */
    private fun init() {
        circleList.forEach { circle ->
            circle.setTint(progressEmptyColor)
        }
        lineList.forEach { line ->
            line.setTint(progressEmptyColor)
        }
    }

    enum class Step {
        STEP1,
        STEP2
    }

    fun setStep(step: Step) {
        init()
        when (step) {
            Step.STEP1 -> {
                circleList[0].setTint(progressColor)
            }
            Step.STEP2 -> {
                circleList[0].setTint(progressColor)
                circleList[1].setTint(progressColor)
                lineList[0].setTint(progressColor)
            }
        }
    }
}
