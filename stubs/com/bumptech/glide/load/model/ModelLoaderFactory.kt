// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): builds the model loader registered for a model class.
package com.bumptech.glide.load.model

interface ModelLoaderFactory<T, Y> {
    fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<T, Y>
    fun teardown()
}
