/*
 * Runs version-dependent data migrations for a given Android context.
 */
package com.syvatix.sdk.init

import android.content.Context

interface LTVersionUpdateHelperCallback {

    fun update(context: Context)
}
