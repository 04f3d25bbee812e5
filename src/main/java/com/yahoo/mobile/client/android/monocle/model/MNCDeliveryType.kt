/*
 * Lists the three delivery kinds: fast, home and store.
 */
package com.yahoo.mobile.client.android.monocle.model

enum class MNCDeliveryType {
    Fast,
    Home,
    Store,
    ;
}
