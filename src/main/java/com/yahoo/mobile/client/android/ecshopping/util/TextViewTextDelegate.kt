/*
 * Property delegate that starts from the TextView's current text and writes each newly assigned
 * value, null included, back to that view.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.widget.TextView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TextViewTextDelegate(textView: TextView) : ObservableProperty<CharSequence?>(textView.text) {

    override fun afterChange(property: KProperty<*>, oldValue: CharSequence?, newValue: CharSequence?) {
        textView.text = newValue
    }

    private val textView: TextView = textView
}
