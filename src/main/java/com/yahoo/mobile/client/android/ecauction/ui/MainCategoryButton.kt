/*
 * Provides a tappable category tile that reads its id, title, icon and grid column from XML
 * attributes. It pads itself so that tiles in a row share the screen width evenly, and it can
 * slide up into place with an animation. Taps go to the navigation controller's top fragment,
 * captured at construction, if that fragment implements OnMainCategoryButtonClickListener.
 * startAnim moves the view from below the screen to its resting offset, and higher columns start
 * further down so the tiles arrive staggered.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainCategoryButtonBinding
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class MainCategoryButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attributeSet, defStyle) {

    private val binding: AucMainCategoryButtonBinding
    private lateinit var categoryId: String
    private lateinit var categoryTitle: String
    private var animColumn: Int = DEFAULT_ANIM_COLUMN
    private var animColumnNum: Int = DEFAULT_ANIM_COLUMN_NUM
    private var drawable: Drawable? = null
    private var currentFragment: Fragment? = null
    private var deltaY = 0

    init {
        binding = AucMainCategoryButtonBinding.inflate(LayoutInflater.from(context), this)
        // Captured only once. If the context is not a FragmentActivity or there is no top
        // fragment, taps are never forwarded.
        currentFragment = (context as? FragmentActivity)?.findNavigationController()?.topFragment

        context.obtainStyledAttributes(attributeSet, R.styleable.AucMainCategoryButton, 0, 0).apply {
            categoryId = getString(R.styleable.AucMainCategoryButton_auc_categoryId) ?: DEFAULT_CATEGORY_ID
            categoryTitle = getString(R.styleable.AucMainCategoryButton_auc_text) ?: ""
            animColumn = getInteger(R.styleable.AucMainCategoryButton_auc_animColumn, DEFAULT_ANIM_COLUMN)
            animColumnNum = getInteger(R.styleable.AucMainCategoryButton_auc_animColumnNum, DEFAULT_ANIM_COLUMN_NUM)
            drawable = getDrawable(R.styleable.AucMainCategoryButton_auc_mainCateBtnIcon)
            recycle()
        }

        binding.apply {
            // Uses the width of the layout's own icon, read before any auc_mainCateBtnIcon
            // drawable is applied below, so a custom icon does not change the spacing.
            val drawableWidth = ivCategory.drawable.intrinsicWidth
            val deviceWidth = DeviceUtils.deviceSize.x
            // Splits the spare width into animColumnNum + 1 gaps. For example, a 1080 px device
            // width, a 200 px icon and 3 columns give (1080 - 600) / 4 = 120.
            val defaultPadding = (deviceWidth - drawableWidth * animColumnNum) / (animColumnNum + 1)
            with(root) {
                // Columns are numbered from 1. The first and last columns get a full gap on the
                // screen edge and half a gap inside, and middle columns get half a gap on each
                // side, so two neighbours add up to one full gap. The default column 0 falls into
                // the else branch.
                when (animColumn) {
                    1 -> {
                        setPadding(defaultPadding, paddingTop, defaultPadding / 2, paddingBottom)
                    }
                    animColumnNum -> {
                        setPadding(defaultPadding / 2, paddingTop, defaultPadding, paddingBottom)
                    }
                    else -> {
                        setPadding(defaultPadding / 2, paddingTop, defaultPadding / 2, paddingBottom)
                    }
                }
            }
            with(tvCategory) {
                text = categoryTitle
            }
            drawable?.let {
                with(ivCategory) {
                    setImageDrawable(it)
                }
            }
        }

        isClickable = true
        // Read in the constructor before any layout, so top is still 0 here.
        deltaY = top
    }

    override fun performClick(): Boolean {
        (currentFragment as? OnMainCategoryButtonClickListener)?.let {
            it.onMainCategoryButtonClicked(this, categoryId, categoryTitle)
            return super.performClick()
        }
        return true
    }

    fun startAnim() {
        // The animation starts at screen height + deltaY + animColumn * 300 px and ends at deltaY.
        // For column 2 on a 1920 px tall screen with deltaY 0, it runs from 2520 to 0 over 1200
        // ms.
        val anim = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, (DeviceUtils.deviceSize.y + deltaY + animColumn * DELTA_COLUMN).toFloat(), deltaY.toFloat())
        anim.apply {
            duration = 1200
            start()
        }
    }

    interface OnMainCategoryButtonClickListener {
        fun onMainCategoryButtonClicked(view: MainCategoryButton, categoryId: String, categoryName: String)
    }

    companion object {
        private const val DEFAULT_CATEGORY_ID = "0"
        private const val DEFAULT_ANIM_COLUMN = 0
        private const val DEFAULT_ANIM_COLUMN_NUM = 3
        private const val DELTA_COLUMN = 300
    }
}
