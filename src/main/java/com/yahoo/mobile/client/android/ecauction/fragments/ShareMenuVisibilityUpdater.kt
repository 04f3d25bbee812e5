/*
 * Hides the share menu item when the sharing info has empty content and shows it otherwise.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.MenuItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel

internal class ShareMenuVisibilityUpdater(
    private val menuItem: MenuItem
) : (AucSharingInfoUiModel) -> Unit {

    override fun invoke(it: AucSharingInfoUiModel) {
        menuItem.isVisible = it.content.isNotEmpty()
    }
}
