package com.dratemex.mobile.ad.client.analytics.events

/**
 * An ad event handed to the EventProcessors of the ad client.
 */
interface SkyhighAdEvent
