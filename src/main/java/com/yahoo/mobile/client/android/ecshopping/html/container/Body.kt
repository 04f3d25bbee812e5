package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

/**
 * Body component of an HTML document.
 *
 * To use:
 * ```
 * body = Body().
 *              addElement(tag: tag1).
 *              addElement(tag: tag2).
 * ```
 *
 * @property tag   Should be set to "body".
 *
 */
class Body : HtmlContainer() {
    /**
     * The tag is fixed at construction, so every Body uses "body" as its tag.
     */
    init { tag = "body" }
}
