/*
 * Keeps the image search model current. It reads the stored model info from PreferenceUtils to
 * judge whether a model is available and whether a newer one applies. It caches the server's
 * latest info and downloads, verifies and installs the model file. startUpdateModel runs in
 * viewModelScope: loadModelInfo turns the callback client into a suspend call, downloadModel
 * streams on the IO dispatcher and posts progress, and both stored infos are replaced only after
 * the file is in place. updateJob and onUpdateFail are shared with cancelUpdating, which reports a
 * cancel while the job's own catch rethrows cancellation.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.CorruptedFileException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.ModelInfoParseError
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkRequestType
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NoDiskSpaceException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.UserCancelException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.WrongFileChecksumException
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelInfo
import com.yahoo.mobile.client.android.monocle.imagesearch.model.UpdateStep
import com.yahoo.mobile.client.android.monocle.network.ImageSearchServiceFactory
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.apiclient.MonocleImageSearchClient
import com.yahoo.mobile.client.android.monocle.network.downloader.DownloadSource
import com.yahoo.mobile.client.android.monocle.network.downloader.FileDownloadProgress
import com.yahoo.mobile.client.android.monocle.network.downloader.MockDownloadSourceRegistry
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.util.FileUtils
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.util.md5
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Drives the download of the image search model: the current step, the download progress, and
 * the model info kept in the preferences (the installed one and the latest one the server named).
 */
class ImageSearchUpdateViewModel : ViewModel() {

    private val _updateStep = MutableLiveData<UpdateStep>()
    val updateStep: LiveData<UpdateStep> = _updateStep

    /**
     * Posted from the IO thread with postValue, so observers get it on the main thread.
     */
    private val _downloadProgress = MutableLiveData<FileDownloadProgress>()
    val downloadProgress: LiveData<FileDownloadProgress> = _downloadProgress

    private val imageSearchClient by lazy { MonocleImageSearchClient(ImageSearchServiceFactory()) }

    /**
     * Not cleared when the job finishes, only by cancelUpdating.
     */
    private var updateJob: Job? = null
    /**
     * Set while an update runs and cleared once it reports success or failure, so cancelUpdating
     * never reports an update that has already ended.
     */
    private var onUpdateFail: ((Throwable) -> Unit)? = null

    private val modelFile: File
        get() = FileUtils.getInternalFile(MODEL_FILE_NAME)

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun moveToState(step: UpdateStep) {
        _updateStep.value = step
    }

    /**
     * The model is usable when its file and the info describing it are both stored.
     */
    fun checkModelAvailable(callback: (Boolean) -> Unit) {
        // A file without stored info, or info without the file, counts as not available.
        callback(modelFile.exists() && PreferenceUtils.imageSearchModelInfo != null)
    }

    /**
     * Compares the installed model with the latest info cached by [syncLatestModelInfo]. Nothing
     * is called when no newer version is known; onMatch when the installed model still meets the
     * latest minimum version, onMismatch when it does not.
     */
    fun checkModelVersionByCachedInfo(onMatch: () -> Unit, onMismatch: () -> Unit) {
        // Returns without any callback when the installed info, the latest info or either version
        // is missing.
        val installedVersion = PreferenceUtils.imageSearchModelInfo?.modelVersion ?: return
        val latest = PreferenceUtils.imageSearchLatestModelInfo ?: return
        val latestVersion = latest.modelVersion ?: return
        // With installed 3 and latest 3 nothing happens; with latest 5 and minimum 2 onMatch runs,
        // and with minimum 4 onMismatch runs.
        if (latestVersion <= installedVersion) {
            return
        }

        // A missing minimum version counts as 0.
        if (installedVersion >= (latest.modelMinVersion ?: 0)) {
            onMatch()
        } else {
            onMismatch()
        }
    }

    /**
     * Caches the server's latest model info for the next version check; failures are ignored.
     */
    fun syncLatestModelInfo() {
        // The result is only cached; nothing is posted to observers.
        imageSearchClient.getModelInfo(object : ResponseListener<ModelInfo> {
            override fun onSuccess(result: ModelInfo) {
                PreferenceUtils.imageSearchLatestModelInfo = result
            }

            override fun onFailure(statusCode: Int, msg: String?) {
            }
        })
    }

    /**
     * Fetches the model info, downloads the model file and checks it. onSuccess runs once the new
     * model and its info are stored; onFail gets the cause, a [UserCancelException] on cancel.
     */
    fun startUpdateModel(onSuccess: () -> Unit, onFail: (Throwable) -> Unit) {
        // The previous job is cancelled without calling its onFail, which the new one replaces.
        updateJob?.cancel()
        onUpdateFail = onFail
        updateJob = viewModelScope.launch {
            try {
                val modelInfo = loadModelInfo()
                val url = modelInfo.modelDownloadUrl
                val checksum = modelInfo.modelChecksum
                // All three fields are required; otherwise ModelInfoParseError reaches onFail.
                if (modelInfo.modelVersion == null || url.isNullOrEmpty() || checksum.isNullOrEmpty()) {
                    throw ModelInfoParseError("Incomplete model info")
                }

                withContext(Dispatchers.IO) {
                    downloadModel(url, checksum)
                }

                // Stored only after the file has moved into place. Writing the latest info too
                // makes checkModelVersionByCachedInfo see no newer version until the next sync.
                PreferenceUtils.imageSearchModelInfo = modelInfo
                PreferenceUtils.imageSearchLatestModelInfo = modelInfo
                // Cleared before onSuccess so a later cancelUpdating reports nothing.
                onUpdateFail = null
                onSuccess()
            } catch (e: CancellationException) {
                // A cancelled job reports through cancelUpdating instead.
                throw e
            } catch (e: Throwable) {
                onUpdateFail = null
                onFail(e)
            }
        }
    }

