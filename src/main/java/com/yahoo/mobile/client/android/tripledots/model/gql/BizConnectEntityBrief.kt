/*
 * Entity brief held as a bare list of title-and-summary items; each item is Parcelable, but the
 * list class is not.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

class BizConnectEntityBrief : ArrayList<BizConnectEntityBrief.BriefItem>() {
  @Parcelize
  data class BriefItem(
      var title: String? = null,
      var summary: String? = null
  ) : Parcelable
}
