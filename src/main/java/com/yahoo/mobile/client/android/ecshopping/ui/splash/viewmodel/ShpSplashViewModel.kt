/*
 * A splash ViewModel that only exposes a tracker. It creates a new ShpSplashTracker unless one is
 * passed to the constructor.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.splash.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.splash.tracking.ShpSplashTracker

class ShpSplashViewModel(val tracker: ShpSplashTracker = ShpSplashTracker()) : ViewModel()
