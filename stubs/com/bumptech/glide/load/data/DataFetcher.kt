// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): loads the data of one model for a model loader.
package com.bumptech.glide.load.data

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource

interface DataFetcher<T> {
    interface DataCallback<T> {
        fun onDataReady(data: T?)
        fun onLoadFailed(e: Exception)
    }

    fun loadData(priority: Priority, callback: DataCallback<in T>)
    fun cleanup()
    fun cancel()
    fun getDataClass(): Class<T>
    fun getDataSource(): DataSource
}
