/*
 * Applied to an action bar controller state, this object makes the home button visible.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerState

private object AdjustActionBarStyle : (ActionBarControllerState) -> Unit {
    override fun invoke(state: ActionBarControllerState) {
        state.homeButtonVisible = true
    }
}
