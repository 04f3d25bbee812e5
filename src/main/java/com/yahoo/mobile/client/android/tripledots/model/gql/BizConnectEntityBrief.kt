package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * Subclassing ArrayList lets a JSON array parse straight into this type.
 */
class BizConnectEntityBrief : ArrayList<BizConnectEntityBrief.BriefItem>() {
  data class BriefItem(
      var title: String? = null,
      var summary: String? = null
  )
}
