/*
 * Private function object whose invocation performs no action at all.
 */
package com.yahoo.mobile.client.android.ecauction

private class SplashEndedAction : () -> Unit {
    override fun invoke() {}
}
