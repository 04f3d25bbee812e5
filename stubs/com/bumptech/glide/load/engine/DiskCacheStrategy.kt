// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): disk cache choice, mapped to Coil cache policies.
package com.bumptech.glide.load.engine

class DiskCacheStrategy private constructor(val name: String, val cachesToDisk: Boolean) {
    override fun toString(): String = name

    companion object {
        @JvmField val ALL = DiskCacheStrategy("ALL", true)
        @JvmField val NONE = DiskCacheStrategy("NONE", false)
        @JvmField val DATA = DiskCacheStrategy("DATA", true)
        @JvmField val RESOURCE = DiskCacheStrategy("RESOURCE", true)
        @JvmField val AUTOMATIC = DiskCacheStrategy("AUTOMATIC", true)
    }
}
