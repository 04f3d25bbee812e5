package com.yahoo.mobile.client.android.monocle.imagesearch.operation

import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoxRect
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Recognition
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Yolo3IouTable
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Decodes the three YOLOv3 output layers into boxes: each grid cell predicts three boxes from its
 * anchors, with objectness and one score per class. Boxes below the score threshold of their
 * class are dropped, overlapping boxes are suppressed by the IoU table, and at most [maxResults]
 * boxes are kept, the most confident first. Class indexes are the category ids.
 */
class Yolo3Classifier(
    private val numClasses: Int,
    private val maxResults: Int,
    private val scoreThresholds: Map<Int, Float>,
    private val defaultScoreThreshold: Float = 0.5f,
    private val anchors: IntArray = DEFAULT_ANCHORS,
    private val iouTable: Yolo3IouTable
) {

    /**
     * [outputs] are ordered from the coarsest grid (stride 32) to the finest (stride 8); box
     * coordinates are in pixels of the square model input of [inputSize].
     */
    fun classify(outputs: List<FloatArray>, inputSize: Int, labels: List<String>): List<Recognition> {
        val candidates = mutableListOf<Recognition>()
        val boxSize = 5 + numClasses
        outputs.forEachIndexed { scale, output ->
            val gridSize = sqrt((output.size / (BOXES_PER_CELL * boxSize)).toFloat()).toInt()
            // The coarsest grid uses the largest anchors (6, 7, 8), the finest the smallest (0, 1, 2).
            val anchorOffset = (outputs.size - 1 - scale) * BOXES_PER_CELL
            for (cy in 0 until gridSize) {
                for (cx in 0 until gridSize) {
                    for (b in 0 until BOXES_PER_CELL) {
                        val offset = ((cy * gridSize + cx) * BOXES_PER_CELL + b) * boxSize
                        decodeBox(output, offset, cx, cy, gridSize, anchorOffset + b, inputSize, labels)
                            ?.let { candidates.add(it) }
                    }
                }
            }
        }
        return suppress(candidates)
    }

    private fun decodeBox(
        output: FloatArray,
        offset: Int,
        cx: Int,
        cy: Int,
        gridSize: Int,
        anchorIndex: Int,
        inputSize: Int,
        labels: List<String>
    ): Recognition? {
        val objectness = sigmoid(output[offset + 4])
        var bestClass = -1
        var bestScore = 0f
        for (c in 0 until numClasses) {
            val score = sigmoid(output[offset + 5 + c]) * objectness
            if (score > bestScore) {
                bestScore = score
                bestClass = c
            }
        }
        if (bestClass < 0 || bestScore < (scoreThresholds[bestClass] ?: defaultScoreThreshold)) {
            return null
        }

        val x = (cx + sigmoid(output[offset])) / gridSize * inputSize
        val y = (cy + sigmoid(output[offset + 1])) / gridSize * inputSize
        val w = exp(output[offset + 2]) * anchors[anchorIndex * 2]
        val h = exp(output[offset + 3]) * anchors[anchorIndex * 2 + 1]
        return Recognition(
            bestClass,
            labels.getOrElse(bestClass) { bestClass.toString() },
            bestScore,
            BoxRect(x - w / 2, y - h / 2, w, h)
        )
    }

    private fun suppress(candidates: List<Recognition>): List<Recognition> {
        val kept = mutableListOf<Recognition>()
        for (candidate in candidates.sortedByDescending { it.confidence }) {
            if (kept.size >= maxResults) break
            val overlaps = kept.any {
                iou(it.rect, candidate.rect) > iouTable.getIouThreshold(it.id, candidate.id)
            }
            if (!overlaps) {
                kept.add(candidate)
            }
        }
        return kept
    }

    private fun iou(a: BoxRect, b: BoxRect): Float {
        val interWidth = min(a.maxX, b.maxX) - max(a.minX, b.minX)
        val interHeight = min(a.maxY, b.maxY) - max(a.minY, b.minY)
        if (interWidth <= 0f || interHeight <= 0f) return 0f
        val intersection = interWidth * interHeight
        val union = (a.maxX - a.minX) * (a.maxY - a.minY) + (b.maxX - b.minX) * (b.maxY - b.minY) - intersection
        return if (union <= 0f) 0f else intersection / union
    }

    private fun sigmoid(x: Float): Float = 1f / (1f + exp(-x))

    companion object {
        private const val BOXES_PER_CELL = 3

        /** Anchor widths and heights of YOLOv3 at a 416 pixel input, smallest first. */
        val DEFAULT_ANCHORS = intArrayOf(10, 13, 16, 30, 33, 23, 30, 61, 62, 45, 59, 119, 116, 90, 156, 198, 373, 326)
    }
}
