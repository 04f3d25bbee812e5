/*
 * Generic wrapper holding one nullable payload of type T.
 */
package com.yahoo.mobile.client.android.monocle.ads.model.gql

class GqlDataModel<T> {
    var data: T? = null
}
