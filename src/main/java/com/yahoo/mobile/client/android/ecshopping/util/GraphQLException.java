/*
 * Checked exception that carries only a message, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import org.jetbrains.annotations.Nullable;

public class GraphQLException extends Exception {
    public GraphQLException(@Nullable String message) {
        super(message);
    }
}
