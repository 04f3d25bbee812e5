/*
 * Substitute Feebee runtime that only keeps the optional Throwable passed in as its cause.
 */
package com.yahoo.mobile.client.android.monocle.plugin

internal class MissingFeebeeRuntime(val cause: Throwable?) : IMNCFeebeeRuntime {
  override fun close(): Unit = TODO("Not yet implemented")
  override fun search(keyword: String): Unit = TODO("Not yet implemented")
}
