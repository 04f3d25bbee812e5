/*
 * Uploads an image or video given by a URI: it stages the content as a local file, fetches upload
 * credentials, sends the file to an S3 bucket through the AWS TransferUtility, then passes the
 * resulting S3 URL to a validation API. upload() is the entry point and returns an UploadTask
 * whose LiveData state and progress are fed by a launched coroutine and by TransferListener
 * callbacks; UploadStateUpdater lets callers observe them. Tasks with a started transfer are kept
 * in uploadingTasks, keyed by transfer id, until their coroutine completes. After each completion,
 * a delayed check stops the TransferService once no active transfer remains. Constructing an
 * instance wipes the staging cache directory.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.ParcelFileDescriptor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.services.s3.model.ObjectMetadata
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.ExceedVideoUploadSizeException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.getFirstError
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameCredentialInfo
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.AwsS3Utils
import com.yahoo.mobile.client.android.tripledots.utils.FileUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.toFileOrNull
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * On API 26 and above, uploadNotificationFactory must be supplied, because
 * startForegroundUploadService throws when it is null there.
 */
internal class MediaUploader constructor(
    private val telemetryTracker: TelemetryTracker,
    private val uploadNotificationFactory: UploadNotificationFactory? = null
) {

    companion object {
        private val TAG = MediaUploader::class.java.simpleName

        /**
         * These constants are sent as the app name, target type and resizing/transcoding profile
         * in both validation calls.
         */
        private const val APP_NAME_IM_SDK = "im_sdk"
        private const val TARGET_TYPE_PROPERTY = "property"
        private const val TRANSCODING_PROFILE_IMSDK = "imsdk"
        private const val ROLE_CONTENT_UPLOAD = "content-upload"
        private const val MIME_IMAGE_GIF = "image/gif"
        private const val MIME_IMAGE_JPG = "image/jpg"
        private const val MIME_IMAGE_JPEG = "image/jpeg"
        /**
         * This id and the notification from the factory are handed to TransferService when it is
         * started in the foreground.
         */
        private const val NOTIFICATION_ID_TRANSFER_SERVICE = 1000
        private const val CHECK_STOP_SERVICE_DELAY_MS = 3000L

        /**
         * The getter builds a new File under the application cache dir on every access, so it
         * needs ContextRegistry to already hold the application context.
         */
        val cacheDirectory: File
            get() = File(ContextRegistry.getApplicationContext().cacheDir, "TDSMediaCache")

        /**
         * Copies the bytes behind the URI into a new file in cacheDirectory on the IO dispatcher.
         * Any failure is printed and turned into a null result, so callers must check for null.
         * The descriptor is closed in finally on both paths.
         */
        suspend fun saveFileToCache(context: Context, uri: Uri): File? = withContext(TDSDispatchers.IO) {
            var pfd: ParcelFileDescriptor? = null
            return@withContext try {
                pfd = context.contentResolver.openFileDescriptor(uri, "r")
                    ?: throw IllegalStateException("Can't get file descriptor")
                val tempFile = File(cacheDirectory, "tds_media_${System.currentTimeMillis()}")
                FileInputStream(pfd.fileDescriptor).use { input ->
                    FileOutputStream(tempFile).use { output ->
                        input.copyTo(output)
                    }
                }
                tempFile
            } catch (error: Throwable) {
                error.printStackTrace()
                null
            } finally {
                pfd?.close()
            }
        }
    }

    /**
     * Used as the context element of the upload coroutine in upload(), so a failure there is
     * reported to telemetry and the log instead of reaching a default handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        telemetryTracker.logEvent(exception)
        TDSLog.e(TAG, exception.getStackTraceString())
    }

    /**
     * Written from the IO upload coroutine and read or removed from completion callbacks and the
     * Handler's thread, hence a concurrent map.
     */
    private val uploadingTasks = ConcurrentHashMap<Int, UploadTask>()

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so an instance must
     * be created on a thread that has one, normally main.
     */
    private val stopServiceHandler = Handler()

    /**
     * Runs on every construction, so files staged by an earlier instance are deleted.
     */
    init {
        cleanUploadCache()
    }

    /**
     * Creates the directory when absent so later staging writes can succeed; listFiles() returning
     * null is treated as nothing to delete.
     */
    private fun cleanUploadCache() {
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }

        cacheDirectory.listFiles()?.forEach {
            it.delete()
        }
    }

    /**
     * Returns the duration as the metadata string of milliseconds reported by the retriever, or
     * null when the source has none.
     */
    private fun getVideoDurationInMillis(context: Context, uri: Uri): String? {
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(context, uri)
        val duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        metaRetriever.release()
        return duration
    }

    /**
     * A task counts as active unless its observer state is CANCELED, COMPLETED or FAILED. A task
     * with no observer yields a null state, which also counts as active.
     */
    private fun hasUploadTask() : Boolean {
        if (uploadingTasks.isNotEmpty()) {
            for (task in uploadingTasks) {
                val state = task.value.transferObserver?.state
                if (state != TransferState.CANCELED && state != TransferState.COMPLETED && state != TransferState.FAILED) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Starts from the default PWTelemetryParams map with severity "info" and adds the video
     * fields. A null duration is logged as the string "null".
     */
    internal fun logVideoDuration(
        sourceMediaUri: Uri,
        channelType: TDSChannelType,
        fileSizeInBytes: Long,
        uploadingDuration: Long,
        transCodeDurationInMillis: Long
    ) {
        val severity = "info"
        val pwTelemetryParams = PWTelemetryParams()
        pwTelemetryParams.severity = severity
        val params: MutableMap<String, String> = pwTelemetryParams.telemetryParams.toMutableMap()
        val context = ContextRegistry.getApplicationContext()
        val duration = getVideoDurationInMillis(context, sourceMediaUri)
        params["sdkversion"] = "10.2.0"
        params["device"] = "Android"
        params["channel_type"] = channelType.value
        params["video_duration"] = duration.toString()
        params["video_size"] = fileSizeInBytes.toString()
        params["upload_duration"] = uploadingDuration.toString() // Video Uploading
        params["transcode_duration"] = transCodeDurationInMillis.toString() // Video Transcoding
        TDSLog.i(TAG, "logVideoDuration(): $params")
        telemetryTracker.logEvent(args = params)
    }

    /**
     * Fails with IllegalStateException when the response carries an error. For example, code 403
     * with message "denied" gives "[403] denied".
     */
    internal suspend fun requirePixelFrameCredential(): PixelFrameCredentialInfo {
        val role = ROLE_CONTENT_UPLOAD
        val credentialInfo = ApiClient.getPixelFrameCredential(role)
        credentialInfo.error?.let { error ->
            throw IllegalStateException("[${error.code}] ${error.message}")
        }
        return credentialInfo
    }

    /**
     * Only GIF and JPEG are sent as they are. For example, "image/png" returns true and gets
     * re-encoded, "image/gif" returns false, and an unknown (null) type returns true.
     */
    internal fun shouldCompressToJpg(context: Context, sourceUri: Uri): Boolean {
        val mimeType = FileUtils.getMimeType(context, sourceUri)
        return mimeType != MIME_IMAGE_GIF && mimeType != MIME_IMAGE_JPG && mimeType != MIME_IMAGE_JPEG
    }

    /**
     * API 26 and above require a foreground service, so the notification, its id and a flag to
     * remove it are passed to TransferService. Older versions start it as a plain service.
     */
    private fun startForegroundUploadService(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationFactory = uploadNotificationFactory ?: throw IllegalStateException("uploadNotificationFactory is missing")
            val notification = notificationFactory.createNotification()
            val intent = Intent(context, TransferService::class.java)
            intent.putExtra(TransferService.INTENT_KEY_NOTIFICATION, notification)
            intent.putExtra(TransferService.INTENT_KEY_NOTIFICATION_ID, NOTIFICATION_ID_TRANSFER_SERVICE)
            intent.putExtra(TransferService.INTENT_KEY_REMOVE_NOTIFICATION, true)
            context.startForegroundService(intent)
        } else {
            context.startService(Intent(context, TransferService::class.java))
        }
    }

    /**
     * Below API 26 the service is left running here. Pending checks are removed first, so several
     * calls in a row collapse into a single check 3000 ms after the last one, and the service is
     * stopped only if hasUploadTask() is false then.
     */
    internal fun stopUploadServiceIfRequired(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        stopServiceHandler.removeCallbacksAndMessages(null)
        stopServiceHandler.postDelayed({
            if (!hasUploadTask()) {
                val intent = Intent(context, TransferService::class.java)
                context.stopService(intent)
            }
        }, CHECK_STOP_SERVICE_DELAY_MS)
    }

    /**
     * Passes the S3 URL to the image validation endpoint with the configured property as target.
     * An API error becomes a TDSRequestException, and a missing or empty result URL becomes an
     * IllegalStateException. Otherwise the whole result is returned.
     */
    internal suspend fun uploadImageToPixelFrame(url: String): PixelFrameImageUploadResult {
        val papiProperty = TDSEnvironment.configProvider.papiProperty
        val appName = APP_NAME_IM_SDK
        val targetType = TARGET_TYPE_PROPERTY
        val transcodingProfile = TRANSCODING_PROFILE_IMSDK
        val result = ApiClient.uploadImageToPixelFrame(
            url = url,
            targetType = targetType,
            targetId = papiProperty,
            appName = appName,
            resizingProfile = transcodingProfile
        )
        result.error?.let { error ->
            throw TDSRequestException.Factory.createRequestException(
                code = error.code.toString(),
                message = error.message
            )
        }
        val resource = result.url
        if (resource.isNullOrEmpty()) {
            throw IllegalStateException("url is null")
        }
        return result
    }

    /**
     * Suspends until the S3 transfer reaches COMPLETED and then resumes with the object's resource
     * URL. An onError exception resumes it with that exception.
     */
    internal suspend fun uploadMediaResourceToAwsS3(context: Context,
                                                    pixelFrameCredentialInfo: PixelFrameCredentialInfo,
                                                    task: UploadTask,
                                                    type: MediaType,
                                                    state: MutableLiveData<UploadState>,
                                                    progress: MutableLiveData<UploadProgress>): String {
        return suspendCancellableCoroutine { continuation ->
            val bucketName = pixelFrameCredentialInfo.bucketName ?: throw IllegalStateException("bucketName is null")
            val assetPath = pixelFrameCredentialInfo.path ?: throw IllegalStateException("path is null")
            val s3Client = AwsS3Utils.createClient(pixelFrameCredentialInfo)
            val transferUtility = AwsS3Utils.createTransferUtility(context, pixelFrameCredentialInfo, s3Client)
            // The object key is the credential path plus a random UUID, so each upload gets a
            // distinct key under that path.
            val resource = "$assetPath/${UUID.randomUUID()}"
            val metadata = ObjectMetadata().apply {
                // Images are always tagged image/jpeg, including GIF input that was not
                // re-encoded.
                contentType = when (type) {
                    MediaType.Image -> MIME_IMAGE_JPEG
                    MediaType.Video -> "video/mp4"
                }
            }
            // The task is filled in and registered before the listener is attached, so
            // hasUploadTask() already sees it while the transfer is starting.
            val observer = transferUtility.upload(resource, task.file, metadata)
            val transferId = observer.id
            task.id = observer.id
            task.fileKey = resource
            task.transferObserver = observer
            uploadingTasks[observer.id] = task

            // postValue is used because this runs on the IO dispatcher, not the main thread.
            state.postValue(UploadState.Uploading)

            observer.setTransferListener(object : TransferListener {
                override fun onError(id: Int, ex: Exception?) {
                    if (ex != null) {
                        continuation.resumeWithException(ex)
                    } else {
                        throw IllegalStateException("unknown error")
                    }

                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    progress.postValue(UploadProgress(bytesCurrent, bytesTotal))
                }

                // Only COMPLETED resumes the coroutine. Other states are ignored here, because
                // failures arrive through onError and cancellation through invokeOnCancellation.
                override fun onStateChanged(id: Int, state: TransferState?) {
                    when (state) {
                        TransferState.COMPLETED -> {
                            continuation.resume(AwsS3Utils.getFileResourceUrl(s3Client, bucketName, resource))
                        }
                        else -> { }
                    }
                }
            })

            // Cancelling the coroutine, for example through UploadTask.cancel(), also cancels the
            // underlying S3 transfer.
            continuation.invokeOnCancellation {
                transferUtility.cancel(transferId)
            }
        }
    }

    /**
     * Same flow as uploadImageToPixelFrame, but calls the video endpoint and passes the profile as
     * transcodingProfile.
     */
    internal suspend fun uploadVideoToPixelFrame(url: String): PixelFrameVideoUploadResult {
        val papiProperty = TDSEnvironment.configProvider.papiProperty
        val appName = APP_NAME_IM_SDK
        val targetType = TARGET_TYPE_PROPERTY
        val transcodingProfile = TRANSCODING_PROFILE_IMSDK
        val result = ApiClient.uploadVideoToPixelFrame(
            url = url,
            targetType = targetType,
            targetId = papiProperty,
            appName = appName,
            transcodingProfile = transcodingProfile
        )
        result.error?.let { error ->
            throw TDSRequestException.Factory.createRequestException(
                code = error.code.toString(),
                message = error.message
            )
        }
        val resource = result.url
        if (resource.isNullOrEmpty()) {
            throw IllegalStateException("url is null")
        }
        return result
    }

    /**
     * Listeners are detached before each job is cancelled, so later transfer callbacks no longer
     * reach the continuation or post progress. Cancelling the job then cancels the transfer
     * through invokeOnCancellation.
     */
    fun cancelUploadingTasks() {
        uploadingTasks.forEach {
            it.value.transferObserver?.cleanTransferListener()
            it.value.cancel()
        }
        uploadingTasks.clear()
    }

    enum class MediaType {
        Video,
        Image,
    }

    /**
     * Uploading is posted when the S3 transfer starts, Completed when validation succeeds, and
     * Error when the upload coroutine ends with any throwable, including cancellation.
     */
    sealed class UploadState {
        object Uploading : UploadState()
        class Completed(val result: PixelFrameUploadResult) : UploadState()
        class Error(val error: Throwable?) : UploadState()
    }

    /**
     * id, fileKey and transferObserver stay null until uploadMediaResourceToAwsS3 starts the
     * transfer. As data class properties, they take part in equals and hashCode.
     */
    data class UploadTask(
        val file: File,
        val uploadState: LiveData<UploadState>,
        val uploadProgress: LiveData<UploadProgress>,
        val job: Job,
        val createdTime: Long,
        val originalUri: Uri,
        val shouldDeleteFile: Boolean,
        var id: Int? = null,
        var fileKey: String? = null,
        var transferObserver: TransferObserver? = null
    ) {

        /**
         * Only staged copies are marked for deletion; shouldDeleteFile is set when the URI did not
         * map to a file.
         */
        fun deleteFileIfRequired() {
            if (shouldDeleteFile) {
                file.delete()
            }
        }

        /**
         * job is the parent of the upload coroutine launched in upload(), so cancelling it cancels
         * that coroutine.
         */
        fun cancel() {
            job.cancel()
        }
    }

    data class UploadProgress(
        val bytesCurrent: Long,
        val bytesTotal: Long
    )

    fun interface StateListener {
        fun onStateChanged(task: UploadTask, state: UploadState, callback: TDSCallback<Uri>)
    }

    fun interface ProgressListener {
        fun onProgressUpdated(task: UploadTask, progress: UploadProgress)
    }

    interface UploadNotificationFactory {
        fun createNotification(): Notification
    }

    /**
     * observeForever must be called on the main thread. The observers it adds are never removed
     * here, and a LiveData that already holds a value delivers it right away on registration.
     */
    class UploadStateUpdater constructor(private val task: UploadTask, private val validationCallback: TDSCallback<Uri>) {

        /**
         * Returns the path of the staged or original file that is being uploaded.
         */
        val localThumbnailPath: String
            get() {
                return task.file.path
            }

        fun setStateListener(listener: StateListener) {
            task.uploadState.observeForever { state ->
                listener.onStateChanged(task, state, validationCallback)
            }
        }

        fun setProgressListener(listener: ProgressListener) {
            task.uploadProgress.observeForever { progress ->
                listener.onProgressUpdated(task, progress)
            }
        }
    }

    /**
     * Stages the file, checks the size, starts the transfer service and launches the credential,
     * S3 and validation steps. It returns the task without waiting for them, because the launched
     * coroutine's parent is task.job rather than this coroutineScope.
     */
    suspend fun upload(
        uri: Uri,
        mediaType: MediaType,
        channelType: TDSChannelType
    ) = coroutineScope {

        var uploadingDuration = 0L
        var transCodeDurationInMillis = 0L
        val context = ContextRegistry.getApplicationContext()
        val validProgress = MutableLiveData<UploadProgress>()
        val validState = MutableLiveData<UploadState>()

        // An image that needs compression is decoded and re-encoded as quality-100 JPEG into the
        // cache. Other media use the URI's file directly when it maps to one, otherwise a copy
        // made by saveFileToCache.
        val fileToUpload: File? = if (mediaType == MediaType.Image && shouldCompressToJpg(context, uri)) {
            withContext(TDSDispatchers.IO) {
                val sourceMediaBitmap = BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri))
                val tempFile = File(cacheDirectory, "tds_media_${System.currentTimeMillis()}")
                FileOutputStream(tempFile).use {
                    sourceMediaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                tempFile
            }
        } else {
            uri.toFileOrNull() ?: saveFileToCache(context, uri)
        }

        if (fileToUpload == null || !fileToUpload.exists()) {
            throw IllegalStateException("$uri save temporary file fail")
        }

        val fileSizeInBytes = fileToUpload.length()
        // Videos larger than 200 MB are rejected
        if (mediaType == MediaType.Video && fileSizeInBytes > 209715200L) {
            if (uri.toFileOrNull() == null) {
                fileToUpload.delete()
            }
            throw ExceedVideoUploadSizeException()
        }

        val job = Job()
        val task = UploadTask(
            file = fileToUpload,
            job = job,
            uploadProgress = validProgress,
            uploadState = validState,
            createdTime = System.currentTimeMillis(),
            originalUri = uri,
            shouldDeleteFile = uri.toFileOrNull() == null
        )
        // The service is started before the transfer is enqueued.
        startForegroundUploadService(context)
        val deferred = launch(TDSDispatchers.IO + task.job + exceptionHandler) {
            val pixelFrameCredentialInfo = requirePixelFrameCredential()

            val startUploadingTime = System.currentTimeMillis()
            val url =
                uploadMediaResourceToAwsS3(
                    context,
                    pixelFrameCredentialInfo,
                    task,
                    mediaType,
                    validState,
                    validProgress
                )
            // Covers only the S3 transfer; the credential request above is excluded.
            uploadingDuration = System.currentTimeMillis() - startUploadingTime

            val validationResult: PixelFrameUploadResult = when (mediaType) {
                MediaType.Image -> {
                    uploadImageToPixelFrame(url)
                }
                MediaType.Video -> {
                    val startTime = System.currentTimeMillis()
                    val result = uploadVideoToPixelFrame(url)
                    val endTime = System.currentTimeMillis()
                    // The transcoding time is measured as the wall time of the video validation
                    // call.
                    transCodeDurationInMillis = (endTime - startTime)
                    result
                }
            }
            validState.postValue(UploadState.Completed(validationResult))
        }
        // Runs on success, failure and cancellation; a cancelled job passes a
        // CancellationException, so Error is posted for it too. For a TDSRequestException, the
        // first API error's code and message replace the plain message in telemetry.
        deferred.invokeOnCompletion { throwable ->
            if (throwable != null) {
                val errorCode = "error"
                val pwTelemetryParams = PWTelemetryParams()
                pwTelemetryParams.severity = errorCode
                pwTelemetryParams.type = "api"
                pwTelemetryParams.message = throwable.message
                if (throwable is TDSRequestException) {
                    val error = throwable.getFirstError()
                    pwTelemetryParams.errorcode = error?.code
                    pwTelemetryParams.message = error?.message
                }
                validState.postValue(UploadState.Error(throwable))
                telemetryTracker.logEvent(args = pwTelemetryParams.telemetryParams)
                TDSLog.e(TAG, "fail to upload media resource, error: ${throwable.getStackTraceString()}")
            } else if (mediaType == MediaType.Video) {
                logVideoDuration(
                    uri,
                    channelType,
                    fileSizeInBytes,
                    uploadingDuration,
                    transCodeDurationInMillis
                )
            }
            // id is null when the coroutine failed before the transfer started, for example on a
            // credential error, so there is nothing to remove.
            task.id?.let {
                uploadingTasks.remove(it)
            }
            // The stop check runs after every completion, so the service stops once the last
            // active transfer ends.
            stopUploadServiceIfRequired(context)
        }

        task
    }
}
