// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): the model loaders registered by the app; a load of a
// model with a registered loader fetches its data through that loader (see RegistryFetcher), everything else goes
// to Coil directly.
package com.bumptech.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class Registry internal constructor() {
    private class Entry(val modelClass: Class<*>, val dataClass: Class<*>, val factory: ModelLoaderFactory<*, *>) {
        @Volatile var loader: ModelLoader<*, *>? = null
    }

    private val entries = java.util.concurrent.CopyOnWriteArrayList<Entry>()

    /** Replaces every loader registered for the model class by the factory's loader. */
    fun <Model, Data> replace(
        modelClass: Class<Model>,
        dataClass: Class<Data>,
        factory: ModelLoaderFactory<out Model, out Data>
    ): Registry = also {
        entries.filter { it.modelClass == modelClass }.forEach { old ->
            entries.remove(old)
            old.factory.teardown()
        }
        entries.add(Entry(modelClass, dataClass, factory))
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <Model, Data> loaderFor(modelClass: Class<Model>, dataClass: Class<Data>): ModelLoader<Model, Data>? {
        val entry = entries.firstOrNull { it.modelClass.isAssignableFrom(modelClass) && dataClass.isAssignableFrom(it.dataClass) }
            ?: return null
        val loader = entry.loader ?: (entry.factory as ModelLoaderFactory<Model, Data>)
            .build(MultiModelLoaderFactory(this)).also { entry.loader = it }
        return loader as ModelLoader<Model, Data>
    }

    /** The stream loader for a model, when one is registered and handles it. */
    @Suppress("UNCHECKED_CAST")
    internal fun streamLoaderFor(model: Any): ModelLoader<Any, InputStream>? {
        val loader = loaderFor(model.javaClass as Class<Any>, InputStream::class.java) ?: return null
        return loader.takeIf { it.handles(model) }
    }
}
