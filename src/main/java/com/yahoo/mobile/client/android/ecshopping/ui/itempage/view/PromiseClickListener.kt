/*
 * Handles a tap on a promise row: it opens the row's target fragment and closes the fragment's
 * bottom sheet.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpPromiseAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent

private class PromiseClickListener(
    private val fragment: ShpItemPageFragment
) : OnViewHolderClickListener {
    override fun onClicked(event: ViewHolderEvent) {
        // Any missing piece (wrong holder type, untagged row, no open sheet, no target) silently
        // ignores the tap.
        val holder = event.holder as? ShpPromiseAdapter.PromiseViewHolder ?: return
        val item = holder.itemView.tag as? ShpItemPagePromise ?: return
        val bottomSheetDialog = fragment.bottomSheetDialog ?: return
        val shpFragment = item.targetFragment ?: return

        // Navigation happens first, then the sheet closes.
        fragment.pushFragment(shpFragment)
        bottomSheetDialog.dismiss()
    }
}
