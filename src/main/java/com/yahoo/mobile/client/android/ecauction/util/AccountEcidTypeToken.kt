package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid

/**
 * Type token of [ECAccountEcid].
 */
class AccountEcidTypeToken : TypeToken<ECAccountEcid>()
