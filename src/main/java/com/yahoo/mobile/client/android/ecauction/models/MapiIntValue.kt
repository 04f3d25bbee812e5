/*
 * Wraps one Int in an inline value class that can also be parceled.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
@JvmInline
value class MapiIntValue(val intValue: Int) : Parcelable
