/*
 * A MaterialCheckBox whose toggle flips isChecked. Any press that lands while the box is disabled
 * is reported to an optional listener before the usual touch handling runs.
 */
package com.yahoo.mobile.client.android.ecauction.ui.specchooser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.R
import com.google.android.material.checkbox.MaterialCheckBox

class AucSpecChooserCheckBox @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? =  null,
  defStyleAttr: Int = R.attr.checkboxStyle,
) : MaterialCheckBox(context, attrs, defStyleAttr) {

  var onDisableClickListener: OnDisableClickListener? = null

  override fun toggle() {
    isChecked = !isChecked
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // This fires only on ACTION_DOWN, so one press gives one callback rather than one per move or
    // up event. A null listener is skipped.
    if (event.action == MotionEvent.ACTION_DOWN && !isEnabled) {
      onDisableClickListener?.onDisableClick(this)
    }
    return super.onTouchEvent(event)
  }
}
