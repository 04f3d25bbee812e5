/*
 * Base node that holds the tag name and attribute text its subclasses render.
 */
package com.yahoo.mobile.client.android.ecshopping.html

abstract class HtmlElement {
    protected var tag: String? = null
    protected var attr = ""
}
