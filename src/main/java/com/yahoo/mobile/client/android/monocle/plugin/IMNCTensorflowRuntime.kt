package com.yahoo.mobile.client.android.monocle.plugin

/**
 * A loaded TensorFlow model: inputs are fed by name, the model is run for the named outputs, and
 * the outputs are fetched into caller buffers.
 */
interface IMNCTensorflowRuntime {
    fun feed(inputName: String, buffer: FloatArray, vararg dims: Long)

    fun run(outputNames: Array<String>)

    fun fetch(outputName: String, dst: FloatArray)

    fun close()
}
