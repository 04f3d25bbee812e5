/*
 * Shows text with a line drawn through it. Each of the three constructors ORs the strike-through
 * flag into the paint flags the superclass set up, so the other flags stay intact whichever
 * constructor is used.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ShpStrikeoutTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        this.setPaintFlags(this.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setPaintFlags(this.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.setPaintFlags(this.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
    }
}
