/*
 * Property delegate that starts from the image view's current url and calls loadURL with each
 * newly assigned value, null included.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class URLImageViewUrlDelegate(urlImageView: URLImageView) : ObservableProperty<String?>(urlImageView.url) {

    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        urlImageView.loadURL(newValue)
    }

    private val urlImageView: URLImageView = urlImageView
}
