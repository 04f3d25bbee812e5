/*
 * Groups string constants that name kinds of identifiers, each mapped to its key string. The class
 * cannot be instantiated: its constructor is private and its init block throws, so callers use
 * only the companion constants.
 */
package com.quatador.mobile.privacy

import androidx.annotation.VisibleForTesting

/**
 * Constants used internally by the Privacy SDK that name different types of identifiers.
 */
internal class PrivacyIdentifier
// suppress instantiation
@VisibleForTesting private constructor() {
  // Throws even when the private constructor is reached, for example through reflection, so no
  // instance can ever exist.
  init {
    throw UnsupportedOperationException()
  }

  companion object {
    const val BCOOKIE:String  = "bcookie"
    const val BID:String  = "bid"
    const val GPSAID:String  = "gpaid"
    const val ANDROID_ID:String  = "andid"
    const val AMAZON_ADS_ID:String  = "amzfaid"
    const val X_DEVICE_IDENTIFIERS:String  = "x-device-identifiers"

    const val ACCOUNT_KEY_DEVICE_ID:String  = "account_key_device_id"
    @Deprecated("Don't use this as flurry is getting EOL'd. This would be removed in future versions of the SDK.")
    const val FLURRY_GUID:String  = "flurry_guid"
    const val MESSAGING_SDK_DEVICE_ID:String  = "messaging_sdk_device_id"
    const val YCM_INSTALL_ID:String  = "ycm_install_id"
    const val ANDROID_REGISTRATION_ID:String  = "android_registration_id"

  }
}
