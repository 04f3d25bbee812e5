/*
 * Sealed set of row kinds for a live host's profile list, so consumers can use an exhaustive when;
 * the two data objects carry nothing, while Header and Profile hold var fields that can be swapped
 * in place.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveProfileDesc
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

sealed class LiveProfileUiModel {

    class Header(var liveHost: ECLiveHost, val onAirLiveRoom: ECLiveRoom?) : LiveProfileUiModel()

    class Profile(var liveProfileDesc: ECLiveProfileDesc) : LiveProfileUiModel()

    data object ProfileSetupReminder : LiveProfileUiModel()

    class Room(val room: ECLiveRoom) : LiveProfileUiModel()

    data object EmptyLiveEvents : LiveProfileUiModel()
}
