/*
 * A suspend extension that initializes the crash manager for this application with the Flurry API
 * key.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

internal suspend fun Application.initCrashManager() {
    YCrashManager.initialize(this, ECSuperEnvironment.flurryApiKey)
}
