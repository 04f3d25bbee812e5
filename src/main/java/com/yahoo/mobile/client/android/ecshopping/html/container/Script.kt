/*
 * HtmlContainer subclass that sets its tag to "script" on construction.
 */
package com.yahoo.mobile.client.android.ecshopping.html.container

import com.yahoo.mobile.client.android.ecshopping.html.HtmlContainer

class Script : HtmlContainer() {
    init { tag = "script" }
}
