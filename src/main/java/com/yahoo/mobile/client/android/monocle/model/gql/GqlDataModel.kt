/*
 * Wraps a payload of type T in a mutable data field that starts as null.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

class GqlDataModel<T> {
    var data: T? = null
}
