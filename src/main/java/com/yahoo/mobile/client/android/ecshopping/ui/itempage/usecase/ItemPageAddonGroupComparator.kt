/*
 * Orders add-on products by ascending groupId. For example, groupIds 3 and 5 compare as 3 - 5 =
 * -2, so 3 comes first.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct

internal object ItemPageAddonGroupComparator : Comparator<ShpItemPageAddonProduct> {
    override fun compare(product1: ShpItemPageAddonProduct, product2: ShpItemPageAddonProduct): Int =
        product1.groupId - product2.groupId
}
