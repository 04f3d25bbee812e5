/*
 * Holds no state; it is a bare view model for the host player.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel

class AucLivePlayerForHostViewModel : ViewModel()
