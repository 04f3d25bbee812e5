package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper

import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration

/**
 * AIMagazine All Colors item click listener implementation.
 * This listens to list item singleClick event to dismiss All Colors fragment and return result
 */
class AllColorsItemClickListener(private val controller: ShpAiMagazineAllColorsDialogController) :
    OnViewHolderClickListener {
    override fun onClicked(event: ViewHolderEvent) {
        // The dialog is dismissed first, even when the item data is not a
        // ShpAiMagazineColorUIModel; in that case no result is delivered.
        controller.allColorsDialog?.dismiss()
        val shpAiMagazineColorUIModel =
            event.holder.configuration.data as? ShpAiMagazineColorUIModel
        shpAiMagazineColorUIModel?.let { selectedItem ->
            controller.onColorClickedCallback?.invoke(selectedItem)
        }
    }
}
