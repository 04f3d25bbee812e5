/*
 * A () -> Unit callback whose invocation has no effect.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class ChatFeatureCueAction : () -> Unit {

    override fun invoke() {
        // Intentionally does nothing.
    }
}
