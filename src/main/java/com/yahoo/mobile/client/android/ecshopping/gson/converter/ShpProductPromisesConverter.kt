/*
 * Maps a promise-wordings payload to ShpProductPromises and back. deserialize expects an object
 * with a "promiseWordings" object that holds two arrays, "shoppingPromiseWordings" and
 * "storePromiseWordings". It turns each entry's tag, title and promiseDescription into a
 * ProductPromise through the private list reader. serialize rebuilds the same nesting with the
 * private list writer.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises.ProductPromise
import java.lang.reflect.Type

class ShpProductPromisesConverter : JsonDeserializer<ShpProductPromises?>, JsonSerializer<ShpProductPromises?> {

    /**
     * Returns an empty list when the field is missing or not an array. Each element must be an
     * object with all three fields present, since a missing field makes the asString call throw.
     * The exception is not caught and leaves deserialize.
     */
    private fun deserializeProductPromiseList(json: JsonElement, fieldName: String): List<ProductPromise> {
        val promiseList = mutableListOf<ProductPromise>()

        if (json.isJsonObject && json.asJsonObject[fieldName]?.isJsonArray == true) {
            val array = json.asJsonObject[fieldName].asJsonArray
            if (array != null && array.size() > 0) {
                for (element in array) {
                    val promiseObject = element.asJsonObject
                    val promise = ProductPromise()
                    promise.tag = promiseObject["tag"].asString
                    promise.title = promiseObject["title"].asString
                    promise.promiseDescription = promiseObject["promiseDescription"].asString
                    promiseList.add(promise)
                }
            }
        }
        return promiseList
    }

    private fun serializeProductPromiseList(promiseList: List<ProductPromise>): JsonArray {
        val array = JsonArray()
        for (promise in promiseList) {
            val promiseObject = JsonObject()
            promiseObject.addProperty("tag", promise.tag)
            promiseObject.addProperty("title", promise.title)
            promiseObject.addProperty("promiseDescription", promise.promiseDescription)
            array.add(promiseObject)
        }
        return array
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShpProductPromises? {
        // Null and array input give null. A primitive root is not caught here and makes
        // asJsonObject throw.
        if (json.isJsonNull || json.run { isJsonArray }) {
            return null
        }
        val promiseWordingsElement = json.asJsonObject["promiseWordings"]
        // A missing or non-object promiseWordings gives null, not a promises object with empty
        // lists.
        if (promiseWordingsElement?.isJsonObject != true) return null

        return ShpProductPromises().apply {
            shoppingPromiseWordings = deserializeProductPromiseList(promiseWordingsElement, "shoppingPromiseWordings")
            storePromiseWordings = deserializeProductPromiseList(promiseWordingsElement, "storePromiseWordings")
        }
    }

    /**
     * Even a null src produces {"promiseWordings":{}}, and null lists are left out. Read back,
     * that gives two empty lists.
     */
    override fun serialize(src: ShpProductPromises?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val parent = JsonObject()
        val wordingsObject = JsonObject()
        if (src != null) {
            src.shoppingPromiseWordings?.let {
                wordingsObject.add("shoppingPromiseWordings", serializeProductPromiseList(it))
            }
            src.storePromiseWordings?.let {
                wordingsObject.add("storePromiseWordings", serializeProductPromiseList(it))
            }
        }
        parent.add("promiseWordings", wordingsObject)
        return parent
    }
}
