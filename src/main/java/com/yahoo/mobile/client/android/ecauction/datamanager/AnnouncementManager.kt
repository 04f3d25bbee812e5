/*
 * Decides whether the given activity must route to a block page, a maintenance page, or neither.
 * One coroutine job is kept in a shared field. Each new start cancels the previous job, and clear
 * cancels it too. The check combines maintenance data, a GDPR flag and a region-block response
 * into one triple. It then routes in this order: block, then the maintenance window, otherwise
 * finishing whichever announcement or maintenance screen is showing. A debug preference skips the
 * network and shows test maintenance.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.activity.AucAnnouncementActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.activity.MaintenanceActivity
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.RegionBlockCheckResponse
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@StabilityInferred(parameters = 0)
object AnnouncementManager {
    /**
     * Holds the running check so only one runs at a time; it is replaced on each start and set to
     * null by clear.
     */
    private var job: Job? = null

    /**
     * Returns early on the maintenance screen so another copy is not stacked on top of it.
     */
    private fun executeShowMaintenance(activity: AppCompatActivity, maintenance: ECSuperMaintenance) {
        // Already showing the maintenance page
        if (activity is MaintenanceActivity) {
            return
        }

        activity.startActivity(
            MaintenanceActivity.createIntent(
                activity,
                ECSuperProperty.Auction,
                maintenance.title,
                maintenance.desc
            )
        )
    }

    /**
     * flowOn moves the single network call to the IO dispatcher while collection stays in the
     * lifecycle scope.
     */
    private suspend fun getRegionBlockCheck(): Flow<RegionBlockCheckResponse?> =
        flow {
            emit(ApiClient.getRegionBlockCheck())
        }.flowOn(Dispatchers.IO)

    private suspend fun getSystemMaintenance(): Flow<ECSuperMaintenance> =
        flow {
            emit(ApiClient.getMaintenance())
        }.flowOn(Dispatchers.IO)

    private suspend fun isGDPR(): Flow<Boolean> =
        flow {
            // With the EU block feature off, this emits false without asking the account manager,
            // so GDPR can never block.
            if (!FeatureControlUtils.isEnableBlockEU) {
                emit(false)
                return@flow
            }
            emit(AucAccountManager.getInstance().isGDPR())
        }

    fun clear() {
        job?.also {
            it.cancel()
            job = null
        }
    }

    fun startAnnouncementActivityIfNeeded(activity: AppCompatActivity) {
        // Cancelling first stops an earlier activity's coroutine from navigating after a newer
        // check starts. The new job belongs to this activity's lifecycleScope and ends when the
        // activity is destroyed.
        job?.cancel()
        job = activity.lifecycleScope.launch {
            if (PreferenceUtil.isEnableDebugShowMaintenance(ECSuperProperty.Auction)) {
                executeShowMaintenance(activity, DevtoolProvider.getTestMaintenance(ECSuperProperty.Auction))
                return@launch
            }

            // combine emits only after all three flows have produced a value. If one throws, catch
            // prints the error and the flow ends without routing.
            val isShowFlow = combine(
                getSystemMaintenance(),
                isGDPR(),
                getRegionBlockCheck()
            ) { maintenance: ECSuperMaintenance, isGDPR: Boolean, response: RegionBlockCheckResponse? ->
                val regionBlockUrl = response?.data?.regionBlockCheck
                    ?.takeIf { it.block == true }
                    ?.blockUrl
                Triple(maintenance, isGDPR, regionBlockUrl)
            }
                .catch { it.printStackTrace() }

            isShowFlow.collect { (maintenance, isGDPR, regionBlockUrl) ->
                // 1. Check if we have to navigate to the announcement
                if (isGDPR || !regionBlockUrl.isNullOrBlank()) {
                    // Region/GDPR block - blocking the app
                    if (activity !is AucAnnouncementActivity) {
                        val intent = Intent(activity, AucAnnouncementActivity::class.java)
                        intent.putExtra("ARG_REGION_BLOCK_URL", regionBlockUrl)
                        activity.startActivity(intent)
                    }
                    return@collect
                }

                // 2. Check if in maintenance hours
                val startTime = maintenance.startTime
                val endTime = maintenance.endTime
                val currentTime = ECSuperTimeUtils.getCurrentTime()
                // Both ends are inclusive: with start 100 and end 200, current 200 shows
                // maintenance and 201 falls to the else branch.
                if (startTime <= currentTime && currentTime <= endTime) {
                    executeShowMaintenance(activity, maintenance)
                } else {
                    // 3. No maintenance, no region block - exit page
                    (activity as? AucAnnouncementActivity)?.finish()
                    (activity as? MaintenanceActivity)?.finish()
                }
            }
        }
    }
}
