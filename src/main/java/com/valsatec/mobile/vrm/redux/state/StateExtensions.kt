/*
 * Extension properties that turn model values into short code strings, each chosen by a when
 * expression.
 */
package com.valsatec.mobile.vrm.redux.state

import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

val Item.Source.medS: String
    get() {
        return when (this) {
            is Item.Source.Url -> "1"
            is Item.Source.Xml -> "2"
        }
    }

val Slot.taken: String
    get() {
        return when {
            // The match ignores case, so "avail" also gives "1"; every other value gives "2".
            this.slot.equals("AVAIL", ignoreCase = true) -> "1"
            else -> "2"
        }
    }

val Slot.typeLC: String
    get() = this.type!!.toLowerCase()

val VrmResponse.Success.taken: String
    get() {
        return when {
            this.slot.equals("AVAIL", ignoreCase = true) -> "1"
            else -> "2"
        }
    }

/**
 * Maps a quartile index to a percent, so 2 gives "50"; any value outside 0 to 3, negatives
 * included, gives "100".
 */
val Int.quartileString: String
    get() {
        return when (this) {
            0 -> "0"
            1 -> "25"
            2 -> "50"
            3 -> "75"
            else -> "100"
        }
    }
