/*
 * Holds a ShpPreferenceTracker, creating one unless one is passed to the constructor.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.settings.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecshopping.ui.settings.tracking.ShpPreferenceTracker

class ShpPreferenceViewModel(
    val tracker: ShpPreferenceTracker = ShpPreferenceTracker()
) : ViewModel() {

}
