/*
 * Reports build mode: release fixed on, debug and dogfood off, functional test read from a system
 * property.
 */
package com.yahoo.mobile.client.android.mbox

object MboxConfigManager {

    fun isDogfood() = false
    fun isDebug() = false
    fun isRelease() = true
    /**
     * True only when the property is exactly "true"; an unset property gives false.
     */
    fun isFunctionalTest() = "true" == System.getProperty("functionalTest")
}
