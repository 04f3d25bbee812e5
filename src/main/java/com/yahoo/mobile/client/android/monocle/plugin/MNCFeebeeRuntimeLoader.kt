package com.yahoo.mobile.client.android.monocle.plugin

import java.util.ServiceLoader

object MNCFeebeeRuntimeLoader {
  // Falls back to a stub runtime when no factory is registered or creating the runtime fails.
  fun loadService(): IMNCFeebeeRuntime {
    // The first factory ServiceLoader finds wins; a factory that throws or is absent yields the
    // stub.
    return ServiceLoader.load(
        IMNCFeebeeRuntimeFactory::class.java,
        IMNCFeebeeRuntimeFactory::class.java.classLoader).toList().runCatching {
          (firstOrNull() as? IMNCFeebeeRuntimeFactory)?.create() ?: MissingFeebeeRuntime(null)
        }.getOrDefault(MissingFeebeeRuntime(null))
  }
}
