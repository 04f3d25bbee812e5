package com.yahoo.mobile.client.android.tripledots.model

internal enum class UpdateReadInfoType {
    ALL,
    PAPI,
    JUIKER
}
