package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

/**
 * Maps player error codes to the corresponding VAST error codes
 */
enum class PlayerToVastErrorMapping(val playerCode: Int, val vastCode: Int) {
    PLAYBACK_ERROR(2, 400),
    /**
     * Two player codes (1 and 125) share VAST code 303, so the mapping is many-to-one and cannot
     * be reversed.
     */
    NO_AD(1, 303),
    THIRD_PARTY_NO_AD(125, 303),
    URL_ERROR(103, 900),
    MISSING_AD_CALL(
        104,
        913
    ),
    TIMEOUT(102, 301),
    XML_PARSING_ERROR(
        108,
        100
    ),
    MVID_PARSING_ERROR(
        123,
        900
    ),
    PLAYER_TIMEOUT(
        105,
        402
    );

    companion object {
        /**
         * Built once from all entries; a duplicate playerCode would silently keep only the last
         * entry's vastCode.
         */
        private val playerCodeToVastCode: Map<Int, Int> =
            PlayerToVastErrorMapping.values().associate { it.playerCode to it.vastCode }

        // Unknown player codes map to the VAST undefined error (900)
        fun getVASTCode(aPlayerCode: Int): Int = playerCodeToVastCode.getOrElse(
            aPlayerCode,
            { 900 }
        )
    }
}
