/*
 * A private no-argument function object whose invoke does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

private class CampaignMessageExtraEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
