package com.yahoo.mobile.client.android.libs.feedback

import kotlin.jvm.JvmStatic

/**
 * Optional feature to allow customized feedback activity themes.
 */
object ThemeManager {

  /**
   * A theme id provided by client; 0 means the default feedback theme is used.
   */
  @JvmStatic
  var themeResId = 0
}
