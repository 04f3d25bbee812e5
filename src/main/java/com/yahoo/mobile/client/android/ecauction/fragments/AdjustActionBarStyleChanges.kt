/*
 * Holds an action bar state extension that turns off light status bar appearance.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerState

internal val adjustActionBarStyleChanges: ActionBarControllerState.() -> Unit = {
    setAppearanceLightStatusBars(false)
}
