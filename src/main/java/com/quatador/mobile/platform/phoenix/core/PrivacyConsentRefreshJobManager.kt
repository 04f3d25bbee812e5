package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.AppAuthenticatorHelper.PreferenceStore
import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Schedules or cancels the periodic privacy consent refresh job
 * depending on the app config, whenever experiments are loaded
 * */
@OpenForTesting
open class PrivacyConsentRefreshJobManager(context: Context) {

    /**
     * For the refresh job one single thread executor is good enough for us
     */
    lateinit var executor: ExecutorService

    /**
     * Open so tests can substitute it. Resolving the returned future with get() blocks, so that is
     * done on the executor and not on the calling thread.
     */
    open fun getExistingWorkInfos(
        context: Context,
        uniqueWorkName: String
    ): ListenableFuture<List<WorkInfo>> {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName)
    }

    /**
     * The job runs only while a network is connected, and the period comes from the feature config
     * in hours. The tag equals the unique work name.
     */
    private fun buildPeriodicRequest(context: Context, uniqueWorkName: String): PeriodicWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        return PeriodicWorkRequest.Builder(
            PrivacyConsentRefreshWorker::class.java,
            // get the refresh interval in hours
            PhoenixRemoteConfigManager.getInstance(context).privacyConsentRefreshPeriod,
            TimeUnit.HOURS
        ).setConstraints(constraints)
            .addTag(uniqueWorkName)
            .build()
    }

    /**
     * Whether the background refresh is enabled in the app config
     * */
    private fun isBackgroundRefreshEnabled(context: Context) =
        ConfigManager.getInstance(context).getAppConfig().getLatestBoolean("oath_privacy_consent_background_refresh_enable")

    /**
     * Preconditions when we can enqueue/schedule the background job
     * 1. when there is no job that is executed before
     * OR
     * 2. when job is explicitly cancelled
     * OR
     * 3. when previously registered job had its interval changed
     * */
    private fun enqueueRefreshJob(context: Context, uniqueWorkName: String, existingJobWorkInfo: List<WorkInfo>) {
        // This defaults to 0 when nothing has been stored yet, so the first run with any nonzero
        // interval counts as a change. For example, stored 0 and current 24 means the job is
        // enqueued and 24 is saved.
        var previousRegisteredJobIntervalInHours = PreferenceStore.getLong(context, "consent_refresh_periodic_job_previous_interval_in_hours", 0L)
        var currentJobIntervalInHours = PhoenixRemoteConfigManager.getInstance(context).privacyConsentRefreshPeriod
        // isNullOrEmpty short-circuits, so element 0 is read only from a non-empty list. Only the
        // first WorkInfo's state is looked at.
        if (existingJobWorkInfo.isNullOrEmpty() ||
            (WorkInfo.State.CANCELLED == existingJobWorkInfo[0].state) ||
            previousRegisteredJobIntervalInHours != currentJobIntervalInHours
        ) {
            // REPLACE cancels whatever is registered under this name and enqueues this request, so
            // a new interval takes effect.
            val request = buildPeriodicRequest(context, uniqueWorkName)
            // create a new job/replace the existing job with new attributes
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, request)
            // The interval is stored only after enqueueing, so a new value is recorded only once a
            // job with that period has been requested.
            if (previousRegisteredJobIntervalInHours != currentJobIntervalInHours) {
                // put/update the interval for next time
                PreferenceStore.putLong(context, "consent_refresh_periodic_job_previous_interval_in_hours", currentJobIntervalInHours)
            }

            AnalyticsLogger.getInstance().logEvent("phnx_consent_refresh_job_scheduled_success", null)
        }
    }

    /**
     * below method do i/o operation so lets have it out of main thread
     * */
    open fun scheduleConsentRefreshIfEnabled(context: Context) {
        // The unique name is the prefix followed by the application package name.
        val uniqueWorkName = JOB_NAME_PREFIX + context.applicationContext.packageName
        // work manager api returns the future work and in App thread we do not want to/cannot to do this except in bg thread
        val existingWorkInfos = getExistingWorkInfos(context, uniqueWorkName)
        // find what jobs are enqueued/scheduled
        try {
            // use executor to enqueue job to avoid block the app thread
            existingWorkInfos?.addListener({
                // The config flag is read each time the listener runs, so toggling it takes effect
                // on the next experiments load.
                if (isBackgroundRefreshEnabled(context)) {
                    enqueueRefreshJob(context, uniqueWorkName, existingWorkInfos.get())
                } else {
                    // cancel the job when the feature is disabled via config
                    var existingJobWorkInfoList = existingWorkInfos?.get()
                    // cancelUniqueWork is called only when some work is registered under this
                    // name.
                    if (!existingJobWorkInfoList.isNullOrEmpty()) {
                        WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
                    }
                }
            }, executor)
        } catch (e: SQLiteDiskIOException) {
            // The exception message may be null, hence the nullable value type.
            val params = HashMap<String, Any?>()
            params["p_msg"] = e.message
            AnalyticsLogger.getInstance().logEvent("phnx_consent_refresh_job_scheduled_failure", params)
        }
    }

    companion object {
        private const val JOB_NAME_PREFIX = "privacy_consent_refresh_"
    }

    init {
        // A single thread runs listener callbacks one at a time, so overlapping loads cannot
        // interleave their enqueue and interval writes.
        executor = Executors.newSingleThreadExecutor()
        ConfigManager.getInstance(context).registerListener(object : ConfigManagerEventListener {
            override fun onError(error: ConfigManagerError) {

            }

            override fun onLoadExperiments() {
                // WorkManager.getInstance throws when WorkManager is not initialized, so this
                // check comes before any scheduling.
                if (WorkManager.isInitialized()) {
                    scheduleConsentRefreshIfEnabled(context)
                }
            }

            override fun onSetupFinished() {
            }
        })
    }
}
