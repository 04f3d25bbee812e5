package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet

/**
 * The over-scrollable pager of the full-screen photo slide show: past the last photo it shows the
 * pull/release label of [ViewPager2OverScrollView], and the slide-show screen moves the whole view
 * when the photo is dragged down to close.
 */
class SlideShowViewPagerOverScrollView : ViewPager2OverScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
