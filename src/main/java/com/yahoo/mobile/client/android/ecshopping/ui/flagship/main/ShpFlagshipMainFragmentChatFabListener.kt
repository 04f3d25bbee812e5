/*
 * Sets the header favorite toggle from a collection task's result: checked when error is null,
 * unchecked on any error.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

class ShpFlagshipMainFragmentChatFabListener(
    private val fragment: ShpFlagshipMainFragment
) : CollectionManager.OnTaskCompleteListener {

    override fun onComplete(error: Throwable?) {
        fragment.binding.header.favorite.isChecked = error == null
    }
}
