/*
 * Sends the user of an activity to an account trap screen or to a region block screen, with the
 * activity's lifecycle and a local broadcast as triggers. onStateChanged registers this receiver
 * on start, drops it on stop and runs the check on each resume, and onReceive runs the same check
 * when the trap action arrives. The check uses the account manager's trap intent if there is one;
 * otherwise it looks for a GDPR block and asks the server for a region block, and either can open
 * the block screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.network.StoreApiRepository
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class AccountTrapHandler(activity: StoBaseActivity) : BroadcastReceiver(),
    LifecycleEventObserver {

    /**
     * Held weakly so the handler does not keep the activity alive; each method returns early once
     * the reference has been cleared.
     */
    private val activityRef = WeakReference<StoBaseActivity>(activity)

    private fun showRegionBlocker(blockUrl: String? = null) {
        val activity = activityRef.get() ?: return
        // Not opened from the block screen itself, so a repeated check there does not stack
        // another copy; the URL goes under the block_url key and may be null.
        if (activity.isValid() && activity !is StoBlockUserActivity) {
            val intent = StoBlockUserActivity.createIntent(
                activity,
                bundleOf("block_url" to blockUrl)
            )
            activity.startActivity(intent)
        }
    }

    private fun startTrapsActivityIfAvailable() {
        // Do not show traps in function test build type
        if (ECSuperEnvironment.buildType.isFunctionalTest()) {
            return
        }

        val activity = activityRef.get() ?: return
        if (!activity.isValid()) {
            return
        }

        // A trap intent wins outright: the GDPR and region checks below run only when the account
        // manager returns none.
        val intent: Intent? = StoAccountManager.getInstance().getTrapsIntent()
        if (intent == null) {
            if (StoFeatureControlUtils.isEnableEUBlocker()) {
                // Runs in the activity's lifecycle scope, so the GDPR lookup is cancelled with the
                // activity.
                activity.lifecycleScope.launch {
                    if (StoAccountManager.getInstance().isGDPR()) {
                        showRegionBlocker("https://static.example/page/gdpr-eu-block-app.html")
                    }
                }
            }

            // Waits until the activity is at least started, reads the cookies on the calling
            // dispatcher and moves only the network call to the IO dispatcher.
            activity.lifecycleScope.launchWhenStarted {
                val cookies = StoAccountManager.getInstance().getFullCookies()
                val response = withContext(Dispatchers.IO) {
                    StoreApiRepository.getRegionBlockCheck(cookies)
                }

                // A missing response, data or check ends the coroutine quietly, and a null block
                // flag counts as no block.
                val check = response?.data?.regionBlockCheck ?: return@launchWhenStarted
                if (check.block == true) {
                    showRegionBlocker(check.blockUrl)
                }
            }
        } else {
            activity.startActivity(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored.
        if ("com.quatador.mobile.phoenix.trap" == intent.action) {
            startTrapsActivityIfAvailable()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Paired with the stop branch, so trap broadcasts are received only while the activity
            // is started.
            Lifecycle.Event.ON_START -> {
                LocalBroadcastManager.getInstance(ECSuperEnvironment.context)
                    .registerReceiver(this, IntentFilter("com.quatador.mobile.phoenix.trap"))
            }
            Lifecycle.Event.ON_STOP -> {
                LocalBroadcastManager.getInstance(ECSuperEnvironment.context)
                    .unregisterReceiver(this)
            }
            // Checks again each time the activity returns to the front, which also covers a trap
            // broadcast sent while the receiver was unregistered.
            Lifecycle.Event.ON_RESUME -> {
                startTrapsActivityIfAvailable()
            }
            else -> {
            }
        }
    }

}
