/*
 * Parcelable wrapper around a nullable list of live categories, defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveCategories(val categories: List<ECLiveCategory>? = null) : Parcelable
