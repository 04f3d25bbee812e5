package com.valsatec.mobile.client.android.opss

/**
 * Kinds of static information the OPSS debug overlay shows, each set as one block.
 */
enum class OPSSInfoType {
    CONTEXT_CONFIG,
    PLAYER_CONFIG
}
