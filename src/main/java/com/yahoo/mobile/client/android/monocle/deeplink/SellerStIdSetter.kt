package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * SellerStIdSetter is used to set id field with given stId parameter and name to blank string.
 */
internal class SellerStIdSetter(
    private val stId: String
) : (MNCSeller.Builder) -> Unit {

    /**
     * Only the stId is known, so it fills the id and the name is set to an empty string.
     */
    override fun invoke(builder: MNCSeller.Builder) {
        builder.setId(stId)
        builder.setName("")
    }
}
