/*
 * Opens the booth settings web page when invoked as a click callback, handing a new web page
 * fragment to the view model's event listener to show.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.fragments.AucImageAccessibleWebPageFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * ブース設定のWebページを開くアクション
 */
internal class BoothSettingFunctionItemAction(
    private val storeStringRes: Int,
    private val model: AucMyAuctionManagementViewModel
) : (String?) -> Unit {
    /**
     * The url argument is ignored; the page address always comes from
     * AucEndpointManager.getBoothSettingUrl().
     */
    override fun invoke(url: String?): Unit =
        model.eventListener.showFragment(
            fragment = AucImageAccessibleWebPageFragment.newInstance(
                url = AucEndpointManager.getBoothSettingUrl(),
                title = string(storeStringRes)
            )
        )
}
