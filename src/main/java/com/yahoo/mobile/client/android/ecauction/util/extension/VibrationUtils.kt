/*
 * Vibrates twice using the pattern off 0 ms, on 100, off 100, on 100; -1 means no repeat. API 26+
 * uses VibrationEffect, older versions use the deprecated call, and a missing Vibrator service
 * means nothing happens.
 */
@file:JvmName("VibrationUtils")

package com.yahoo.mobile.client.android.ecauction.util.extension

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat

private val VIBE_PATTERN = longArrayOf(0, 100, 100, 100)

@Suppress("DEPRECATION")
fun Context.vibrate() {
    ContextCompat.getSystemService(
        this,
        Vibrator::class.java
    )?.let { vibrator ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(VIBE_PATTERN, -1))
        } else {
            vibrator.vibrate(VIBE_PATTERN, -1)
        }
    }
}
