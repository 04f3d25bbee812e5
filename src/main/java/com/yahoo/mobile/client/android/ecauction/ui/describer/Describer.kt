/*
 * Contract for classes that turn model state into one display string; generate may return null.
 */
package com.yahoo.mobile.client.android.ecauction.ui.describer

interface Describer {
    fun generate(): String?
}
