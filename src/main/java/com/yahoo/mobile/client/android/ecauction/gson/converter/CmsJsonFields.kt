package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonObject

/**
 * Returns the "fields" object of one grid in a CMS module: sections.<module>.grids.<grid>.fields.
 * Any missing or non-object level gives null.
 */
internal fun JsonObject.getFields(module: String, grid: String): JsonObject? {
    return this.getObjectOrNull("sections")
        ?.getObjectOrNull(module)
        ?.getObjectOrNull("grids")
        ?.getObjectOrNull(grid)
        ?.getObjectOrNull("fields")
}

private fun JsonObject.getObjectOrNull(key: String): JsonObject? =
    this[key]?.takeIf { it.isJsonObject }?.asJsonObject
