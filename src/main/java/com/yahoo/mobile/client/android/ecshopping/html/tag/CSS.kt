package com.yahoo.mobile.client.android.ecshopping.html.tag

import com.yahoo.mobile.client.android.ecshopping.html.HtmlElement

/**
 * One rule inside a style container: renders `selector{declarations}`.
 *
 * @param[selector] - The selector the rule applies to.
 * @param[declarations] - The declarations, written as they appear between the braces.
 */
class CSS(private val selector: String, private val declarations: String) : HtmlElement() {

    override fun toString(): String {
        return "$selector{$declarations}"
    }
}
