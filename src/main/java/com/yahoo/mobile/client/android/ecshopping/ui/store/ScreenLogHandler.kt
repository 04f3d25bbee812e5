/*
 * When asked to, it runs the fragment's screen logging first and then clears its check-log-screen
 * content disposable. When the flag is false it does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

internal class ScreenLogHandler(
    private val fragment: ShpStoreMainPageFragment
) {
    suspend operator fun invoke(shouldLogScreen: Boolean) {
        if (shouldLogScreen) {
            fragment.executeLogScreen()
            fragment.clearCheckLogScreenContentDisposable()
        }
    }
}
