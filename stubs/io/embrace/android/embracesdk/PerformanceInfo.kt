// Stand-in for io.embrace:embrace-android-sdk (not served): performance data of a session, one
// value per component key (such as "pr_nr" for captured network requests).
package io.embrace.android.embracesdk

internal open class PerformanceInfo(
    val components: Map<String, Any?> = emptyMap(),
)

/**
 * Keeps only the components whose key is enabled.
 */
internal class PerformanceInfoSanitizer(
    private val info: PerformanceInfo?,
    private val enabledComponents: Set<String>,
) : Sanitizable<PerformanceInfo?> {
    override fun sanitize(): PerformanceInfo? {
        val source = info ?: return null
        return PerformanceInfo(source.components.filterKeys { it in enabledComponents })
    }
}
