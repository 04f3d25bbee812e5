/*
 * Six toast types as plain constants, from SUCCESS through ATTENTION.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSToastType {
    SUCCESS,
    NORMAL,
    ERROR,
    FEATURE_CUE,
    WARNING,
    ATTENTION
}
