/*
 * Reconfigures process-wide state whenever a store or auction activity is created or started. It
 * sets the theme, the Monocle app property, the TDS property and the matching chat core listener.
 * Theme and Monocle are written synchronously. TDS setup and listener registration run in a
 * coroutine launched on the main dispatcher, so they may complete after the lifecycle callback
 * returns. Only the created and started callbacks act.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PropertySwitcher : Application.ActivityLifecycleCallbacks {

    private fun switchToAuctionProperty() {
        ThemeManager.themeResId = R.style.AucPhoenixCustomTheme
        MonocleEnvironment.setAppProperty(MNCAppProperty.Auction)
        // Inside the coroutine, setProperty runs before registerCoreListener, so the listener is
        // registered after TDS holds the auction property.
        MainScope().launch {
            TDSEnvironment.setProperty(
                TDSEnvironment.Country.TW,
                TDSEnvironment.Property.AUCTION
            )
            AucTripleDotsUtils.registerCoreListener()
        }
    }

    private fun switchToStoreProperty() {
        ThemeManager.themeResId = R.style.StoPhoenixCustomTheme
        MonocleEnvironment.setAppProperty(MNCAppProperty.Store)
        // Same order as the auction branch, with the store property and the store chat listener.
        MainScope().launch {
            TDSEnvironment.setProperty(
                TDSEnvironment.Country.TW,
                TDSEnvironment.Property.STORE
            )
            StoChatUtils.registerCoreListener()
        }
    }

    /**
     * ECStoreActivity is tested before ECAuctionActivity. Any other activity leaves the current
     * property unchanged.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ECStoreActivity) {
            switchToStoreProperty()
        } else if (activity is ECAuctionActivity) {
            switchToAuctionProperty()
        }
    }

    /**
     * Repeating the switch on start reapplies the property when the user returns to an activity.
     * For example, going back from an auction screen to a store screen restores the store theme
     * and TDS property.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity is ECStoreActivity) {
            switchToStoreProperty()
        } else if (activity is ECAuctionActivity) {
            switchToAuctionProperty()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityPreStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
