/*
 * Configures Glide for the whole app with a disk cache sized from free internal storage and
 * default options applied to every request. Glide calls applyOptions while building its instance,
 * and that call reads maxDiskCacheSize; manifest module scanning is switched off.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class AppGlideModuleImpl : AppGlideModule() {

    companion object {
        private const val MEGABYTES = 1024 * 1024
        private const val PER_REQUEST_TIMEOUT_MS = 10_000

        /**
         * Recomputed on every read from the free bytes on the data partition, with tiers above
         * 5000, 2000 and 1000 MiB; for example, 3000 MiB free falls in the second tier and gives
         * 150 MiB, which is 157,286,400 bytes.
         */
        private val maxDiskCacheSize: Long
            get() {
                val dataAvailableBytes =
                    StatFs(Environment.getDataDirectory().path).availableBytes
                val maxCacheSizeMB: Int = when {
                    dataAvailableBytes > 100L * 50 * MEGABYTES -> 300
                    dataAvailableBytes > 50 * 40 * MEGABYTES -> 150
                    dataAvailableBytes > 50 * 20 * MEGABYTES -> 100
                    else -> 50
                }
                // The product is computed as Int before widening; the largest tier, 300 MiB, is
                // 314,572,800 bytes and fits.
                return (maxCacheSizeMB * MEGABYTES).toLong()
            }
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The cache lives in the app's internal cache directory, and RESOURCE keeps only decoded,
        // transformed results rather than source data; each request times out after 10 seconds.
        builder
            .setDiskCache(InternalCacheDiskCacheFactory(context, maxDiskCacheSize))
            .setDefaultRequestOptions(
                RequestOptions()
                    .placeholder(android.R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(
                        if (activityManager.isLowRamDevice) {
                            // Low-RAM devices decode at 2 bytes per pixel instead of 4, halving
                            // bitmap memory at the cost of colour depth.
                            DecodeFormat.PREFER_RGB_565
                        } else {
                            DecodeFormat.PREFER_ARGB_8888
                        }
                    )
                    .timeout(PER_REQUEST_TIMEOUT_MS)
            )
    }

    /**
     * Returning false skips Glide's scan of the manifest for legacy modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
