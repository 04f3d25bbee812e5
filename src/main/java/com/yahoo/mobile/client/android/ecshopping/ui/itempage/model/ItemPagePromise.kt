/*
 * Holds one promise entry (key, title, description) for the item page. Its two factories fill it
 * from either a store pledge or a product promise.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment

class ItemPagePromise {
    var title: String? = null
    var description: String? = null
    var key: String? = null
    /**
     * Neither factory sets this, so it stays null until a caller assigns it.
     */
    var targetFragment: ECFragment? = null

    companion object {
        fun from(pledge: ESStore.Pledge): ItemPagePromise {
            return ItemPagePromise().apply {
                key = pledge.pledge
                title = pledge.displayContent
                description = pledge.displayDescription
            }
        }

        /**
         * Maps the promise's tag to key and its promiseDescription to description.
         */
        fun from(productPromise: ProductPromises.ProductPromise): ItemPagePromise {
            return ItemPagePromise().apply {
                key = productPromise.tag
                title = productPromise.title
                description = productPromise.promiseDescription
            }
        }
    }
}
