// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): a url with request headers; RequestBuilder passes both to Coil.
package com.bumptech.glide.load.model

class GlideUrl(private val url: String, private val headers: LazyHeaders) {
    constructor(url: String) : this(url, LazyHeaders.Builder().build())

    fun toStringUrl(): String = url
    fun getHeaders(): Map<String, String> = headers.headers

    /** As in Glide, the cache key is the url alone. */
    fun getCacheKey(): String = url

    override fun toString(): String = url
    override fun equals(other: Any?): Boolean = other is GlideUrl && other.url == url && other.headers == headers
    override fun hashCode(): Int = 31 * url.hashCode() + headers.hashCode()
}

class LazyHeaders private constructor(val headers: Map<String, String>) {
    override fun equals(other: Any?): Boolean = other is LazyHeaders && other.headers == headers
    override fun hashCode(): Int = headers.hashCode()

    class Builder {
        private val headers = LinkedHashMap<String, MutableList<String>>()

        /** Values added under the same key are joined with commas. */
        fun addHeader(key: String, value: String): Builder = also {
            headers.getOrPut(key) { mutableListOf() }.add(value)
        }

        fun build(): LazyHeaders = LazyHeaders(headers.mapValues { it.value.joinToString(",") })
    }
}
