/*
 * Adapts a TensorFlowInferenceInterface to the IMNCTensorflowRuntime interface by forwarding feed,
 * fetch, run and close unchanged. Callers feed inputs, run the named outputs, fetch the results
 * and then close.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch

import com.yahoo.mobile.client.android.monocle.plugin.IMNCTensorflowRuntime

import org.tensorflow.contrib.android.TensorFlowInferenceInterface

internal class MNCTensorflowRuntime(
    private val tensorflow: TensorFlowInferenceInterface
) : IMNCTensorflowRuntime {
    override fun feed(inputName: String, buffer: FloatArray, vararg dims: Long) =
        tensorflow.feed(inputName, buffer, *dims)

    override fun fetch(outputName: String, dst: FloatArray) =
        tensorflow.fetch(outputName, dst)

    override fun run(outputNames: Array<String>) =
        tensorflow.run(outputNames)

    override fun close() =
        tensorflow.close()
}
