/*
 * Keeps a view pager square by setting its height to the width it resolves from the width spec.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class ShpSquareViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShpViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val defaultSize = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // Children keep the measurements made by super; only this view's size changes, so an exact
        // 1080px width gives 1080x1080.
        setMeasuredDimension(defaultSize, defaultSize)
    }
}
