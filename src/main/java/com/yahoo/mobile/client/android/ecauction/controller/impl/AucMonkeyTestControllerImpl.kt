package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.ActivityManager
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.controller.AucMonkeyTestController
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

/**
 * An AucMonkeyTest controller controls monkey test used by
 * "adb shell monkey..." command line.
 * Auction monkey test is hidden login - [AucAccountManager.mockLogin].
 *
 */
@StabilityInferred(parameters = 1)
class AucMonkeyTestControllerImpl : AucMonkeyTestController {
    /**
     * isUserAMonkey is true only while the monkey tool drives the device. Only then is the account
     * manager switched to mock data and mock login, so normal runs keep real accounts.
     */
    override fun setupMonkeyTest() {
        // this is to turn on AucMockLogin for monkey test
        if (ActivityManager.isUserAMonkey()) {
            AucAccountManager.getInstance().usingMockData = true
            AucAccountManager.getInstance().mockLogin = true
        }
    }
}
