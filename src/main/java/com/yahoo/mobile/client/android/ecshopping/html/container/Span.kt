package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

/**
 * Text in a HTML body.
 *
 * @property tag   Should be set to "span".
 * @property attr  Should be in format `class="className"` or `id="${id}"`.
 */
class Span() : HtmlContainer() {

    init { tag = "span" }

    /**
     * Constructor with className
     *
     * @param[className]  - Name of the class to be used.
     */
    constructor(className: String): this() {
        // Replaces any attr, so className must come before any id() call.
        attr = "class=\"$className\""
    }


    /**
     * Appends to attr, separated by a space; Span("a").id("b") gives `class="a" id="b"`.
     */
    fun id(id: String): Span {
        if (attr.isNotEmpty()) {
            attr += " "
        }
        attr += "id=\"$id\""

        return this
    }
}
