/*
 * Creates TensorFlow runtimes. createTensorflow loads the named model from the given assets into a
 * TensorFlowInferenceInterface and wraps it in MNCTensorflowRuntime, so callers see only the
 * plugin interface.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch

import android.content.res.AssetManager

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.monocle.plugin.IMNCTensorflowRuntime
import com.yahoo.mobile.client.android.monocle.plugin.IMNCTensorflowRuntimeFactory

import org.tensorflow.contrib.android.TensorFlowInferenceInterface

@Keep
class MNCTensorflowRuntimeFactory : IMNCTensorflowRuntimeFactory {
    override fun createTensorflow(assets: AssetManager, model: String): IMNCTensorflowRuntime {
        return MNCTensorflowRuntime(TensorFlowInferenceInterface(assets, model))
    }
}
