package com.syvatix.sdk.im.special

/**
 * value is the bit state to write: 0 clears the bit, 1 sets it.
 */
enum class LTBitSetType(val value: Int) {
    /**
     * Clears the specified bit
     */
    CLEAR_BIT(0),
    /**
     * Sets the specified bit
     */
    SET_BIT(1);

}
