package com.yahoo.mobile.client.android.monocle.plugin

import android.content.res.AssetManager

/**
 * Service provided by the optional image search module, found through ServiceLoader.
 */
interface IMNCTensorflowRuntimeFactory {
    fun createTensorflow(assets: AssetManager, model: String): IMNCTensorflowRuntime
}
