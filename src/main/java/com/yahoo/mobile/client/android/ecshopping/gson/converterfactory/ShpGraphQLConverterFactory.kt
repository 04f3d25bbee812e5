/*
 * A Retrofit converter factory that expects every response body to be wrapped in GraphQLDataModel.
 * For a requested type T, it asks the later converters in the chain for GraphQLDataModel<T> and
 * hands that converter to ShpGraphQLConverter as its delegate.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converterfactory

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpGraphQLConverter
import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class ShpGraphQLConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // If no later factory can convert the wrapped type, the exception is caught and null is
        // returned, which tells Retrofit to try other factories.
        return runCatching {
            // Passing this factory as the skip point makes the lookup start after it, so it never
            // gets itself back.
            val delegate =
                retrofit.nextResponseBodyConverter<GraphQLDataModel<Any>>(
                    this,
                    TypeToken.getParameterized(
                        GraphQLDataModel::class.java,
                        type
                    ).type,
                    annotations
                )!!
            ShpGraphQLConverter<Any>(delegate)
        }.getOrNull()
    }
}
