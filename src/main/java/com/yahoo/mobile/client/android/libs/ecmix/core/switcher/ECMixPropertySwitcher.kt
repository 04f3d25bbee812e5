/*
 * Lifecycle callbacks that re-point app-wide state whenever a shopping or auction activity is
 * created or started. Each switch sets the theme and the Monocle app property for that property,
 * then launches a notification on a main-thread coroutine scope. Because both creation and every
 * start trigger the switch, returning to an activity re-applies its property after another one
 * changed it. Activities of any other type are ignored.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.yahoo.mobile.client.android.ecauction.activity.AucBaseActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatUtils
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperActivityLifecycleCallbacks
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

 class ECMixPropertySwitcher : ECSuperActivityLifecycleCallbacks() {
    private val mainScope = MainScope()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        when (activity) {
            is ECShoppingActivity -> switchToShoppingProperty(activity)
            is AucBaseActivity -> switchToAuctionProperty()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        when (activity) {
            is ECShoppingActivity -> switchToShoppingProperty(activity)
            is AucBaseActivity -> switchToAuctionProperty()
        }
    }

    private fun switchToAuctionProperty() {
        // Auction assigns a fixed theme resource directly, whereas Shopping syncs its theme from
        // the activity's context.
        ThemeManager.themeResId = R.style.AucPhoenixCustomTheme
        MonocleEnvironment.setAppProperty(MNCAppProperty.Auction)
        mainScope.launch {
            AucTripleDotsUtils.notifyPropertyChanged()
        }
    }

    private fun switchToShoppingProperty(activity: Context) {
        ShpThemeManager.syncPhoenixStyle(activity)
        MonocleEnvironment.setAppProperty(MNCAppProperty.Sas)
        // For Shopping, chat is notified of the change only when the config reports chat as
        // enabled.
        mainScope.launch {
            if (ShpConfigManager.isEnableChat()) {
                ShpChatUtils.notifyPropertyChanged()
            }
        }
    }
}
