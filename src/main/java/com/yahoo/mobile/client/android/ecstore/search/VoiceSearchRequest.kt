package com.yahoo.mobile.client.android.ecstore.search

/**
 * What a voice search is started with: the prompt the speech recognizer shows (null: its own).
 */
data class VoiceSearchRequest(val textPrompt: String?)
