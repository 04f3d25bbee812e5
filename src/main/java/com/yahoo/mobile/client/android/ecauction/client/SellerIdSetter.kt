package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * Passes the ID to the builder; a null ID is passed as an empty one.
 */
internal class SellerIdSetter(private val sellerEcId: String?) : (MNCSeller.Builder) -> Unit {
    override fun invoke(builder: MNCSeller.Builder) {
        builder.setId(sellerEcId.orEmpty())
    }
}
