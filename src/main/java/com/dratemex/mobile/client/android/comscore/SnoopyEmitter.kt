/*
 * Callback contract through which a throwable is passed on as a warning.
 */
package com.dratemex.mobile.client.android.comscore

interface  SnoopyEmitter {
    fun logSnoopyWarning(e: Throwable)
}
