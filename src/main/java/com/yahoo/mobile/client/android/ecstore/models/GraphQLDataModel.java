/*
 * Generic envelope for a GraphQL-style response holding typed data and a list of errors, either of
 * which may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GraphQLDataModel<T> {
    @Nullable
    private T data;

    /**
     * Errors are typed on the same T as data.
     */
    @Nullable
    private List<GqlExtensionError<T>> errors;

    @Nullable
    public final T getData() {
        return data;
    }

    @Nullable
    public final List<GqlExtensionError<T>> getErrors() {
        return errors;
    }

    /**
     * Only data has a setter; errors can come only from deserialization.
     */
    public final void setData(@Nullable T data) {
        this.data = data;
    }
}
