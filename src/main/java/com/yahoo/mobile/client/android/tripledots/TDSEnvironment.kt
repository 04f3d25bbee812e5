package com.yahoo.mobile.client.android.tripledots

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment.ApiEnv

internal val ApiEnv.checkIn: String
    get() = "${bcUserToolUrl}points/checkin"
internal val ApiEnv.partnerTool: String
    get() = "${bcUserToolUrl}partner-tool/"
