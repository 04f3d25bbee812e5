/*
 * A click callback that forwards a gift-section tap to the fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpGiftSectionClick (private val fragment: ShpItemPageFragment): () -> Unit {
    override fun invoke() {
        fragment.performClickGiftSection()
    }

}