    fun cancelUpdating() {
        // After a finished update the job is still set, but onUpdateFail is already null, so
        // cancelling then reports nothing.
        val job = updateJob ?: return
        updateJob = null
        job.cancel()
        // Reported here and only here, because the job's catch rethrows CancellationException
        // instead of calling onFail.
        onUpdateFail?.invoke(UserCancelException("Update cancelled"))
        onUpdateFail = null
    }

    /**
     * Suspends until the listener fires; a failure resumes with a NetworkException carrying the
     * status code and message.
     */
    private suspend fun loadModelInfo(): ModelInfo = suspendCancellableCoroutine { continuation ->
        val requestId = imageSearchClient.getModelInfo(object : ResponseListener<ModelInfo> {
            override fun onSuccess(result: ModelInfo) {
                continuation.resume(result)
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                continuation.resumeWithException(NetworkException(NetworkRequestType.GetModelInfo, statusCode, msg))
            }
        })
        // Cancelling the coroutine cancels the request by its id.
        continuation.invokeOnCancellation { MonocleApiClient.cancelRequest(requestId) }
    }

    /**
     * Writes into a temporary file first, so a failed or cancelled download never replaces a
     * working model.
     */
    private suspend fun downloadModel(url: String, checksum: String) {
        // A factory from the mock registry is used when one is present; otherwise the file comes
        // over HTTP.
        val source = MockDownloadSourceRegistry.getImageSearchModelSourceFactory()?.createDownloadSource()
            ?: HttpDownloadSource(url)
        val tempFile = FileUtils.getInternalFile("$MODEL_FILE_NAME.download")
        try {
            // open comes first because the content length is only known once the response has
            // arrived.
            val input = source.open()
            val expectedBytes = source.getContentLength()
            // Checked only when the length is known; the unknown value -1 skips the check.
            if (expectedBytes > 0 && tempFile.parentFile?.usableSpace?.let { it < expectedBytes } == true) {
                throw NoDiskSpaceException("Need $expectedBytes bytes")
            }

            // The same object is updated in place, so copies are posted and observers never see it
            // change later.
            val progress = FileDownloadProgress(0, expectedBytes, tempFile, source)
            tempFile.outputStream().use { output ->
                val buffer = ByteArray(BUFFER_SIZE)
                var lastPostedBytes = 0L
                while (true) {
                    // Throws CancellationException between reads, so a cancel stops the download
                    // and the finally block removes the partial file.
                    coroutineContext.ensureActive()
                    val len = input.read(buffer)
                    if (len < 0) break
                    output.write(buffer, 0, len)
                    progress.downloadedBytes += len
                    // Posting every chunk would flood the main thread; every 64 KiB is enough.
                    if (progress.downloadedBytes - lastPostedBytes >= PROGRESS_STEP) {
                        lastPostedBytes = progress.downloadedBytes
                        _downloadProgress.postValue(progress.copy())
                    }
                }
            }
            // The final post reports the full count even when the last chunk is under the step: a
            // 200 KiB file posts at 64, 128 and 192 KiB, then at 200.
            _downloadProgress.postValue(progress.copy())

            // A short or long body is caught only when the server gave a length.
            if (expectedBytes > 0 && progress.downloadedBytes != expectedBytes) {
                throw CorruptedFileException("Got ${progress.downloadedBytes} of $expectedBytes bytes")
            }
            // Compared ignoring case, so upper or lower case hex digests both match.
            if (!tempFile.md5().equals(checksum, ignoreCase = true)) {
                throw WrongFileChecksumException("Checksum mismatch")
            }

            val target = modelFile
            // The old file is deleted first because File.renameTo may fail when the target exists.
            target.delete()
            if (!tempFile.renameTo(target)) {
                throw CorruptedFileException("Cannot move the model file into place")
            }
        } finally {
            // Runs on every path; after a successful rename the temporary file is gone and the
            // delete does nothing.
            source.close()
            tempFile.delete()
        }
    }

    /**
     * Streams the model file over the shared HTTP client.
     */
    private class HttpDownloadSource(private val url: String) : DownloadSource {
        /**
         * Kept so close and getContentLength can reach the response after open.
         */
        private var response: Response? = null

        override fun open(): InputStream {
            val call = MonocleApiClient.httpClient.newCall(Request.Builder().url(url).build())
            val response = call.execute().also { this.response = it }
            // The response stays stored even when unsuccessful, so close still releases it.
            if (!response.isSuccessful) {
                throw NetworkException(NetworkRequestType.DownloadModelFile, response.code, response.message)
            }
            return response.body?.byteStream()
                ?: throw NetworkException(NetworkRequestType.DownloadModelFile, response.code, "Empty body")
        }

        override fun close() {
            response?.close()
        }

        /**
         * Gives -1 before open, without a body, or when OkHttp does not know the length.
         */
        override fun getContentLength(): Long = response?.body?.contentLength() ?: -1L
    }

    private companion object {
        const val MODEL_FILE_NAME = "imagesearch.model"
        /**
         * Reads may return fewer bytes, so with a 64 KiB step a progress post comes after at least
         * eight full buffers.
         */
        const val BUFFER_SIZE = 8 * 1024
        const val PROGRESS_STEP = 64 * 1024L
    }
}
