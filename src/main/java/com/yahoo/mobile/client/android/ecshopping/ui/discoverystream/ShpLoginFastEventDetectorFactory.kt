/*
 * Supplies a new ShpFastEventDetector on every call, usable wherever a no-argument detector
 * provider is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.util.ShpFastEventDetector

/**
 * Factory object for constructing ShpFastEventDetector instance.
 */
internal object ShpLoginFastEventDetectorFactory : () -> ShpFastEventDetector {
    override fun invoke(): ShpFastEventDetector {
        return ShpFastEventDetector()
    }
}
