package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * SellerIdSetter is used to set seller id field with given parameter and name to blank string.
 */
internal class SellerIdSetter(
    private val sellerId: String
) : (MNCSeller.Builder) -> Unit {

    /**
     * Only the id is known here, so the name is set to an empty string rather than left unset.
     */
    override fun invoke(builder: MNCSeller.Builder) {
        builder.setId(sellerId)
        builder.setName("")
    }
}
