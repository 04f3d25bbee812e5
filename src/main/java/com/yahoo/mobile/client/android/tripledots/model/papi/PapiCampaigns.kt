/*
 * Holds a non-null list of PapiCampaign entries as one immutable value.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiCampaigns(
  val campaign: List<PapiCampaign>
)
