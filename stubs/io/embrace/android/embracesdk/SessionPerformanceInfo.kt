// Stand-in for io.embrace:embrace-android-sdk (not served): the performance data of one session,
// with the network requests captured during it.
package io.embrace.android.embracesdk

internal class SessionPerformanceInfo(
    components: Map<String, Any?> = emptyMap(),
    val networkRequests: List<Any>? = null,
) : PerformanceInfo(components) {

    class Builder internal constructor(private val components: Map<String, Any?>) {
        private var networkRequests: List<Any>? = null

        fun withNetworkRequests(networkRequests: List<Any>?): Builder {
            this.networkRequests = networkRequests
            return this
        }

        fun build(): SessionPerformanceInfo = SessionPerformanceInfo(components, networkRequests)
    }

    companion object {
        @JvmStatic
        fun fromPerformanceInfo(info: PerformanceInfo?): Builder = Builder(info?.components ?: emptyMap())
    }
}
