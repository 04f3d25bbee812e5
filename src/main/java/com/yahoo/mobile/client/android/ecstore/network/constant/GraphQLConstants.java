/*
 * Shared GraphQL request values: 0 and 1 for false and true, two coupon status strings, the
 * property name mall, and 0 for the normal store cart type.
 */
package com.yahoo.mobile.client.android.ecstore.network.constant;

import org.jetbrains.annotations.NotNull;

public final class GraphQLConstants {
    public static final int BOOLEAN_FALSE = 0;
    public static final int BOOLEAN_TRUE = 1;
    @NotNull
    public static final String COUPON_USED = "Used";
    @NotNull
    public static final String COUPON_WAIT_ACTIVATE_AND_ACTIVATE = "WaitActivateAndActivate";
    @NotNull
    public static final String GQL_PROPERTY_STORE = "mall";
    public static final int STORE_CART_TYPE_NORMAL = 0;
}
