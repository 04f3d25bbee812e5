/*
 * Plain mutable holder for lists of variant, spec, add-on, bundle add-on and gift ids, plus an
 * Int-to-Int gift spec map; each stays null until assigned.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

import java.util.HashMap

class ShpAddProductInfo {
    var variantsList: List<Int>? = null
    var specList: List<Int>? = null
    var addonList: List<String>? = null
    var bundleAddonList: List<String>? = null
    var giftList: List<Int>? = null
    var selectedGiftList: List<Int>? = null
    var giftSpecMap: HashMap<Int, Int>? = null
}
