// Stand-in for io.embrace:embrace-android-sdk (not served): a value that can strip the parts that
// are not enabled from itself.
package io.embrace.android.embracesdk

internal interface Sanitizable<T> {
    fun sanitize(): T
}
