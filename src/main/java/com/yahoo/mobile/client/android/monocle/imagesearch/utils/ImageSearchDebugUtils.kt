/*
 * Debug helpers that dump the stages of an image-search frame as JPEGs into the public Downloads
 * folder, under fixed names that each save overwrites. The realtime and file paths each save the
 * source bitmap, an optional or mandatory preview rendered through a transform matrix, and the
 * prediction and query crops. Two more helpers build a YOLO recognizer from bundled assets and a
 * hardcoded ModelInfo with five categories.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Environment
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelCategory
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelInfo
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Yolo3IouTable
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Yolo3ModelConfig
import com.yahoo.mobile.client.android.monocle.imagesearch.operation.Yolo3Classifier
import com.yahoo.mobile.client.android.monocle.imagesearch.operation.Yolo3Recognizer
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader

object ImageSearchDebugUtils {

    fun log(message: String) {
    }

    /**
     * Any existing file of the same name is deleted first, so each save replaces the previous
     * dump.
     */
    private fun createTempFile(fileName: String): File {
        val tmpFile = File(getTempFolder(), fileName)
        if (tmpFile.exists()) tmpFile.delete()
        return tmpFile
    }

    private fun getTempFolder(): File{
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!file.exists()) file.mkdirs()
        return file
    }

    /**
     * Saves at JPEG quality 100; the stream is closed by use even if compress fails.
     */
    private fun saveBitmap(bitmap: Bitmap, fileName: String) {
        val tmpFile = createTempFile(fileName)

        FileOutputStream(tmpFile).use { out ->
            val bmp = bitmap
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out))
                println("bitmap has been saved.")
            out.flush()
        }
    }

    fun saveRealtimePictures(rgbBitmap: Bitmap, frameToPreviewMatrix: Matrix?, viewWidth: Int?, viewHeight: Int?,
                                     bitmapForPrediction: Bitmap, bitmapForQuery: Bitmap) {
        // rgb
        saveBitmap(rgbBitmap, "1-1-frame.jpg")
        // The preview is rendered only when a matrix is given, into a new ARGB_8888 bitmap of the
        // view size.
        if(frameToPreviewMatrix != null) {
            val previewBitmap = Bitmap.createBitmap(viewWidth ?: 0, viewHeight ?: 0, Bitmap.Config.ARGB_8888)
            TransformUtils.applyTransformToBitmap(previewBitmap, rgbBitmap, frameToPreviewMatrix)
            // preview
            saveBitmap(previewBitmap, "1-2-preview.jpg")
            // The preview bitmap is local to this call, so its pixels are released right after
            // saving.
            previewBitmap.recycle()
        }
        // crop for scoring
        saveBitmap(bitmapForPrediction, "1-3-predict.jpg")
        // crop for query
        saveBitmap(bitmapForQuery, "1-4-query.jpg")
    }

    fun saveFilePictures(fileBitmap: Bitmap, fileToPreviewMatrix: Matrix, viewWidth: Int?, viewHeight: Int?,
                                 bitmapForPrediction: Bitmap, bitmapForQuery: Bitmap) {
        // rgb
        saveBitmap(fileBitmap, "2-1-file.jpg")
        // preview
        val previewBitmap = Bitmap.createBitmap(viewWidth ?: 0, viewHeight ?: 0, Bitmap.Config.ARGB_8888)
        TransformUtils.applyTransformToBitmap(previewBitmap, fileBitmap, fileToPreviewMatrix)
        saveBitmap(previewBitmap, "2-2-preview.jpg")
        previewBitmap.recycle()
        // crop for scoring
        saveBitmap(bitmapForPrediction, "2-3-predict.jpg")
        // crop for query
        saveBitmap(bitmapForQuery, "2-4-query.jpg")
    }

    /**
     * Draws a 2 dp blue, anti-aliased outline of box directly onto bitmapForQuery, so the caller's
     * bitmap is changed and must be mutable for Canvas to accept it.
     */
    fun saveQueryPicture(bitmapForQuery: Bitmap, box: RectF) {

        val cropPaint = Paint()
        cropPaint.color = Color.BLUE
        cropPaint.style = Paint.Style.STROKE
        cropPaint.strokeWidth = getDp(2)
        cropPaint.setAntiAlias(true)
        Canvas(bitmapForQuery).drawRect(box, cropPaint)

        // query picture with rectangle
        saveBitmap(bitmapForQuery, "3-query.jpg")
    }

    fun createRecognizer(): Yolo3Recognizer{
        val asset = ContextRegistry.getApplicationContext().assets
        // Reads the bundled label list, one label per line, to feed both the model config and the
        // thresholds.
        val labels = asset.open("labels.txt").use { BufferedReader(InputStreamReader(it)).readLines() }

        val config = Yolo3ModelConfig("file:///android_asset/1121-yolo.pb", labels, "input_1", "k2tfout_0", "k2tfout_1", "k2tfout_2")
        // Each label index gets a score threshold of 0.5, so three labels give {0=0.5, 1=0.5,
        // 2=0.5}.
        val scoreThreshold = labels.mapIndexed { i, _ -> i to 0.5f}.toMap()
        // Overlapping boxes are treated as duplicates above an IoU of 0.3.
        val iouTable = Yolo3IouTable.Builder().setIouThreshold(0.3f).build()

        val classifier = Yolo3Classifier(5, 10, scoreThreshold, iouTable = iouTable)
        return Yolo3Recognizer(config, classifier)
    }

    fun loadLatestModelInfo(): ModelInfo {
        val category_1 = ModelCategory(1, "上衣", 0.5f)
        val category_2 = ModelCategory(2, "下著", 0.5f)
        val category_3 = ModelCategory(3, "洋裝", 0.5f)
        val category_4 = ModelCategory(4, "外套", 0.5f)
        val category_5 = ModelCategory(5, "西裝", 0.5f)

        // The five categories share a 0.5 threshold and sit alongside the model location and a
        // fixed string.
        return ModelInfo(1, 1, listOf(category_1, category_2, category_3, category_4, category_5),
                "https://cdn.example/zr/mlmodel/1121-yolo.pb", "e691f067f5668bbfb7a8289bc4a37fa2")
    }
}
