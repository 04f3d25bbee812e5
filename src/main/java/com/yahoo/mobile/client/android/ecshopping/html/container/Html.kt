package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

/**
 * Whole HTML document.
 *
 * To use:
 * ```
 * html = Html().
 *          addElement(tag1).
 *          addElement(tag2)
 * ```
 *
 * @property tag   Should be set to "html".
 *
 */
class Html : HtmlContainer() {
    /**
     * The tag is fixed at construction, so Html always uses "html".
     */
    init { tag = "html" }
}
