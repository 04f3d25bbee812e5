/*
 * Copies the add-on choices and total price reported by the add-ons fragment into the given add-on
 * model.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductAddonsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon

class ShpItemPageAddonListener(
    private val addon: ShpItemPageAddon
) : ShpProductAddonsFragment.OnAddonsFragmentListener {
    override fun onAddonsChanged(addonIdList: List<String>, totalPrice: Int) {
        addon.addSelected(addonIdList)
        // The total is kept only if selectedAddons is non-null after addSelected; otherwise it is
        // dropped.
        addon.selectedAddons?.totalPrice = totalPrice
    }
}
