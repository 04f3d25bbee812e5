/*
 * Describes one parcelable ad break: fixed fields (id, source, type, duration, config, custom
 * info) sit beside runtime state held in an immutable RuntimeSapiBreakItemData value. Each runtime
 * property setter swaps in a copy with one field changed, rather than mutating the held value. The
 * tracking URL lists, logging maps, ad type and asset URI all read through the current ad, and
 * fall back to empty values or AdType.UNDEFINED when no ad is set. Instances come from the
 * builder, which leaves runtime data at its default and sets no ad event mediator.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.ad.client.model.AdType
import com.dratemex.mobile.ad.client.model.AdV1
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source

import kotlinx.android.parcel.Parcelize

@Parcelize
public data class SapiBreakItem (
    private val id: String?,
    private val source: Source<*>?,
    private val type: String?,
    private var duration:Float,
    private val config: SapiInteractionConfig?,
    private val customInfo: Map<String,String> = mutableMapOf(),
    private var runtimeSapiBreakItemData: RuntimeSapiBreakItemData = RuntimeSapiBreakItemData(),
    private var adEventMediator: AdEventMediatorI? = null
) : RuntimeSapiBreakItemDataI, BreakItem {
    /**
     * Runtime properties delegate to runtimeSapiBreakItemData; because setters replace it with a
     * copy, a snapshot taken earlier through runtimeData does not see later writes.
     */
    override var adInitializationLatencyMs: Long?
        get() = runtimeSapiBreakItemData.adInitializationLatencyMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(adInitializationLatencyMs = value)
        }
    override var adResolutionLatencyMs: Long?
        get() = runtimeSapiBreakItemData.adResolutionLatencyMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(adResolutionLatencyMs = value)
        }
    override var networkLatencyMs: Long?
        get() = runtimeSapiBreakItemData.networkLatencyMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(networkLatencyMs = value)
        }
    override var responseParseTimeMs: Long?
        get() = runtimeSapiBreakItemData.responseParseTimeMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(responseParseTimeMs = value)
        }
    override var isAdViewBeaconFired: Boolean
        get() = runtimeSapiBreakItemData.isAdViewBeaconFired
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(isAdViewBeaconFired = value)
        }

    /**
     * Setting the ad drives every tracking list, logging property, adType and getAssetURI below;
     * until then they all return empty or default values.
     */
    override var ad: AdV1?
        get() = runtimeSapiBreakItemData.ad
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(ad = value)
        }
    override var refId: String?
        get() = runtimeSapiBreakItemData.refId
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(refId = value)
        }

    override fun getId(): String? = id

    override fun getSource(): Source<*>? = source

    override fun getType(): String? = type

    override fun getDuration(): Float = duration

    override fun getConfig(): SapiInteractionConfig? = config

    override fun getCustomInfo(): Map<String, String> = customInfo

    /**
     * Returns the current snapshot only, so re-read it after changing any runtime property.
     */
    public val runtimeData: RuntimeSapiBreakItemData
        get() = runtimeSapiBreakItemData

    public fun getAdEventMediator(): AdEventMediatorI? = adEventMediator

    /**
     * The mediator is not part of the builder, so it must be attached here after build() if one is
     * needed.
     */
    public fun setAdEventMediator(mediatorI: AdEventMediatorI) {
        adEventMediator = mediatorI
    }

    /**
     * Stores seconds, not milliseconds: 2500 ms becomes 2.5, which getDuration then returns.
     */
    public fun setDurationMs(durationMs: Long) {
        duration = durationMs / 1000F
    }

    /**
     * Empty when no ad is set or the ad has no such list, so callers can iterate without null
     * checks; the same holds for each tracking list below.
     */
    public val firstQuartileTrackingUrls: List<String>
        get() = ad?.firstQuartileTrackingUrls ?: emptyList()

    public val secondQuartileTrackingUrls: List<String>
        get() = ad?.secondQuartileTrackingUrls ?: emptyList()

    public val thirdQuartileTrackingUrls: List<String>
        get() = ad?.thirdQuartileTrackingUrls ?: emptyList()

    public val clickTrackingUrls: List<String>
        get() = ad?.clickTrackingUrls ?: emptyList()

    public val completedTrackingUrls: List<String>
        get() = ad?.completedTrackingUrls ?: emptyList()

    public val unmuteTrackingUrls: List<String>
        get() = ad?.unmuteTrackingUrls ?: emptyList()

    public val muteTrackingUrls: List<String>
        get() = ad?.muteTrackingUrls ?: emptyList()

    public val startTrackingUrls: List<String>
        get() = ad?.startTrackingUrls ?: emptyList()

    public val errorTrackingUrls: List<String>
        get() = ad?.errorTrackingUrls ?: emptyList()

    public val impressionTrackingUrls: List<String>
        get() = ad?.impressionTrackingUrls ?: emptyList()

    public val opportunityTrackingUrls: List<String>
        get() = ad?.opportunityTrackingUrls ?: emptyList()

    /**
     * One map per fallback logging entry of the ad, or an empty list when no ad is set.
     */
    public val fallbackLoggingObject: List<Map<String, String>>
        get() = ad?.fallbackLogging ?: emptyList()

    /**
     * Each parsed ad model contains a logging object which consists of tracking information.
     */
    public val loggingObject: Map<String, String>
        get() = ad?.logging ?: emptyMap()

    /**
     * UNDEFINED both when no ad is set and when the ad carries no type.
     */
    public val adType: AdType
        get() = ad?.type ?: AdType.UNDEFINED

    // URL of the first media file of the ad, if any
    override fun getAssetURI(): String? = ad?.mediaFiles?.firstOrNull()?.url

    public companion object {
        @JvmStatic
        public fun builder(): Builder = Builder()
    }

    /**
     * Reachable from outside the module only through builder(); duration defaults to 0 and
     * customInfo to an empty map when not set.
     */
    public class Builder internal constructor() {
        private var id: String? = null
        private var source: Source<*>? = null
        private var type: String? = null
        private var duration: Float = 0F
        private var customInfo: Map<String, String> = mutableMapOf()
        private var config: SapiInteractionConfig? = null

        public fun id(value: String?): Builder = apply { id = value }

        public fun source(value: Source<*>?): Builder = apply { source = value }

        public fun type(value: String?): Builder = apply { type = value }

        public fun duration(value: Float): Builder = apply { duration = value }

        public fun customInfo(value: Map<String, String>): Builder = apply { customInfo = value }

        public fun config(value: SapiInteractionConfig?): Builder = apply { config = value }

        /**
         * Runtime data and the ad event mediator are left at their constructor defaults here.
         */
        public fun build(): SapiBreakItem = SapiBreakItem(id, source, type, duration, config, customInfo)
    }

    /**
     * Returns 0 as the Parcelable flag value, declaring no special contents such as file
     * descriptors.
     */
    public override fun describeContents( ): Int = 0
}
