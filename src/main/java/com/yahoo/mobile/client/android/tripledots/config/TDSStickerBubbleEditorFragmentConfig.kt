/*
 * Carries the sticker set strings handed to the sticker bubble editor.
 */
package com.yahoo.mobile.client.android.tripledots.config

class TDSStickerBubbleEditorFragmentConfig(val stickerSets: List<String>)
