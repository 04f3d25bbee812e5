/*
 * Lists seven escrow states, from APPLY through DONE, as named constants.
 */
package com.yahoo.mobile.client.android.ecauction.worker

enum class EscrowStatus {
    APPLY,
    APPROVE,
    PROCESS,
    CLOSE,
    REFUSE,
    DISPUTE,
    DONE
}
