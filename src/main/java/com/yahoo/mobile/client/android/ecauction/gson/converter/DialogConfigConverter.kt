/*
 * Reads one dialog's text from a CMS section by walking grids, then service_module, then fields,
 * and maps six dialog_* keys onto DialogConfig. The result is null if any object on that path is
 * missing.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.DialogConfig
import java.lang.reflect.Type

class DialogConfigConverter : JsonDeserializer<DialogConfig> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DialogConfig? {
        val jsonObject = json?.asJsonObject
            ?.get("grids")
            ?.asJsonObject
            ?.get("service_module")
            ?.asJsonObject
            ?.get("fields")
            ?.asJsonObject ?: return null

        // Absent keys become empty strings instead of nulls. These are exactly the values that
        // CmsSocialServiceDialogConfigConverter's orDefault treats as missing and replaces.
        return DialogConfig(
            title = jsonObject.getAsString("dialog_title").orEmpty(),
            content = jsonObject.getAsString("dialog_content").orEmpty(),
            image = jsonObject.getAsString("dialog_image").orEmpty(),
            mainUrl = jsonObject.getAsString("dialog_main_url").orEmpty(),
            mainBtn = jsonObject.getAsString("dialog_main_button").orEmpty(),
            anotherBtn = jsonObject.getAsString("dialog_another_button").orEmpty()
        )
    }
}
