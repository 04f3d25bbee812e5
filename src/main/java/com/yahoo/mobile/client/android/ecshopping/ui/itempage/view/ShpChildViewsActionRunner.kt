/*
 * Runs each given action in list order; an empty list does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpChildViewsActionRunner {
    suspend operator fun invoke(actions: List<() -> Unit>) {
        actions.forEach { action ->
            action()
        }
    }
}
