/*
 * Carries an optional starting text message for the text bubble editor.
 */
package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

class TDSTextBubbleEditorFragmentConfig(val defaultMessage: TDSMessageContentText? = null)
