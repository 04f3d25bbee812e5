package com.yahoo.mobile.client.android.monocle.imagesearch.operation

import android.graphics.Bitmap
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Recognition
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Yolo3ModelConfig
import com.yahoo.mobile.client.android.monocle.plugin.IMNCTensorflowRuntime
import com.yahoo.mobile.client.android.monocle.plugin.MNCTensorflowRuntimeLoader

/**
 * Runs the YOLOv3 graph of [config] on square bitmaps of [inputSize] pixels and classifies its
 * outputs. The graph is loaded on the first recognition.
 */
class Yolo3Recognizer(
    private val config: Yolo3ModelConfig,
    private val classifier: Yolo3Classifier,
    val inputSize: Int = DEFAULT_INPUT_SIZE
) {
    private val runtime: IMNCTensorflowRuntime by lazy {
        MNCTensorflowRuntimeLoader.createTensorflow(ContextRegistry.getApplicationContext().assets, config.modelPath)
    }

    private val outputNames = arrayOf(config.outputNode1, config.outputNode2, config.outputNode3)
    private val pixels = IntArray(inputSize * inputSize)
    private val input = FloatArray(inputSize * inputSize * 3)

    /**
     * The bitmap is scaled to the input size when it differs; box coordinates are in input
     * pixels.
     */
    @Synchronized
    fun recognize(bitmap: Bitmap): List<Recognition> {
        val source = if (bitmap.width != inputSize || bitmap.height != inputSize) {
            Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true)
        } else {
            bitmap
        }
        source.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize)
        pixels.forEachIndexed { i, pixel ->
            input[i * 3] = (pixel shr 16 and 0xFF) / 255f
            input[i * 3 + 1] = (pixel shr 8 and 0xFF) / 255f
            input[i * 3 + 2] = (pixel and 0xFF) / 255f
        }
        if (source !== bitmap) {
            source.recycle()
        }

        runtime.feed(config.inputNode, input, 1L, inputSize.toLong(), inputSize.toLong(), 3L)
        runtime.run(outputNames)
        val boxSize = 3 * (5 + config.labels.size)
        val outputs = outputNames.mapIndexed { scale, name ->
            // Grids of 13, 26 and 52 cells for a 416 input: strides 32, 16 and 8.
            val gridSize = inputSize / (32 shr scale)
            FloatArray(gridSize * gridSize * boxSize).also { runtime.fetch(name, it) }
        }
        return classifier.classify(outputs, inputSize, config.labels)
    }

    fun close() {
        runtime.close()
    }

    companion object {
        const val DEFAULT_INPUT_SIZE = 416
    }
}
