/*
 * Deserializes one category attribute from a JSON object. required, order and type are read
 * directly, and the shared "value" element is interpreted according to the type. Option lists
 * apply only to RadioBox and CheckBox, and length bounds only to Text. So at most one of values
 * and minLength/maxLength is filled for any attribute.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class NevecCategoryAttributeConverter : JsonDeserializer<NevecCategoryAttributes.Attribute> {

    /**
     * Type.from maps the raw "type" string; the nullable result allows an attribute whose type is
     * not recognised.
     */
    private fun getAsType(obj: JsonObject): NevecCategoryAttributes.Attribute.Type? {
        return NevecCategoryAttributes.Attribute.Type.from(obj.getAsString("type"))
    }

    private fun getOptionsInfo(
        element: JsonElement,
        type: NevecCategoryAttributes.Attribute.Type?,
    ): List<String>? {
        // For every other type, values stays null even if "value" holds an array.
        if (type != NevecCategoryAttributes.Attribute.Type.RadioBox &&
            type != NevecCategoryAttributes.Attribute.Type.CheckBox
        ) return null
        if (!element.isJsonArray) return null
        val array = element.asJsonArray
        val result = ArrayList<String>(array.size())
        // Each array element is read as a string, so ["S","M"] gives a two-item list in the same
        // order.
        for (subElement in array) {
            result.add(subElement.asString)
        }

        return result
    }

    private fun getTextLengthInfo(
        element: JsonElement,
        type: NevecCategoryAttributes.Attribute.Type?,
    ): Pair<Int?, Int?> {
        // Non-Text attributes and non-object values both give a pair of nulls, leaving minLength
        // and maxLength unset.
        if (type != NevecCategoryAttributes.Attribute.Type.Text) return null to null
        if (!element.isJsonObject) return null to null
        val obj = element.asJsonObject!!
        val min = obj.getAsInt("min")
        val max = obj.getAsInt("max")

        return min to max
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): NevecCategoryAttributes.Attribute? {
        if (json == null) return null
        if (!json.isJsonObject) return null
        val map = json.asJsonObject

        // required has no default, so the key must be present as a boolean.
        val isRequired = map["required"].asBoolean
        val order = map.getAsInt("order")
        val type = getAsType(map)
        // Both helpers receive the same "value" element, and the type alone decides which of them
        // returns data.
        val (minLength, maxLength) = getTextLengthInfo(map["value"], type)
        val optionsInfo = getOptionsInfo(map["value"], type)

        return NevecCategoryAttributes.Attribute(
            order = order,
            required = isRequired,
            type = type,
            values = optionsInfo,
            minLength = minLength,
            maxLength = maxLength,
        )
    }
}
