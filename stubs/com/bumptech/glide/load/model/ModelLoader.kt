// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): turns a model into the data fetcher that loads it.
package com.bumptech.glide.load.model

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher

interface ModelLoader<Model, Data> {
    class LoadData<Data>(@JvmField val sourceKey: Key, @JvmField val fetcher: DataFetcher<Data>)

    fun buildLoadData(model: Model, width: Int, height: Int, options: Options): LoadData<Data>?
    fun handles(model: Model): Boolean
}
