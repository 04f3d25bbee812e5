package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * Stores the fetched list in autoQnas and also returns it.
 */
internal suspend fun TripleDotsChannelViewModel.loadAutoQnas(ecid: String) =
    repository.getAutoQnaList(ecid).also {
        autoQnas = it
    }
