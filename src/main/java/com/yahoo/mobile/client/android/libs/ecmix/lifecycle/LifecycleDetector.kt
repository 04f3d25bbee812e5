/*
 * Contract for reading and writing whether instance state has been saved.
 */
package com.yahoo.mobile.client.android.libs.ecmix.lifecycle

interface LifecycleDetector {
    fun isSavedInstanceState(): Boolean
    fun setIsSavedInstanceState(isSaved: Boolean)
}
