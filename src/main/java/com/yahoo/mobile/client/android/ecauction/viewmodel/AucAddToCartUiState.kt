/*
 * Models the add-to-cart request lifecycle as Loading, Success or Error states, each carrying the
 * action type that started it so observers can react to each action.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView.ActionType

sealed class AucAddToCartUiState(val actionType: ActionType) {
    class Loading(actionType: ActionType) : AucAddToCartUiState(actionType)
    class Success(val screenName: String?, actionType: ActionType) : AucAddToCartUiState(actionType)
    class Error(
        val throwable: Throwable,
        val screenName: String?,
        val listingItem: AucListingItem,
        actionType: ActionType
    ) : AucAddToCartUiState(actionType)
}
