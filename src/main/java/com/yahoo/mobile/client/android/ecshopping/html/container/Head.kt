package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

/**
 * Head component of an HTML document.
 *
 * To use:
 * ```
 * head = Head().
 *              addElement(tag: tag1).
 *              addElement(tag: tag2).
 * ```
 *
 * @property tag   Should be set to "head".
 *
 */
class Head : HtmlContainer() {
    /**
     * The tag is fixed at construction, so every Head uses "head" as its tag.
     */
    init { tag = "head" }
}
