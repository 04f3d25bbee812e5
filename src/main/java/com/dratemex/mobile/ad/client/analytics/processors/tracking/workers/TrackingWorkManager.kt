/*
 * Queues tracking pixel requests through WorkManager. Each URL becomes a one-time TrackingWorker
 * job, tagged and held until the device has a network connection. The job's UUID is returned so
 * callers can observe or cancel it.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.WorkManager
import com.dratemex.mobile.ad.client.network.NetworkService
import java.util.UUID

class TrackingWorkManager(private val context: Context) {
    private val networkService = TrackingNetworkService(context)

    private val constraints: Constraints =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

    companion object

    fun tryFiringTrackingPixels(url: String): UUID {
        // An empty URL is rejected before anything is queued, but a blank non-empty string still
        // passes.
        if (url.isEmpty()) throw IllegalArgumentException()

        val dataBuilder = Data.Builder()
        // The key "url" must match the one TrackingWorker reads from its input data.
        dataBuilder.putString("url", url)

        val pixelWorker =
            androidx.work.OneTimeWorkRequestBuilder<TrackingWorker>()
                .setInputData(dataBuilder.build())
                .setConstraints(constraints)
                .addTag("tracking-pixels")
                .build()

        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(pixelWorker)
        return pixelWorker.id
    }

    @VisibleForTesting
    fun getNetworkService(): NetworkService {
        return this.networkService
    }
}
