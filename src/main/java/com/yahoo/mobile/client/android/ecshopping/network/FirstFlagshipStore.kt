/*
 * Picks the first FlagshipStore of a list; first() throws NoSuchElementException when the list is
 * empty.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore

internal object FirstFlagshipStore : (List<FlagshipStore>) -> FlagshipStore {
    override fun invoke(it: List<FlagshipStore>) = it.first()
}
