/*
 * Iframe element rendered as an empty tag pair carrying width, height, src and extra attributes.
 */
package com.yahoo.mobile.client.android.ecshopping.html.tag

import com.yahoo.mobile.client.android.ecshopping.html.HtmlElement

class IFrame(width: String, height: String, src: String, attr: String?) : HtmlElement() {

    init {
        tag = "iframe"
        // Null extra attributes contribute an empty string.
        this.attr = "width=\"$width\" height=\"$height\" src=\"$src\" " + (attr ?: "")
    }

    override fun toString(): String {
        return buildString {
            append("<$tag $attr></$tag>")
        }
    }
}
