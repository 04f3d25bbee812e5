package com.yahoo.mobile.client.android.ecauction.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * A [LeadingMarginSpan] that leaves the first line unindented and indents every
 * following line by a fixed [margin]. Nothing is drawn in the margin.
 */
class ProductSpecMarginSpan(
  private val margin: Int,
) : LeadingMarginSpan {

  /**
   * The first line of each paragraph starts at 0. Every later line is shifted by margin pixels.
   */
  override fun getLeadingMargin(first: Boolean): Int {
    return if (first) 0 else margin
  }

  /**
   * The empty body reserves space only; nothing is painted in the margin.
   */
  override fun drawLeadingMargin(
    c: Canvas?,
    p: Paint?,
    x: Int,
    dir: Int,
    top: Int,
    baseline: Int,
    bottom: Int,
    text: CharSequence?,
    start: Int,
    end: Int,
    first: Boolean,
    layout: Layout?,
  ) {
  }
}
