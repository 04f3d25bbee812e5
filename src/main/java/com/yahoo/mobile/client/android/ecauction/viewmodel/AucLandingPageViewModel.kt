/*
 * Declares an empty view model with no state or behavior.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel

class AucLandingPageViewModel: ViewModel() {
}
