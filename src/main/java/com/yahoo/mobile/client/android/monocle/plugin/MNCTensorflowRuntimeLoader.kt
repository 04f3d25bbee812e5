package com.yahoo.mobile.client.android.monocle.plugin

import android.content.res.AssetManager
import java.util.ServiceLoader

object MNCTensorflowRuntimeLoader {
  // Falls back to a stub runtime when no factory is registered or creating the runtime fails.
  fun createTensorflow(assets: AssetManager, model: String): IMNCTensorflowRuntime {
    // Looked up through the interface's own class loader. The first factory found wins, and a
    // throwing factory yields the stub.
    return ServiceLoader.load(
        IMNCTensorflowRuntimeFactory::class.java,
        IMNCTensorflowRuntimeFactory::class.java.classLoader).toList().runCatching {
          (firstOrNull() as? IMNCTensorflowRuntimeFactory)?.createTensorflow(assets, model) ?: MissingTensorflowRuntime(null)
        }.getOrDefault(MissingTensorflowRuntime(null))
  }
}
