/*
 * Bundles a list of live hosts with pagination data and errors, all optional and parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveHosts(val hosts: List<ECLiveHost>? = null,
                       val pagination: ECPagination? = null,
                       val errors: List<ECError>? = null) : Parcelable
