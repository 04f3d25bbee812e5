/*
 * Data model that pairs a name with a criteria string and extends ECDataModel.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class Assist(
    val name: String,
    val criteria: String
) : ECDataModel()
