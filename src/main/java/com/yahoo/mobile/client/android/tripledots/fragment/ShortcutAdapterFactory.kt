/*
 * Stateless singleton that builds a new C2cProfileShortcutAdapter on every invoke, so callers
 * never share an instance.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.adapter.C2cProfileShortcutAdapter

internal object ShortcutAdapterFactory : () -> C2cProfileShortcutAdapter {
    override fun invoke(): C2cProfileShortcutAdapter {
        return C2cProfileShortcutAdapter()
    }
}
