/*
 * Converts ProductPromises to and from JSON in which two lists, "shoppingPromiseWordings" and
 * "storePromiseWordings", sit inside a "promiseWordings" object. deserialize checks the wrapper
 * and then calls the list helper once per key. The helper builds ProductPromise items from their
 * "tag", "title" and "promiseDescription" fields. serialize does the reverse with the array
 * helper, skipping null lists but always writing the wrapper. So a null list is omitted on write
 * and comes back as an empty list on read.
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
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import java.lang.reflect.Type

/**
 * Custom GSON deserializer/serializer for the product promise wording lists.
 */
class ProductPromisesConverter : JsonDeserializer<ProductPromises?>, JsonSerializer<ProductPromises?> {

    /**
     * Manually deserialize an individual json list of ProductPromise.
     */
    private fun deserializeProductPromiseList(promiseWordingsObject: JsonElement,
                                              key: String): List<ProductPromises.ProductPromise> {
        // The helper always returns a new list, so after a successful deserialize neither list
        // field is null.
        val currentProductPromiseList = ArrayList<ProductPromises.ProductPromise>()
        // A missing key or a present non-array value leaves the list empty.
        if (promiseWordingsObject.isJsonObject &&
                promiseWordingsObject.asJsonObject.get(key)?.isJsonArray == true) {

            // The type check just above guarantees this lookup finds a JSON array. The safe calls
            // never produce null here.
            val productPromiseCustomList = promiseWordingsObject.asJsonObject?.get(key)?.asJsonArray

            if (productPromiseCustomList?.size() ?: 0 > 0) {
                productPromiseCustomList?.forEach {
                    // Elements are not filtered the way the key is. Each one must be an object
                    // with all three keys present as strings, or the read throws out of
                    // deserialize.
                    val productPromiseObject = it.asJsonObject

                    val listItem = ProductPromises.ProductPromise().apply {
                        tag = productPromiseObject["tag"].asString
                        title = productPromiseObject["title"].asString
                        promiseDescription = productPromiseObject["promiseDescription"].asString
                    }

                    currentProductPromiseList.add(listItem)
                }
            }
        }
        return currentProductPromiseList
    }

    /**
     * Manually serialize an individual list of ProductPromise into a json array.
     */
    private fun serializeProductPromiseList(currentProductPromiseList: List<ProductPromises.ProductPromise>): JsonArray {
        // Item order is kept, and each item becomes one object with the same three keys that the
        // reader expects.
        val json = JsonArray()
        currentProductPromiseList.forEach {
            val listItemJson = JsonObject().apply {
                // JsonObject.addProperty stores a null string as JSON null, so null fields are
                // written instead of dropped.
                addProperty("tag", it.tag)
                addProperty("title", it.title)
                addProperty("promiseDescription", it.promiseDescription)
            }
            json.add(listItemJson)
        }
        return json
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): ProductPromises? {

        // A JSON null or an array yields null instead of an exception. Any other shape reaches
        // asJsonObject below.
        if (json.isJsonNull) {
            return null
        }
        if (json.isJsonArray) {
            return null
        }

        // A missing "promiseWordings" key makes this null, and null is returned.
        val promiseWordingsObject = json.asJsonObject.get("promiseWordings")
        // A "promiseWordings" value that is present but is not an object also yields null.
        if (promiseWordingsObject == null || !promiseWordingsObject.isJsonObject) {
            return null
        }

        // If the wrapper has neither key, for example {"promiseWordings":{}}, the result is a
        // ProductPromises with two empty lists.
        return ProductPromises().apply {
            shoppingPromiseWordings = deserializeProductPromiseList(promiseWordingsObject, "shoppingPromiseWordings")
            storePromiseWordings = deserializeProductPromiseList(promiseWordingsObject, "storePromiseWordings")
        }
    }

    override fun serialize(product: ProductPromises?,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        // Both objects are always created, so a null product is written as {"promiseWordings":{}}.
        // Reading that back gives two empty lists, not null.
        val promiseWordingsJson = JsonObject()
        val rootJson = JsonObject()

        product?.let {
            // A null list leaves its key out. An empty list is written as [].
            it.shoppingPromiseWordings?.let { list ->
                promiseWordingsJson.add("shoppingPromiseWordings", serializeProductPromiseList(list))
            }
            it.storePromiseWordings?.let { list ->
                promiseWordingsJson.add("storePromiseWordings", serializeProductPromiseList(list))
            }
        }

        return rootJson.apply {
            add("promiseWordings", promiseWordingsJson)
        }
    }
}
