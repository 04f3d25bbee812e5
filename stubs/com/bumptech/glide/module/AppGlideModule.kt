// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): app-wide options, applied through Glide.init.
package com.bumptech.glide.module

import android.content.Context
import com.bumptech.glide.GlideBuilder

abstract class AppGlideModule {
    open fun applyOptions(context: Context, builder: GlideBuilder) {}
    open fun isManifestParsingEnabled(): Boolean = true
}
