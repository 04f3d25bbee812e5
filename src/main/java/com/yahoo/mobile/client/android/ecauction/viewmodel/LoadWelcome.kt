package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * Returns the IM user fetched for this ecid, unchanged.
 */
internal suspend fun TripleDotsChannelViewModel.loadWelcome(ecid: String) = repository.getIMUser(ecid)
