package com.yahoo.mobile.client.android.ecstore.tracking

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

/**
 * Crash details travel to the worker only through WorkManager input Data, so the report can run
 * after the crashing process is gone.
 */
class ReportCrashWorker(context: Context, private val workerParams: WorkerParameters): Worker(context, workerParams) {
    companion object {
        private const val TAG = "ReportCrashWorker"

        private const val EXTRA_APP_LIFE_TIME = "app_life_time"
        private const val EXTRA_ERROR_MESSAGE = "error_message"
        private const val EXTRA_STACK_TRACE = "stack_trace"
        private const val EXTRA_FLURRY_LAST_10_EVENTS = "flurry_last_10_events"

        /**
         * Schedules the crash details to be reported to Splunk once a network connection is available.
         */
        fun sendCrashToSplunk(e: Throwable?) {
            val context = ECSuperEnvironment.context
            val appLifeTime = ColdStartTracker.getAppLifeTime()
            // A null throwable yields an empty message and an empty stack trace, so the report is
            // still sent with the life time and recent events. The message, stack trace and each
            // event record are cut to 200, 2000 and 100 characters, so the input Data stays under
            // WorkManager's 10240-byte limit even at 3 bytes a character.
            val message = e?.message?.take(200) ?: ""

            val stack = e?.stackTrace ?: emptyArray()
            val delimiter = "\n"
            // Each frame goes on its own line, e.g. three frames give two newline separators.
            val stackTrace = stack.joinToString(delimiter) { it.toString() }.take(2000)

            val last10Events = FlurryTracker.last10Events
            val last10EventsDesc = mutableListOf<String>()
            for (event in last10Events) {
                // Each record reads "name ### {json}", with nothing after the separator when the
                // event has no params.
                val record = (event.eventName + " ### " + (event.params?.toJson() ?: "")).take(100)
                last10EventsDesc.add(record)
            }
            val eventsArr = last10EventsDesc.toTypedArray()

            // The work waits until a network connection exists, so a crash while offline is
            // reported later instead of being dropped.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val inputData = Data.Builder()
                    .putLong(EXTRA_APP_LIFE_TIME, appLifeTime)
                    .putString(EXTRA_ERROR_MESSAGE, message)
                    .putString(EXTRA_STACK_TRACE, stackTrace)
                    .putStringArray(EXTRA_FLURRY_LAST_10_EVENTS, eventsArr)
                    .build()

            val workRequest = OneTimeWorkRequest.Builder(ReportCrashWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .addTag(TAG)
                    .build()
            // Every call enqueues a separate request, and they all carry the same tag.
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    override fun doWork(): Result {
        val inputData = workerParams.inputData
        // Each key falls back to zero, an empty string or an empty list, so missing input still
        // produces a report.
        val appLifeTime = inputData.getLong(EXTRA_APP_LIFE_TIME, 0L)
        val errorMessage = inputData.getString(EXTRA_ERROR_MESSAGE) ?: ""
        val stackTrace = inputData.getString(EXTRA_STACK_TRACE) ?: ""
        val flurryLast10Events = (inputData.getStringArray(EXTRA_FLURRY_LAST_10_EVENTS) ?: emptyArray()).toList()
        SplunkTracker.logCrashProfile("report", appLifeTime, errorMessage, stackTrace, flurryLast10Events)
        // Success is returned unconditionally, so WorkManager never retries this request.
        return Result.success()
    }
}
