/*
 * HtmlContainer subclass that sets its tag to "style" on construction.
 */
package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

class Style : HtmlContainer() {
    init { tag = "style" }
}
