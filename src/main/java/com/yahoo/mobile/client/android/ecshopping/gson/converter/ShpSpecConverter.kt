/*
 * Turns a JSON object into a Spec only when the object has a "subProduct" array. The array is
 * parsed into a list of ShpSubProductDetails through GsonDataModel.gson, using the list type from
 * ShpSpecTypeToken. That list is then set on a Spec built from the same tree. Every other input
 * gives null.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra.Spec
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSubProductDetails
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class ShpSpecConverter : JsonDeserializer<Spec> {

    override fun deserialize(treeRoot: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Spec? {
        if (!treeRoot.isJsonObject) {
            return null
        }

        // Both checks are needed: when the key is missing or holds a non-array value, no Spec is
        // built, not even one without sub products.
        if (treeRoot.asJsonObject.has("subProduct")) {
            if (treeRoot.asJsonObject["subProduct"].isJsonArray) {
                treeRoot.asJsonObject["subProduct"].asJsonArray?.let { jsonArray ->
                    val subProductList = mutableListOf<ShpSubProductDetails>()

                    // The list is parsed by the shared GsonDataModel.gson instance, not by the
                    // given context, so that instance's adapters decide how each sub product is
                    // read.
                    val subProducts = GsonDataModel.gson.fromJson<List<ShpSubProductDetails>>(
                        jsonArray,
                        ShpSpecTypeToken().type
                    )
                    subProductList.addAll(subProducts)

                    // Spec receives the whole tree, not just the array, and subProduct is then
                    // replaced with the list parsed here.
                    val spec = Spec(treeRoot)
                    spec.subProduct = subProductList

                    return spec
                }
            }
        }

        return null
    }
}
