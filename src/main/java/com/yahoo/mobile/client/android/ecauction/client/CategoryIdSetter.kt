/*
 * Builder step that writes the captured id into an MNCCategory.Builder, usable as a configuration
 * lambda.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

internal class CategoryIdSetter(private val id: String) : (MNCCategory.Builder) -> Unit {
    override fun invoke(builder: MNCCategory.Builder) {
        builder.id = id
    }
}
