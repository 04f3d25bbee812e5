/*
 * Compresses, uploads and tracks the photos picked for a listing, downloads header photos,
 * publishes the listing and loads store settings for the post screen. An upload starts in
 * compressAndUploadImage, which writes a compressed copy into compressedFilesDir and uploads it on
 * a dispatcher chosen by network type. Each outcome is emitted paired with its photo on
 * imageUploadResultSharedFlow. The running job is kept in imageUploadJobs under the photo's upload
 * path, and that map is what both cancel methods read. Both shared flows have no replay, so
 * results emitted while nothing collects are not kept.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri

import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.repositories.MainPostRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.MainPostSubmitRepository
import com.yahoo.mobile.client.android.ecauction.models.toAucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils

import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class AucMainPostFragmentViewModel(
    private val compressedFilesDir: File,
    private val repository: MainPostRepository = MainPostRepository()
) : ViewModel() {
    /**
     * Keyed by pathOfImageToUpload, so a second upload of the same path replaces the entry and the
     * cancel methods then reach only the newer job.
     */
    private val imageUploadJobs = mutableMapOf<String, Job>()
    /**
     * At most one task runs on this view of the IO pool at a time, which is what makes off-Wi-Fi
     * uploads take turns.
     */
    private val limitedImageUploadDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Replaced on every refreshAllStoreSetting call, so callers must read the property after
     * refreshing rather than keep an earlier instance.
     */
    var allStoreSettingDeferred = CompletableDeferred<ECAllStoreSetting>()
    private val _allStoreSetting = MutableLiveData<ECAllStoreSetting>()
    val allStoreSetting = _allStoreSetting as LiveData<ECAllStoreSetting>

    private val _chosenPhotos = MutableLiveData<List<ECEditPhoto>>()
    val chosenPhotos = _chosenPhotos as LiveData<List<ECEditPhoto>>

    /**
     * Each result is paired with its photo so collectors can tell which of several concurrent
     * uploads finished.
     */
    private val imageUploadResultMutableSharedFlow = MutableSharedFlow<Pair<ECEditPhoto, Result<AucImageUploadResult>>>()

    val imageUploadResultSharedFlow = imageUploadResultMutableSharedFlow as SharedFlow<Pair<ECEditPhoto, Result<AucImageUploadResult>>>

    private val listingPublishResultMutableSharedFlow = MutableSharedFlow<Result<AucPostListingResult>>()

    val listingPublishResultSharedFlow = listingPublishResultMutableSharedFlow as SharedFlow<Result<AucPostListingResult>>

    // Off Wi-Fi, uploads are serialized through a single-threaded dispatcher
    private fun getImageUploadDispatcher(): CoroutineDispatcher {
        return when (ECSuperNetworkUtils.isConnectedWifi()) {
            true -> {
                Dispatchers.IO
            }

            false -> {
                limitedImageUploadDispatcher
            }
        }
    }

    /**
     * Cancelled jobs stay in the map; cancelling them again is skipped by the isCancelled check.
     */
    fun cancelAllImageUploadJobs() {
        imageUploadJobs.values.forEach {
            if (it.isCancelled.not()) {
                it.cancel()
            }
        }
    }

    /**
     * Does nothing when no upload was started for this photo's path.
     */
    fun cancelImageUploadJob(editPhoto: ECEditPhoto) {
        imageUploadJobs[editPhoto.pathOfImageToUpload]?.let {
            if (it.isCancelled.not()) {
                it.cancel()
            }
        }
    }

    fun compressAndUploadImage(
        editPhoto: ECEditPhoto,
        compressionLevel: Int = 75,
        maxShortSideDimension: Int = 1400
    ) {
        val imgToUpload = editPhoto.pathOfImageToUpload
        val job = viewModelScope.launch {
            // Cancellation of this job surfaces here as a caught exception, so a cancelled upload
            // is still reported as a failure.
            val result = runCatching {
                val compressedImage = compressImage(
                    imgToUpload,
                    maxShortSideDimension,
                    compressionLevel
                )

                // uploadImage already returns a Result, so a success here can carry an upload
                // failure, which onSuccess forwards unchanged.
                uploadImage(compressedImage.absolutePath)
            }

            result
                .onSuccess { emitImageUploadResult(editPhoto, it) }
                .onFailure { emitImageUploadResult(editPhoto, Result.failure(it)) }
        }

        // Registered after launch returns; the job may already be running or finished by then.
        imageUploadJobs[imgToUpload] = job
    }

    private fun emitImageUploadResult(editPhoto: ECEditPhoto, result: Result<AucImageUploadResult>) {
        // Emits from a fresh coroutine in viewModelScope rather than the upload job, so the report
        // of a cancelled upload is not itself cancelled.
        viewModelScope.launch {
            imageUploadResultMutableSharedFlow.emit(editPhoto to result)
        }
    }

    /**
     * supervisorScope keeps one failed download from cancelling the others. Photos without a path
     * are mapped to null and skipped, and a failed or missing download leaves that photo's path
     * and isLoading untouched.
     */
    private suspend fun downloadPhotoInParallel(
        photos: List<ECEditPhoto>
    ) = supervisorScope {
        photos
            .map {
                val imgPath = it.path ?: return@map null

                async {
                    val downloadedImage = runCatching {
                        withContext(Dispatchers.IO) {
                            ECSuperEnvironment.imageLoader.download(imgPath)
                        }
                    }.getOrNull() ?: return@async

                    if (downloadedImage.exists()) {
                        it.path = downloadedImage.path
                        it.isLoading = false

                        // Republishes the whole list after each finished download, so three
                        // successful photos give three chosenPhotos updates.
                        notifyHeaderPhotoChanged(photos)
                    }
                }
            }
            .filterNotNull()
            .awaitAll()
    }

    fun loadHeaderPhotos(photos: List<ECEditPhoto>) {
        viewModelScope.launch {
            // Any failure of the parallel download is swallowed here.
            runCatching { downloadPhotoInParallel(photos) }
        }
    }

    fun notifyHeaderPhotoChanged(photos: List<ECEditPhoto>) {
        // Copies the list so observers get a new list object, although its elements are the same
        // photo instances mutated in place.
        _chosenPhotos.value = photos.toList()
    }

    fun publishListing(postDataModel: PostDataModel) {
        viewModelScope.launch {
            // A fresh submit repository is created per publish; any thrown error becomes a failed
            // Result on the publish flow.
            val result = runCatching { MainPostSubmitRepository().publishListing(postDataModel.toAucPostDataUiModel()) }
            listingPublishResultMutableSharedFlow.emit(result)
        }
    }

    fun refreshAllStoreSetting() {
        // Callers still awaiting the old deferred get a cancellation, not a stale value. If the
        // request fails, the new deferred is completed with the cached settings, or empty ones.
        allStoreSettingDeferred.cancel()
        allStoreSettingDeferred = CompletableDeferred()

        viewModelScope.launch {
            runCatching { repository.getAllStoreSetting() }.apply {
                onSuccess {
                    // Only a response with both payment and shipping entries is cached, so the
                    // failure fallback never restores a partial one.
                    if (!it.payment.isNullOrEmpty() && !it.shipping.isNullOrEmpty()) {
                        PreferenceUtils.setAllStoreSettingCache(it)
                    }

                    // Reads the property when the response arrives, so it completes whichever
                    // deferred is current at that moment.
                    allStoreSettingDeferred.complete(it)

                    // allStoreSetting changes only on success; a failed request leaves its last
                    // value in place.
                    _allStoreSetting.postValue(it)
                }

                onFailure {
                    // Awaiting callers open their pickers with the cached settings, or with empty
                    // ones, as the older post screen does; a failure here would crash them.
                    allStoreSettingDeferred.complete(
                        PreferenceUtils.getAllStoreSettingCache()
                            ?: ECAllStoreSetting(payment = emptyList(), shipping = emptyList())
                    )
                }
            }
        }
    }

    /**
     * imageUri is a file path; the compressed output goes to a new temp file named
     * compressed_*.jpg in compressedFilesDir.
     */
    private suspend fun compressImage(imageUri: String, dimensionRestriction: Int, compressionLevel: Int): File {
        return withContext(Dispatchers.IO) {
            val file = File(imageUri)
            val tempFile = File.createTempFile("compressed_", ".jpg", compressedFilesDir)
            val compressedImage = ECSuperEnvironment.imageLoader.compress(
                uri = Uri.fromFile(file),
                output = tempFile,
                compressSetting = ECSuperImageLoader.CompressSetting(
                    quality = compressionLevel,
                    constraintSize = dimensionRestriction,
                    constraintMode = ECSuperImageLoader.ConstraintMode.SHORT_SIDE
                )
            )

            // copy EXIF info to compressed image
            ExifInterface(file).let { exif ->
                ExifInterface(compressedImage).let {
                    // Copies the source's flip and rotation onto the compressed file's EXIF, e.g.
                    // a source with rotationDegrees 90 gives the copy a 90-degree rotation.
                    if (exif.isFlipped) {
                        it.flipHorizontally()
                    }

                    it.rotate(exif.rotationDegrees)
                    it.saveAttributes()
                }
            }

            compressedImage
        }
    }

    /**
     * caller is used only in the log line; nothing happens when the file is already gone.
     */
    private fun deleteSourceImageFile(caller: String, imagePath: String) {
        val file = File(imagePath)
        if (file.exists()) {
            val isDeleted = file.delete()

            com.yahoo.mobile.client.share.logging.Log.d(
                TAG, "invoked from $caller, " +
                    "image '$imagePath' has been deleted? $isDeleted"
            )
        }
    }

    /**
     * Called with the compressed copy's path, so the file deleted here is that copy, not the
     * user's original. Failures are returned in the Result rather than thrown.
     */
    private suspend fun uploadImage(imagePath: String) = withContext(getImageUploadDispatcher()) {
        runCatching { AucImageUploadResult.from(ApiClient.uploadListingImage(imagePath)) }.apply {
            onSuccess {
                deleteSourceImageFile("onSuccess", imagePath)
            }

            onFailure {
                // Only cancellation, HTTP errors and socket timeouts delete the compressed file;
                // other failures leave it in compressedFilesDir.
                when (it) {
                    is CancellationException -> deleteSourceImageFile("onCancelled", imagePath)
                    is HttpException -> deleteSourceImageFile("onHttpException", imagePath)
                    is SocketTimeoutException -> deleteSourceImageFile("onSocketTimeout", imagePath)
                }
            }
        }
    }

    /**
     * Builds the view model with the given directory and the default MainPostRepository.
     */
    class Factory(private val compressedFilesDir: File) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                modelClass.isAssignableFrom(AucMainPostFragmentViewModel::class.java) -> {
                    AucMainPostFragmentViewModel(compressedFilesDir)
                }

                else -> {
                    // Any other requested class is rejected rather than created.
                    throw IllegalStateException(
                        "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
                    )
                }
            } as T
        }
    }

    companion object {
        private const val TAG = "MainPostFragmentViewModel"
    }
}
