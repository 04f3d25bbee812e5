/*
 * Makes a checkbox-and-text row whose text, horizontal padding, checked state and checkbox side
 * come from XML attributes when the view is built. The child views are inflated into this
 * ConstraintLayout. setCheckBoxPosition then rewires their horizontal constraints around a
 * guideline set 56dp from one edge. The checkbox sits in that 56dp strip and the description fills
 * the rest. The side can be changed again at runtime with the same method.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPolicyAgreementLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class AucPolicyAgreementLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * value is the integer read from the aucCheckBoxPosition attribute. of() maps any unknown
     * number to END, so of(5) returns END.
     */
    enum class CheckBoxPosition(val value: Int) {
        START(0), END(1);

        companion object {
            fun of(value: Int): CheckBoxPosition =
                entries.firstOrNull { it.value == value } ?: END
        }
    }

    /**
     * This view is passed as the parent, so guideline, desc and checkbox become its children, and
     * ConstraintSet.clone(this) can edit their constraints.
     */
    private val binding: AucPolicyAgreementLayoutBinding =
        AucPolicyAgreementLayoutBinding.inflate(LayoutInflater.from(context), this)

    private val guideline: Guideline = binding.guideline
    val description: TextView = binding.desc
    val checkbox: CheckBox = binding.checkbox

    init {
        val styledAttrs = R.styleable.AucPolicyAgreementLayout
        // The default style resource is 0, so only the attribute set and the defStyleAttr theme
        // attribute supply values.
        context.obtainStyledAttributes(
            attrs, styledAttrs, defStyleAttr, 0
        ).run {
            description.text = getText(R.styleable.AucPolicyAgreementLayout_android_text)
            // Left and right padding default to 16dp when the attributes are absent. Top and
            // bottom keep whatever the inflated layout already set.
            description.setPadding(
                getDimensionPixelSize(
                    R.styleable.AucPolicyAgreementLayout_aucDescriptionLeftPadding,
                    getDpInt(16)
                ),
                description.paddingTop,
                getDimensionPixelSize(
                    R.styleable.AucPolicyAgreementLayout_aucDescriptionRightPadding,
                    getDpInt(16)
                ),
                description.paddingBottom
            )

            binding.checkbox.isChecked = getBoolean(R.styleable.AucPolicyAgreementLayout_android_checked, false)

            // A missing attribute gives END.value, so the checkbox sits at the end unless XML asks
            // for START.
            setCheckBoxPosition(
                CheckBoxPosition.of(
                    getInt(
                        R.styleable.AucPolicyAgreementLayout_aucCheckBoxPosition,
                        CheckBoxPosition.END.value
                    )
                )
            )
            // Recycled only after every read, because the TypedArray must not be used once it is
            // returned to the pool.
            recycle()
        }
    }

    /**
     * Clones the current constraints first, so sizes and vertical links from the layout survive
     * and only the horizontal links change. With START, the guideline sits 56dp from the left
     * edge: the checkbox spans parent start to guideline, and the description spans guideline to
     * parent end. END mirrors this from the right edge.
     */
    fun setCheckBoxPosition(position: CheckBoxPosition) {
        when (position) {
            CheckBoxPosition.START -> ConstraintSet().also { set ->
                set.clone(this@AucPolicyAgreementLayout)
                set.setGuidelineBegin(guideline.id, getDpInt(56))
                set.connect(checkbox.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(checkbox.id, ConstraintSet.END, guideline.id, ConstraintSet.START)
                set.connect(description.id, ConstraintSet.START, guideline.id, ConstraintSet.END)
                set.connect(description.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                set.applyTo(this@AucPolicyAgreementLayout)
            }
            CheckBoxPosition.END -> ConstraintSet().also { set ->
                set.clone(this@AucPolicyAgreementLayout)
                set.setGuidelineEnd(guideline.id, getDpInt(56))
                set.connect(checkbox.id, ConstraintSet.START, guideline.id, ConstraintSet.END)
                set.connect(checkbox.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                set.connect(description.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(description.id, ConstraintSet.END, guideline.id, ConstraintSet.START)
                set.applyTo(this@AucPolicyAgreementLayout)
            }
        }
    }
}
