/*
 * Open base argument holding the product id, plus an optional coServerName that can be set later.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

open class ShpItemPageArgument(val productId: String, var coServerName: String? = null)
