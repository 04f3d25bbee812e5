package com.yahoo.mobile.client.android.ecstore.gson.converter

import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Unwraps a GraphQL response: returns its data when there are no errors,
 * otherwise the response carried in the extensions of the first error.
 */
class GraphQLConverter<T>(private val delegate: Converter<ResponseBody, GraphQLDataModel<T>>?) : Converter<ResponseBody, T?> {

    /**
     * With a non-empty errors list, the first error's extensions.response is returned instead of
     * data; a null delegate yields null.
     */
    override fun convert(value: ResponseBody): T? {
        val dataModel = delegate?.convert(value)
        return if (dataModel?.errors.isNullOrEmpty()) {
            dataModel?.data
        } else {
            // get inner error
            dataModel?.errors?.firstOrNull()?.extensions?.response
        }
    }
}
