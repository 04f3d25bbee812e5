/*
 * A property delegate that starts from the TextView's current text and writes every newly assigned
 * value back into that view.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.widget.TextView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ShpTextViewTextDelegate(private val textView: TextView) :
    ObservableProperty<CharSequence?>(textView.text) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: CharSequence?,
        newValue: CharSequence?
    ) {
        textView.text = newValue
    }
}
