/*
 * Holds one player error: its fatal or non-fatal type, its string code, a message, and a secure
 * flag that Java callers may omit.
 */
package com.dratemex.mobile.client.android.player.error

import androidx.annotation.Nullable

class VDMSPlayerError @JvmOverloads constructor(@ErrorType val errorType: Int,
                                                @ErrorCode val errorCode: String,
                                                @Nullable val errorMessage: String,
                                                val isSecure: Boolean = false)
