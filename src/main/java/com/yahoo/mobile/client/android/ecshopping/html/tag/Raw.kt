package com.yahoo.mobile.client.android.ecshopping.html.tag

import com.yahoo.mobile.client.android.ecshopping.html.HtmlElement

/**
 * Text or markup written into the page as it is, without escaping.
 */
class Raw(private val content: String) : HtmlElement() {

    override fun toString(): String {
        return content
    }
}
