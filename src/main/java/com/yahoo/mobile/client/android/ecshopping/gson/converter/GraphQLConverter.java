package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Unboxes the "data" layer of a GraphQL response into what we expect to get.
 */
public class GraphQLConverter<T> implements Converter<ResponseBody, T> {

    /**
     * This delegate parses the full response envelope. Only its data field is handed to callers.
     */
    private final Converter<ResponseBody, GraphQLDataModel<T>> mDelegate;

    public GraphQLConverter(@NonNull Converter<ResponseBody, GraphQLDataModel<T>> delegate) {
        mDelegate = delegate;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // A missing "data" field yields null. A null envelope from the delegate throws
        // NullPointerException.
        return mDelegate.convert(value).getData();
    }
}
