/*
 * Keeps a post's listing photos in a shared mutable list owned by the main screen repository and
 * publishes an observable snapshot with its validation result after each change. Every edit
 * (append, move, remove, replace) changes repository.images in place, runs the validator, hands
 * the result to the validation result manager, and assigns a new ImagesOption to data. Uploads go
 * to the image upload repository, whose callbacks find the photo again by equality and write back
 * its URL and uploading state (0 reset, 1 uploading, 2 success, 3 failure).
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.repositories.ImageUploadRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.ImagesOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class PostListingImagesUseCase(
    private val repository: AucPostMainScreenRepository,
    private val imageUploadRepository: ImageUploadRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<List<ECEditPhoto>> = ImagesOptionValidator()
) {
    companion object {
        private const val TAG = "PostListingImagesUseCase"
    }

    /**
     * Compose state, so readers recompose on each new snapshot; it stays null until the first edit
     * or refresh, and only this class can replace it.
     */
    var data: AucPostMainScreenState.ImagesOption? by mutableStateOf(null)
        private set

    /** 联动更新 [ImageUploadRepository] */
    suspend fun appendAndUploadImages(scope: CoroutineScope, photosToAppend: List<ECEditPhoto>) {
        // Photos are appended before any upload starts, so uploadImage finds each one in the list
        // and publishes its uploading state.
        updateAndValidateData {
            it.addAll(photosToAppend)
        }
        // The caller's scope is passed to the upload repository for each photo.
        photosToAppend.forEach {
            uploadImage(scope, it)
        }
    }

    suspend fun moveImage(from: Int, to: Int) {
        updateAndValidateData {
            // The target index applies to the list after removal: A,B,C with from=0, to=2 gives
            // B,C,A. Out-of-range indices throw IndexOutOfBoundsException.
            val image = it.removeAt(from)
            it.add(to, image)
        }
    }

    suspend fun refreshData(postActionType: Int) {
        val images = repository.images

        // 仅这几种 postActionType 需要先下载已有图片
        if (
            postActionType == 2 ||
            postActionType == 3 ||
            postActionType == 4
        ) {
            // Downloads rewrite photo paths in place, so the snapshot built below already holds
            // local paths wherever a download succeeded.
            downloadPhotoInParallel(images)
        }

        val validationResult = validate(images)
        data = AucPostMainScreenState.ImagesOption(
            images = images.toImmutableList(),
            result = validationResult,
        )
    }

    /** 联动刷新 [ImageUploadRepository] */
    suspend fun removeImage(image: ECEditPhoto) {
        // Runs before removal; only a photo with a non-empty outputPath has its upload job
        // cancelled and its output file deleted.
        cleanImageResource(image)
        updateAndValidateData {
            it.remove(image)
        }
    }

    fun searchIndexOfImage(image: ECEditPhoto): Int? {
        // indexOf gives -1 for a missing photo, and takeIf maps that to null; a null data also
        // yields null.
        return data?.images?.indexOf(image)?.takeIf { it >= 0 }
    }

    suspend fun uploadEditedImage(scope: CoroutineScope, image: ECEditPhoto) {
        // 清掉旧的 url，uploadingState 重置为 0
        val uploadingImage = image.copy(uploadUrl = null, uploadingState = 0)
        update(
            image = image,
            block = {
                uploadingImage
            }
        )
        uploadImage(
            scope = scope,
            image = uploadingImage,
        )
    }

    suspend fun uploadImage(scope: CoroutineScope, image: ECEditPhoto) {
        val originalImages = repository.images
        val index = originalImages.indexOf(image)

        // A photo not in the list is still compressed and uploaded, but no uploading state is
        // published for it.
        if (index == -1) {
            compressAndUploadImage(
                scope,
                image
            )
        } else {
            // 1: 上传中
            image.uploadingState = 1
            // Stores this instance at the index found by equality, so the list holds the object
            // whose state was just set to 1.
            originalImages[index] = image

            val validationResult = validate(originalImages)
            data = AucPostMainScreenState.ImagesOption(
                images = originalImages.toImmutableList(),
                result = validationResult,
            )

            compressAndUploadImage(
                scope,
                image
            )
        }
    }

    /**
     * Returns one Unit for each photo with a non-null path. supervisorScope and runCatching keep
     * one failed download from cancelling the others. A failed photo keeps its original path and
     * isLoading flag.
     */
    private suspend fun downloadPhotoInParallel(photos: List<ECEditPhoto>): List<Unit> {
        return supervisorScope {
            photos.mapNotNull { photo ->
                photo.path?.let { path ->
                    async {
                        val downloadedFile = runCatching {
                            withContext(Dispatchers.IO) {
                                ECSuperEnvironment.imageLoader.download(imageUrl = path)
                            }
                        }.getOrNull()

                        // A null result or a file that does not exist leaves the photo unchanged.
                        if (downloadedFile != null && downloadedFile.exists()) {
                            photo.path = downloadedFile.path
                            photo.isLoading = false
                        }
                    }
                }
            }.awaitAll()
        }
    }

    private fun cleanImageResource(editPhoto: ECEditPhoto) {
        val path = editPhoto.outputPath
        if (!path.isNullOrEmpty()) {
            imageUploadRepository.cancelImageUploadJob(editPhoto)
            MediaUtils.deleteFile(path)
        }
    }

    private fun compressAndUploadImage(
        scope: CoroutineScope,
        editPhoto: ECEditPhoto,
        compressionLevel: Int = 75,
        maxShortSideDimension: Int = 1400
    ) {
        imageUploadRepository.compressAndUploadImage(
            scope = scope,
            editPhoto = editPhoto,
            compressionLevel = compressionLevel,
            maxShortSideDimension = maxShortSideDimension,
            onSuccess = {
                onImageUploadSuccess(editPhoto, it)
            },
            onFailure = {
                onImageUploadFailed(editPhoto, it)
            }
        )
    }

    private suspend fun onImageUploadSuccess(
        editPhoto: ECEditPhoto,
        result: Result<CapybaraImageUploadResult>
    ) {
        // A successful Result with a missing or empty URL is still recorded as failed (3).
        val url = result.getOrNull()?.src?.url
        // 3: 上传失败，2: 上传成功
        val uploadingState = if (url.isNullOrEmpty()) {
            3
        } else {
            2
        }

        update(
            image = editPhoto,
            block = {
                editPhoto.copy(
                    uploadUrl = url,
                    uploadingState = uploadingState,
                )
            }
        )
    }

    private suspend fun onImageUploadFailed(editPhoto: ECEditPhoto, throwable: Throwable) {
        // Any failure other than cancellation sets state 3 on the element found in the list.
        if (throwable !is CancellationException) {
            // 3: 上传失败
            update(
                image = editPhoto,
                block = {
                    it.apply {
                        uploadingState = 3
                    }
                },
            )
            return
        }

        // 被取消时只处理仍在上传中 (1) 的图片
        if (editPhoto.uploadingState != 1) {
            return
        }

        update(
            image = editPhoto,
            block = {
                it.apply {
                    uploadingState = 0
                }
            },
        )
    }

    /**
     * The lookup is by equality. If the photo is gone, for example after removeImage, nothing
     * changes and no snapshot is published.
     */
    private suspend inline fun update(image: ECEditPhoto, block: (ECEditPhoto) -> ECEditPhoto) {
        val images = repository.images
        val i = images.indexOf(image)
        if (i == -1) {
            return
        }
        images[i] = block(image)
        val validationResult = validate(images)

        data = AucPostMainScreenState.ImagesOption(
            images = images.toImmutableList(),
            result = validationResult
        )
    }

    private suspend inline fun updateAndValidateData(action: (MutableList<ECEditPhoto>) -> Unit) {
        // This is the repository's own list, not a copy, so the action changes shared state;
        // toImmutableList gives data a separate snapshot.
        val originData = repository.images
        action(originData)
        val imagesValidationResult = validate(originData)

        data = AucPostMainScreenState.ImagesOption(
            images = originData.toImmutableList(),
            result = imagesValidationResult
        )
    }

    private suspend fun validate(images: List<ECEditPhoto>): ValidationResult {
        return validator
            .validate(images)
            .also {
                // Every result, including the one from each upload-state change, replaces the
                // result stored in the manager.
                validationResultManager.putValidationResult(it)
            }
    }
}
