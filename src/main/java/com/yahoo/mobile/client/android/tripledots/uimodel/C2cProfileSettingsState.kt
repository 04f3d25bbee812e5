/*
 * Holds profile settings as a Parcelable value, so it can be passed through a Bundle or Intent;
 * @Parcelize generates the parceling code.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The first six fields are set at construction; the last three are mutable and default to null.
 */
@Parcelize
data class C2cProfileSettingsState(
        val nickname: String?,
        val profileId: String,
        val introduction: String,
        val tags: List<String>,
        val profileIdChangeAvailableTimeMillis: Long?,
        val avatarUrl: String,
        var backgroundImage: C2cProfileBackgroundImage? = null,
        var preferences: Map<String, Boolean>? = null,
        var phoneNumber: String? = null
) : Parcelable
