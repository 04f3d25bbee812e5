/*
 * Spec chooser checkbox that ShpSingleChoiceSpecGroup creates and manages, defaulting to the
 * appcompat checkboxStyle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet

class ShpSingleChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : ShpSpecChooserCheckBox(context, attrs, defStyleAttr), ShpSpecView
