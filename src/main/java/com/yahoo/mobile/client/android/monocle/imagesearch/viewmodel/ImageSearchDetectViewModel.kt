package com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import android.media.Image
import android.media.ImageReader
import android.view.Surface
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoundingBoxLabel
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState
import com.yahoo.mobile.client.android.monocle.imagesearch.operation.Yolo3Recognizer
import com.yahoo.mobile.client.android.monocle.imagesearch.utils.ImageSearchDebugUtils
import com.yahoo.mobile.client.android.monocle.imagesearch.utils.MNCTransformScaleType
import com.yahoo.mobile.client.android.monocle.imagesearch.utils.TransformUtils
import com.yahoo.mobile.client.android.monocle.util.FileUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * Runs the detection of the image search screen: realtime on camera preview frames, once on a
 * taken picture or a picked photo. Keeps the last image searched in (the query image), the
 * matrices between it and the screen, and the labels found on it in view coordinates.
 */
class ImageSearchDetectViewModel(
    recognizer: Yolo3Recognizer? = null
) : ViewModel() {

    private var isRecognizerCreated = false

    private val recognizer: Yolo3Recognizer by lazy {
        isRecognizerCreated = true
        recognizer ?: MNCCameraPreviewViewModelFactory().createRecognizer()
    }

    val viewState = MutableLiveData<DetectionState>()

    /** Labels of the last detection in view coordinates; null or empty when nothing was found. */
    val inferenceResults = MutableLiveData<List<BoundingBoxLabel>>()

    val focusTipVisible = MutableLiveData<Boolean>()

    val popoverTipVisible = MutableLiveData<Boolean>()

    /** Maps view coordinates onto the query image. */
    @Volatile
    var previewToQueryMatrix = Matrix()
        private set

    /** The transform of the preview texture: the camera frame centre-cropped into the view. */
    val textureToPreviewMatrix = Matrix()

    private val executor = Executors.newSingleThreadExecutor()
    private val isPredictingFrame = AtomicBoolean(false)
    private var focusTipJob: Job? = null

    @Volatile
    private var queryBitmap: Bitmap? = null

    private var viewWidth = 0
    private var viewHeight = 0

    /** Degrees that turn a camera frame upright on the screen. */
    private var frameRotation = 0

    /**
     * Shows the focus tip when nothing is detected for a while, then the help tip; each goes away
     * after a few seconds or when labels appear.
     */
    fun scheduleFocusTip() {
        focusTipJob?.cancel()
        focusTipJob = viewModelScope.launch {
            delay(TIP_DELAY_MS)
            if (!inferenceResults.value.isNullOrEmpty()) return@launch
            focusTipVisible.value = true
            delay(TIP_DURATION_MS)
            focusTipVisible.value = false
            if (!inferenceResults.value.isNullOrEmpty()) return@launch
            popoverTipVisible.value = true
            delay(TIP_DURATION_MS)
            popoverTipVisible.value = false
        }
    }

    /**
     * Sets the camera preview size (in sensor orientation), the sensor orientation, the view size
     * and the display rotation (a Surface.ROTATION_* value), and updates the texture transform.
     */
    fun setPreviewSize(
        previewWidth: Int,
        previewHeight: Int,
        sensorOrientation: Int,
        viewWidth: Int,
        viewHeight: Int,
        displayRotation: Int
    ) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        val displayDegrees = when (displayRotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        frameRotation = (sensorOrientation - displayDegrees + 360) % 360

        // The texture stretches the frame over the view; scaling each axis back gives a centre
        // crop of the upright frame.
        val swapped = frameRotation % 180 != 0
        val contentWidth = (if (swapped) previewHeight else previewWidth).toFloat()
        val contentHeight = (if (swapped) previewWidth else previewHeight).toFloat()
        if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0f || contentHeight <= 0f) {
            textureToPreviewMatrix.reset()
            return
        }
        val scale = max(viewWidth / contentWidth, viewHeight / contentHeight)
        textureToPreviewMatrix.setScale(
            contentWidth * scale / viewWidth,
            contentHeight * scale / viewHeight,
            viewWidth / 2f,
            viewHeight / 2f
        )
        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
            textureToPreviewMatrix.postRotate(90f * (displayRotation - 2), viewWidth / 2f, viewHeight / 2f)
        }
    }

    /**
     * Detects on the newest preview frame; frames arriving while one is being detected are
     * dropped.
     */
    fun predictFromPreviewFrame(imageReader: ImageReader, isDebugMode: Boolean) {
        val image = imageReader.acquireLatestImage() ?: return
        if (!isPredictingFrame.compareAndSet(false, true)) {
            image.close()
            return
        }

        val frame = try {
            yuvImageToBitmap(image)
        } catch (e: Throwable) {
            isPredictingFrame.set(false)
            return
        } finally {
            image.close()
        }

        executor.execute {
            try {
                val upright = rotate(frame, frameRotation)
                val labels = detect(upright)
                // Results are dropped once realtime detection has stopped, e.g. after a capture.
                if (viewState.value == DetectionState.RealtimeDetection) {
                    inferenceResults.postValue(labels)
                }
                if (isDebugMode) {
                    val input = Bitmap.createScaledBitmap(upright, recognizer.inputSize, recognizer.inputSize, true)
                    ImageSearchDebugUtils.saveRealtimePictures(
                        frame, uprightToViewMatrix(upright), viewWidth, viewHeight, input, upright
                    )
                }
            } catch (e: Throwable) {
                ImageSearchDebugUtils.log("Preview frame detection failed: $e")
            } finally {
                isPredictingFrame.set(false)
            }
        }
    }

    /**
     * Decodes the JPEG of a taken picture, hands it with its view matrix to
     * onStillCapturePredictionReady, then detects on it.
     */
    fun predictFromPictureTaken(
        imageReader: ImageReader,
        isDebugMode: Boolean,
        onStillCapturePredictionReady: (Bitmap, Matrix) -> Unit,
        onStillCaptureError: (Throwable) -> Unit
    ) {
        val image = imageReader.acquireNextImage() ?: return
        val bytes = try {
            val buffer = image.planes[0].buffer
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        } finally {
            image.close()
        }

        executor.execute {
            try {
                val picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions(bytes))
                    ?: throw IllegalStateException("Cannot decode the taken picture")
                val upright = rotate(picture, frameRotation)
                predictStill(upright, isDebugMode, DetectionState.PictureTakenPredicted, onStillCapturePredictionReady)
            } catch (e: Throwable) {
                onStillCaptureError(e)
            }
        }
    }

    /**
     * Like [predictFromPictureTaken] for a photo file; its EXIF orientation is applied.
     */
    fun predictFromPhotoPicker(
        file: File,
        isDebugMode: Boolean,
        onPickedPhotoPredictionReady: (Bitmap, Matrix) -> Unit,
        onPhotoLoadError: (Throwable) -> Unit
    ) {
        executor.execute {
            try {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.absolutePath, bounds)
                val options = BitmapFactory.Options().apply {
                    inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
                }
                val photo = BitmapFactory.decodeFile(file.absolutePath, options)
                    ?: throw IllegalStateException("Cannot decode ${file.name}")
                val degrees = ExifInterface(file.absolutePath).rotationDegrees
                val upright = rotate(photo, degrees)
                predictStill(upright, isDebugMode, DetectionState.PickedPicturePredicted, onPickedPhotoPredictionReady)
            } catch (e: Throwable) {
                onPhotoLoadError(e)
            }
        }
    }

    /**
     * Writes the query image to a file and maps the label's box onto it (clamped to the image);
     * both go to onQueryArgsReady on the worker thread.
     */
    fun prepareQueryArgs(
        bbLabel: BoundingBoxLabel,
        isDebugMode: Boolean,
        onQueryArgsReady: (File, RectF) -> Unit
    ) {
        executor.execute {
            val bitmap = queryBitmap ?: return@execute
            val queryBox = TransformUtils.mapRect(bbLabel.boxToQueryMatrix, bbLabel.viewRect)
            if (!queryBox.intersect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())) {
                queryBox.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            }

            val file = FileUtils.createCacheFile(QUERY_FILE_NAME)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }

            if (isDebugMode) {
                ImageSearchDebugUtils.saveQueryPicture(bitmap.copy(Bitmap.Config.ARGB_8888, true), queryBox)
            }
            onQueryArgsReady(file, queryBox)
        }
    }

    override fun onCleared() {
        // Pending work is dropped; the graph is released after the running detection ends.
        executor.shutdownNow()
        if (isRecognizerCreated) {
            Thread { recognizer.close() }.start()
        }
        super.onCleared()
    }

    private fun predictStill(
        upright: Bitmap,
        isDebugMode: Boolean,
        predictedState: DetectionState,
        onReady: (Bitmap, Matrix) -> Unit
    ) {
        onReady(upright, uprightToViewMatrix(upright))
        val labels = detect(upright)
        inferenceResults.postValue(labels)
        viewState.postValue(predictedState)
        if (isDebugMode) {
            val input = Bitmap.createScaledBitmap(upright, recognizer.inputSize, recognizer.inputSize, true)
            ImageSearchDebugUtils.saveFilePictures(upright, uprightToViewMatrix(upright), viewWidth, viewHeight, input, upright)
        }
    }

    /**
     * Makes [upright] the query image and returns its labels in view coordinates.
     */
    private fun detect(upright: Bitmap): List<BoundingBoxLabel> {
        val toView = uprightToViewMatrix(upright)
        val toQuery = TransformUtils.invert(toView)
        queryBitmap = upright
        previewToQueryMatrix = toQuery

        val inputToUpright = Matrix().apply {
            setScale(upright.width / recognizer.inputSize.toFloat(), upright.height / recognizer.inputSize.toFloat())
        }
        return recognizer.recognize(upright).map { recognition ->
            val box = recognition.rect
            val uprightRect = TransformUtils.mapRect(inputToUpright, RectF(box.minX, box.minY, box.maxX, box.maxY))
            BoundingBoxLabel(recognition, toQuery, TransformUtils.mapRect(toView, uprightRect))
        }
    }

    private fun uprightToViewMatrix(upright: Bitmap): Matrix = TransformUtils.getTransformationMatrix(
        upright.width, upright.height, viewWidth, viewHeight, 0, MNCTransformScaleType.CenterCrop
    )

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun decodeOptions(jpeg: ByteArray): BitmapFactory.Options {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, bounds)
        return BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight) }
    }

    /** Halves the size until the longer side is at most MAX_IMAGE_SIZE. */
    private fun sampleSize(width: Int, height: Int): Int {
        var sampleSize = 1
        while (max(width, height) / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2
        }
        return sampleSize
    }

    /** YUV_420_888 to NV21, then through JPEG to a bitmap. */
    private fun yuvImageToBitmap(image: Image): Bitmap {
        val width = image.width
        val height = image.height
        val nv21 = ByteArray(width * height * 3 / 2)
        val yPlane = image.planes[0]
        var pos = 0
        for (row in 0 until height) {
            val rowStart = row * yPlane.rowStride
            for (col in 0 until width) {
                nv21[pos++] = yPlane.buffer.get(rowStart + col * yPlane.pixelStride)
            }
        }
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        val jpeg = ByteArrayOutputStream().use {
            YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), JPEG_QUALITY, it)
            it.toByteArray()
        }
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
    }

    private companion object {
        const val TIP_DELAY_MS = 3000L
        const val TIP_DURATION_MS = 5000L
        const val MAX_IMAGE_SIZE = 1600
        const val JPEG_QUALITY = 90
        const val QUERY_FILE_NAME = "imagesearch_query.jpg"
    }
}
