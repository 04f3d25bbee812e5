package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

/**
 * Levels rise with severity from 1 to 5; None's 0xFFFF exceeds them all.
 */
@Keep
enum class MboxLogLevel(val level: Int) {

    /**
     * Verbose level
     */
    Verbose(1),
    /**
     * Debug level
     */
    Debug(2),
    /**
     * Information level
     */
    Info(3),
    /**
     * Warning level
     */
    Warn(4),
    /**
     * Error level
     */
    Error(5),
    /**
     * Don't do log.
     */
    None(0xFFFF)

}
