/*
 * Parcelable wrapper around a nullable error list.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECErrors(@SerializedName(value = "errors", alternate = ["error"]) var errors: List<ECError>? = null) : Parcelable
