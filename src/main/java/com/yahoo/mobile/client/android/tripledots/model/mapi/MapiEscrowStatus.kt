/*
 * Closed set of escrow states, each a singleton holding its uppercase string in value.
 */
package com.yahoo.mobile.client.android.tripledots.model.mapi

/**
 * Sealed, so an exhaustive when needs no else branch.
 */
sealed class MapiEscrowStatus(val value: String) {
    object Apply: MapiEscrowStatus("APPLY")
    object Approve: MapiEscrowStatus("APPROVE")
    object Close: MapiEscrowStatus("CLOSE")
    object Dispute: MapiEscrowStatus("DISPUTE")
    object Done: MapiEscrowStatus("DONE")
    object Process: MapiEscrowStatus("PROCESS")
    object Refuse: MapiEscrowStatus("REFUSE")
}
