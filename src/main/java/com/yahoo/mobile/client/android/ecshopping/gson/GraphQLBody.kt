/*
 * A typed request body; Gson writes it as an object with one variables field.
 */
package com.yahoo.mobile.client.android.ecshopping.gson

class GraphQLBody<T>(val variables: T)
