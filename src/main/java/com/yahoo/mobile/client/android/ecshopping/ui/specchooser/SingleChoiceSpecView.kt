package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * CheckBox for single choice spec selection.
 *
 * [isChecked] is true if it's been selected, otherwise is false.
 */
class SingleChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : SpecChooserCheckBox(context, attrs, defStyleAttr), SpecView
