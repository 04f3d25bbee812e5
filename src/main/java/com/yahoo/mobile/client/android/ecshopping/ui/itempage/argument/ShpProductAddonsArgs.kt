/*
 * Wraps a fixed list of addon products so it can be passed as one argument.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct

class ShpProductAddonsArgs(val addonList: List<ShpItemPageAddonProduct>)
