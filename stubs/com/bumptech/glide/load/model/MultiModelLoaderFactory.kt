// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): gives model loaders the loaders of other model classes.
package com.bumptech.glide.load.model

import com.bumptech.glide.Registry

class MultiModelLoaderFactory internal constructor(private val registry: Registry) {
    /** The loader registered for the model class; throws when there is none, as Glide does. */
    fun <Model, Data> build(modelClass: Class<Model>, dataClass: Class<Data>): ModelLoader<Model, Data> =
        registry.loaderFor(modelClass, dataClass)
            ?: throw IllegalStateException("No model loader for $modelClass and $dataClass")
}
