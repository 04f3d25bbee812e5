/*
 * Outcome of an add-to-cart attempt. isOK is fixed at construction, while the message, duration,
 * toast style, fragments and dialogue builder stay mutable and default to null or 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.libs.mango.Dialogue

class ShpItemPageAddToCartResult(isOK: Boolean) {

    val isOK: Boolean
    var displayMessage: String? = null
    var originalResult: String? = null
    var displayDuration: Int = 0
    var toastStyle: Int = 0
    var targetFragment: ShpFragment? = null
    var dialogueBuilder: Dialogue.Builder? = null
    var dialoguePositiveFragment: ShpFragment? = null

    init {
        this.isOK = isOK
    }
}
