/*
 * Declares an empty ViewModel with no state or behaviour of its own.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel

class LandingPageViewModel: ViewModel() {

}
