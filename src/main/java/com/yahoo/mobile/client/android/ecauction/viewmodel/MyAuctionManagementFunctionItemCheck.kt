package com.yahoo.mobile.client.android.ecauction.viewmodel

// Runs the check; its result and any failure are discarded.
private suspend fun myAuctionManagementFunctionItemCheck(
    checkCommand: CheckCommand
) {
    // Failures, cancellation included, are caught so they never reach the caller.
    runCatching {
        checkCommand.execute()
    }
}
