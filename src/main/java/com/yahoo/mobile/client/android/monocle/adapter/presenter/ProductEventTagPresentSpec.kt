/*
 * Wraps the style of an item's event tag; null means no tag.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductEventTagPresentSpec(
    val tagSpec: TagSpec? = null
)
