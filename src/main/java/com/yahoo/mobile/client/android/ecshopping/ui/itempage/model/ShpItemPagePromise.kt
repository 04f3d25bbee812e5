/*
 * Builds a mutable promise entry for the item page from either a store pledge or a product
 * promise. Each source's identifier, title and description become key, title and description.
 * Neither factory sets targetFragment, so it stays null until a caller assigns it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment

@StabilityInferred(parameters = 0)
class ShpItemPagePromise {
    var targetFragment: ShpFragment? = null
    var key: String? = null
    var title: String? = null
    var description: String? = null

    companion object {
        fun from(pledge: ShpStore.Pledge): ShpItemPagePromise {
            val pagePromise = ShpItemPagePromise()
            pagePromise.key = pledge.pledge
            pagePromise.title = pledge.displayContent
            pagePromise.description = pledge.displayDescription
            return pagePromise
        }

        /**
         * Works like the pledge factory, except that tag becomes the key and promiseDescription
         * becomes the description.
         */
        fun from(productPromise: ShpProductPromises.ProductPromise): ShpItemPagePromise {
            val pagePromise = ShpItemPagePromise()
            pagePromise.key = productPromise.tag
            pagePromise.title = productPromise.title
            pagePromise.description = productPromise.promiseDescription
            return pagePromise
        }
    }
}
