/*
 * Holds a list of strings as the UIModule data along with an integer id.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule

class RecommendedCategoriesUIModule(
    override val id: Int,
    dataModel: List<String>
) : UIModule<List<String>>(id, dataModel)
