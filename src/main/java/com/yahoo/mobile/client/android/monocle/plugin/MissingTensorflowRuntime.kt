/*
 * Substitute tensorflow runtime in which every operation fails by throwing an
 * IllegalStateException built by missing().
 */
package com.yahoo.mobile.client.android.monocle.plugin

internal class MissingTensorflowRuntime(val cause: Throwable?) : IMNCTensorflowRuntime {
  /**
   * With a cause, the exception wraps it and reports a failed initialization; with null it says
   * the module is missing.
   */
  private fun missing(): Nothing = cause?.let {
    throw IllegalStateException("Module with the tensorflow runtime had failed to initialize", it)
  } ?: throw IllegalStateException("Module with the tensorflow runtime is missing. Add dependency providing the tensorflow runtime, e.g. 'monocle:image-search'")

  override fun close(): Unit = missing()
  override fun feed(inputName: String, buffer: FloatArray, vararg dims: Long): Unit = missing()
  override fun fetch(outputName: String, dst: FloatArray): Unit = missing()
  override fun run(outputNames: Array<String>): Unit = missing()
}
