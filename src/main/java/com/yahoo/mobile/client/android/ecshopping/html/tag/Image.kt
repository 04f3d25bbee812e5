package com.yahoo.mobile.client.android.ecshopping.html.tag

import com.yahoo.mobile.client.android.ecshopping.html.HtmlElement

/**
 * Image in a HTML body.
 *
 * @property tag   Should be set to "img".
 * @property attr  Should be in format `class="className"`.
 * @property src   Image URL.
 */
class Image(private val src: String) : HtmlElement() {

    init { tag = "img" }

    /**
     * Appends a class attribute, separated by a space when attr already has content.
     */
    fun className(className: String): Image {
        if (attr.isNotEmpty()) {
            attr += " "
        }
        attr += "class=\"$className\""
        return this
    }

    override fun toString(): String {
        // The leading space is added only when attr is non-empty, e.g. `<img class="c"
        // src="x.png">`.
        val attrString = if (attr.isEmpty()) "" else (" " + attr)
        return "<$tag$attrString src=\"$src\">"
    }
}
