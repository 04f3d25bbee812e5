/*
 * Runs under WorkManager to fire one tracking pixel. It reads the url from its input data, sends a
 * synchronous GET through a TrackingNetworkService, and reports success once that call returns.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import android.os.CancellationSignal
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dratemex.mobile.ad.client.network.model.NetworkRequest

class TrackingWorker(private val context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            val url = workerParams.inputData.getString("url")
            val request = url?.let { NetworkRequest(it) }

            if (request != null) {
                val trackingService = TrackingWorkManager(context).getNetworkService()
                trackingService.executeGetSync(request, CancellationSignal())
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: Throwable) {
            Result.failure()
        }
    }
}
