/*
 * Lists the targets a read-info update may cover: ALL, PAPI or JUIKER.
 */
package com.yahoo.mobile.client.android.tripledots.model

enum class UpdateReadInfoType {
    ALL,
    PAPI,
    JUIKER
}
