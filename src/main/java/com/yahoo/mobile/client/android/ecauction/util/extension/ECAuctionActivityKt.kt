/*
 * Runs a periodic online-tracking task for an ECAuctionActivity. Start launches a coroutine in the
 * activity's lifecycle scope that waits until the activity is started and then ticks every three
 * minutes. On each tick, for a logged-in user with an active account, it updates the last-accessed
 * timestamp and sends a YDHT log. The job is kept in one file-level variable, and stop cancels it
 * and clears the reference.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import android.os.Build
import android.provider.Settings
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECYDHTData
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.threeten.bp.Duration

private var insertYDHTLogJob: Job? = null
/**
 * Three minutes, 180000 ms.
 */
private val periodicInterval = Duration.ofMinutes(3).toMillis()

fun ECAuctionActivity.startUserOnlineTrackingTask() {
    // init device identifier for ydht
    val deviceUniqueIdentifier = Settings.Secure.getString(
        applicationContext.contentResolver,
        Settings.Secure.ANDROID_ID
    )

    insertYDHTLogJob = lifecycleScope.launch {
        // wait until the activity is started
        lifecycle.withStarted {}

        // tracking for ydht
        tickerFlow(periodicInterval)
            .flowOn(Dispatchers.Default)
            .collect {
                if (AucAccountManager.getInstance().isNotLogin()) {
                    return@collect
                }

                val activeAccount = AucAccountManager.getInstance().getActiveAccount() ?: return@collect

                // Failures are swallowed so that one failed request doesn't end the collection and
                // later ticks keep running.
                runCatching {
                    ApiClient.putLastAccessedTs()
                }

                val ydhtLogBody = ECYDHTData().apply {
                    yuid = activeAccount.yid
                    osVersion = Build.VERSION.RELEASE
                    deviceBrand = Build.MANUFACTURER
                    deviceModel = Build.MODEL
                    identifer = deviceUniqueIdentifier
                    sessionStartDate = ECSuperTimeUtils.getCurrentTime()
                }

                runCatching {
                    ApiClient.insertYDHTLog(ydhtLogBody)
                }
            }
    }
}

fun ECAuctionActivity.stopUserOnlineTrackingTask() {
    insertYDHTLogJob?.let {
        it.cancel()
        insertYDHTLogJob = null
    }
}
