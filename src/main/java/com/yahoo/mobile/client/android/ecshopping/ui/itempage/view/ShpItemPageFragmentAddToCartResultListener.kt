/*
 * Handles the buttons of a dialogue shown after an add-to-cart result. Each button cancels the
 * dialog first, so it closes whatever navigation follows.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.libs.mango.Dialogue

class ShpItemPageFragmentAddToCartResultListener(
    private val result: ShpItemPageAddToCartResult,
    private val fragment: ShpItemPageFragment,
) : Dialogue.GroupActionButtonClickListener {
    override fun onNegativeButtonClicked(dialog: Dialog) {
        dialog.cancel()
    }

    override fun onNeutralButtonClicked(dialog: Dialog) {
        dialog.cancel()
    }

    override fun onPositiveButtonClicked(dialog: Dialog) {
        dialog.cancel()
        val dialoguePositiveFragment = result.dialoguePositiveFragment
        // A push happens only in deep-link mode and only when the result supplies a
        // positive-target fragment. In every other case, including a null target, popFragment is
        // called instead.
        if (fragment.isDeepLinkMode && dialoguePositiveFragment != null) {
            fragment.pushFragment(dialoguePositiveFragment)
        } else {
            fragment.popFragment()
        }
    }
}
