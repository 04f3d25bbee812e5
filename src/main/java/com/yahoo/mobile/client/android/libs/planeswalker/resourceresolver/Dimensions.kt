package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

/*
 * Call forms of the dp and sp conversions: getDp(8) or 8.getDp() is the same as 8.dp.
 */

@JvmName("dpOf")
fun getDp(value: Int): Float = value.dp

@JvmName("dpOf")
fun getDp(value: Float): Float = value.dp

@JvmName("dpIntOf")
fun getDpInt(value: Int): Int = value.dpInt

@JvmName("dpIntOf")
fun getDpInt(value: Float): Int = value.dpInt

@JvmName("spOf")
fun getSp(value: Int): Float = value.sp

@JvmName("spIntOf")
fun getSpInt(value: Int): Int = value.spInt

@JvmName("toDp")
fun Int.getDp(): Float = dp

@JvmName("toDp")
fun Float.getDp(): Float = dp

@JvmName("toDpInt")
fun Int.getDpInt(): Int = dpInt

@JvmName("toDpInt")
fun Float.getDpInt(): Int = dpInt

@JvmName("toSp")
fun Int.getSp(): Float = sp
