// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): a Coil fetcher that loads a model through the model
// loader registered for it in the Registry and hands the stream to Coil's decoders.
package com.bumptech.glide

import coil.ImageLoader
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okio.buffer
import okio.source

internal class RegistryFetcher(
    private val model: Any,
    private val loader: ModelLoader<Any, InputStream>,
    private val options: coil.request.Options
) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        val loadData = loader.buildLoadData(model, options.size.width.pxOrZero(), options.size.height.pxOrZero(), Options())
            ?: return null
        val fetcher = loadData.fetcher
        val stream = suspendCancellableCoroutine<InputStream> { continuation ->
            continuation.invokeOnCancellation { fetcher.cancel() }
            fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
                override fun onDataReady(data: InputStream?) {
                    if (data != null) continuation.resume(data)
                    else continuation.resumeWithException(IllegalStateException("No data for $model"))
                }

                override fun onLoadFailed(e: Exception) {
                    continuation.resumeWithException(e)
                }
            })
        }
        // The whole stream is read before the fetcher lets go of its connection.
        val bytes = try {
            stream.source().buffer().readByteString()
        } finally {
            fetcher.cleanup()
        }
        val source = okio.Buffer().write(bytes)
        return SourceResult(
            source = ImageSource(source, options.context),
            mimeType = null,
            dataSource = when (fetcher.getDataSource()) {
                DataSource.REMOTE -> coil.decode.DataSource.NETWORK
                DataSource.MEMORY_CACHE -> coil.decode.DataSource.MEMORY
                DataSource.DATA_DISK_CACHE, DataSource.RESOURCE_DISK_CACHE -> coil.decode.DataSource.DISK
                DataSource.LOCAL -> coil.decode.DataSource.DISK
            }
        )
    }

    private fun coil.size.Dimension.pxOrZero(): Int = (this as? coil.size.Dimension.Pixels)?.px ?: 0

    class Factory(private val loader: ModelLoader<Any, InputStream>) : Fetcher.Factory<Any> {
        override fun create(data: Any, options: coil.request.Options, imageLoader: ImageLoader): Fetcher =
            RegistryFetcher(data, loader, options)
    }
}
