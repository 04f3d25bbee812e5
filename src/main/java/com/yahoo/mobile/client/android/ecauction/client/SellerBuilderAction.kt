/*
 * Builder action that sets a seller's id to the sellerId given at construction and sets nothing
 * else.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCSeller

internal class SellerBuilderAction(
    private val sellerId: String
) : (MNCSeller.Builder) -> Unit {

    override fun invoke(builder: MNCSeller.Builder) {
        builder.setId(sellerId)
    }
}
