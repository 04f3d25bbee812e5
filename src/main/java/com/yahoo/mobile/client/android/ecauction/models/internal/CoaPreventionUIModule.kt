/*
 * Holds one image URL string as the UIModule data, together with an integer id.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule

class CoaPreventionUIModule(
    override val id: Int,
    imageUrl: String
) : UIModule<String>(id, imageUrl)
