package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * SellerStIdsSetter is used to set id field with given stIds parameter and name to blank string.
 */
internal class SellerStIdsSetter(
    private val stIds: String
) : (MNCSeller.Builder) -> Unit {

    /**
     * The whole stIds string goes into the single id field as given, and the name is set to an
     * empty string.
     */
    override fun invoke(builder: MNCSeller.Builder) {
        builder.setId(stIds)
        builder.setName("")
    }
}
