/*
 * Supplies the view model for the camera preview, building the object detector it needs on each
 * call. create() answers only requests that ImageSearchDetectViewModel can satisfy and hands it
 * the recognizer from createRecognizer. In debug mode that recognizer comes from
 * ImageSearchDebugUtils; otherwise it is assembled from the model info saved in preferences and
 * the model file in internal storage. Missing model info, null categories or an empty category
 * list throw IllegalStateException, so no view model is returned.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Yolo3IouTable
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Yolo3ModelConfig
import com.yahoo.mobile.client.android.monocle.imagesearch.operation.Yolo3Classifier
import com.yahoo.mobile.client.android.monocle.imagesearch.operation.Yolo3Recognizer
import com.yahoo.mobile.client.android.monocle.imagesearch.utils.ImageSearchDebugUtils
import com.yahoo.mobile.client.android.monocle.util.FileUtils
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils

class MNCCameraPreviewViewModelFactory : ViewModelProvider.Factory {
    /**
     * When true, the recognizer from [ImageSearchDebugUtils] is used instead of the
     * downloaded image search model.
     */
    private var isDebugMode: Boolean = false

    internal fun createRecognizer(): Yolo3Recognizer {
        return if (isDebugMode) {
            ImageSearchDebugUtils.createRecognizer()
        } else {
            // Both missing info and null categories throw rather than fall back, so a caller must
            // make sure the model info is stored before asking for this view model.
            val modelInfo = PreferenceUtils.imageSearchModelInfo
                ?: throw IllegalStateException("imageSearchModelInfo is null")
            val categories = modelInfo.categories ?: throw IllegalStateException("categories is null")
            check(categories.isNotEmpty()) { "categories is empty" }
            val yolo3ModelConfig = Yolo3ModelConfig(
                FileUtils.getInternalFile("imagesearch.model").absolutePath,
                categories.map { it.title },
                "input_1",
                "k2tfout_0",
                "k2tfout_1",
                "k2tfout_2"
            )
            val iouTable = Yolo3IouTable.Builder().setIouThreshold(0.2f).setCategories(categories)
                .build()
            // Only categories with both an id and a confidenceThreshold get an entry. For example,
            // A(id=1, 0.5) and B(id=null, 0.4) give {1: 0.5}; with a duplicate id, toMap keeps the
            // later category's threshold.
            val scoreThresholds = categories.mapNotNull {
                val id = it.id
                val confidenceThreshold = it.confidenceThreshold
                if (id != null && confidenceThreshold != null) {
                    id to confidenceThreshold
                } else {
                    null
                }
            }.toMap()
            val yolo3Classifier =
                Yolo3Classifier(categories.size, 3, scoreThresholds, iouTable = iouTable)
            Yolo3Recognizer(yolo3ModelConfig, yolo3Classifier)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets an
        // ImageSearchDetectViewModel too.
        if (modelClass.isAssignableFrom(ImageSearchDetectViewModel::class.java)) {
            return ImageSearchDetectViewModel(createRecognizer()) as T
        }

        // Every other class is rejected.
        throw IllegalStateException("ViewModel not found")
    }
}
