// Stand-in for io.embrace:embrace-android-sdk (not served): static access to the SDK's internal logger.
package io.embrace.android.embracesdk.logging

internal object InternalStaticEmbraceLogger {
    private val logger = InternalEmbraceLogger()

    @JvmStatic
    fun logDeveloper(tag: String, msg: String) {
        logger.logDeveloper(tag, msg)
    }
}
