/*
 * Reports an ad resolution failure to BATS. It bundles the resolver error code and string with the
 * break item's resolution latency, network latency and response parse time, alongside common data
 * built from the same inputs.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdResolutionBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdResolverErrorEvent

data class AdResolutionEvent(
   val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
   val adResolverErrorCode: Int,
   val adResolverErrorString: String)
{
 fun process(batsEventProcessor: BatsEventProcessor) {
  val sapiBreakItem = commonSapiDataBuilderInputs.breakItem
  val commonSapiBatsData = commonSapiDataBuilderInputs.build()
  // The timings are whatever the break item holds when process runs.
  val resolverBatsData = AdResolutionBatsData(adResolverErrorCode,adResolverErrorString,sapiBreakItem.adResolutionLatencyMs,sapiBreakItem.networkLatencyMs,sapiBreakItem.responseParseTimeMs)
  val batsEvent = BatsAdResolverErrorEvent(commonSapiBatsData, resolverBatsData)
  batsEvent.process(batsEventProcessor)
 }
}
