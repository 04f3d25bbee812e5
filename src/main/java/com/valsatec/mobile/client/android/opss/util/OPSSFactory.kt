/*
 * Picks the overlay view implementation from one flag.
 */
package com.valsatec.mobile.client.android.opss.util

import com.valsatec.mobile.client.android.opss.ui.NoOpOPSSViewProvider
import com.valsatec.mobile.client.android.opss.ui.OPSSView
import com.valsatec.mobile.client.android.opss.ui.OPSSViewProvider

internal class OPSSFactory {
    /**
     * Each call creates a new instance, and false yields the no-op provider.
     */
    fun getOPSSOverlay(enabled: Boolean): OPSSView {
        return if (enabled) {
            OPSSViewProvider()
        } else {
            NoOpOPSSViewProvider()
        }
    }
}
