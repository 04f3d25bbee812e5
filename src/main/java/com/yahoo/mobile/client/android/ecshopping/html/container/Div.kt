package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

/**
 * Block in a HTML body.
 *
 * @property tag   Should be set to "div".
 * @property attr  Should be in format `class="className"` or `id="${id}"`.
 */
class Div() : HtmlContainer() {

    init { tag = "div" }

    /**
     * Constructor with className
     *
     * @param[className]  - Name of the class to be used.
     */
    constructor(className: String): this() {
        attr = "class=\"$className\""
    }

    /**
     * Appends to attr, separated by a space; Div("a").id("b") gives `class="a" id="b"`.
     */
    fun id(id: String): Div {
        if (attr.isNotEmpty()) {
            attr += " "
        }
        attr += "id=\"$id\""

        return this
    }
}
