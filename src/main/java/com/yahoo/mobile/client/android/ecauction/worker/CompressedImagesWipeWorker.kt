package com.yahoo.mobile.client.android.ecauction.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A clean-up Worker that will search for files matching with the pattern "compressed_*.jpg" or "compressed_*.jpeg" and
 * clean them.
 */
class CompressedImagesWipeWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    /**
     * Matches only names made of "compressed_", one or more digits and ".jpg" or ".jpeg"; every other file in
     * filesDir is left alone.
     */
    private val compressedFileRegex = "^compressed_\\d+\\.jpe?g$".toRegex()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // clean up all the possible files
        applicationContext.filesDir
            .listFiles { _, name ->
                compressedFileRegex.matches(name)
            }?.forEach { file ->
                // a file that can't be deleted is skipped
                file.delete()
            }

        // Always reports success, even when listFiles returns null or a delete fails, so this work
        // is never retried.
        return@withContext Result.success()
    }

    companion object {
        private const val TAG = "CompressedImagesWipeWorker"
    }
}
