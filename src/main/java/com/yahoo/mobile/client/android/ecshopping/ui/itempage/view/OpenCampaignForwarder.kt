/*
 * Callable that only passes each call to the wrapped campaign action.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

class OpenCampaignForwarder(private val openCampaignAction: () -> Unit) : () -> Unit {
    override fun invoke() {
        openCampaignAction()
    }
}
