/*
 * Holds the feature flags and settings for each supported deployment, with one enum constant per
 * country and property pairing. Every constant must set the abstract members, while the open
 * members have defaults that a constant overrides only where it differs. The companion's get
 * operators map both ways between a (Country, Property) pair and a constant.
 * ConfigProvider[country, property] picks a configuration, and ConfigProvider[provider] returns
 * its environment pair.
 */
package com.yahoo.mobile.client.android.tripledots

enum class ConfigProvider {
    /**
     * The only constant that disables OneIM and the global profile and hides the channel list tab,
     * and the only one that turns on auto Q&A and channel list search.
     */
    TW_AUCTION {
        override val enableAutoQna = true
        override val enableChannelListTab = false
        override val enableChallenge = false
        override val papiProperty = "auction2"
        override val useImGlobalProfile = false
        override val enableOneIM = false
        override val enableMessageLimit = true
        override val enableCarouselMessage = true
        override val enableChannelListSearch = true
    },
    /**
     * The only constant with challenges enabled; its enableC2CProfile override repeats the default
     * of false.
     */
    TW_SUPER_APP {
        override val enableAutoQna = false
        override val enableC2CProfile = false
        override val enableChallenge = true
        override val papiProperty = "media"
        override val useImGlobalProfile = true
        override val enableOneIM = true
        override val enableMessageLimit = true
        override val enableCarouselMessage = true
    },
    TW_STORE {
        override val enableAutoQna = false
        override val enableChallenge = false
        override val papiProperty = "mall"
        override val useImGlobalProfile = true
        override val enableOneIM = true
        override val enableMessageLimit = true
        override val enableCarouselMessage = true
    },
    TW_SHOPPING {
        override val enableAutoQna = false
        override val enableChallenge = false
        override val papiProperty = "shopping"
        override val useImGlobalProfile = true
        override val enableOneIM = true
        override val enableMessageLimit = true
        override val enableCarouselMessage = true
    };

    /**
     * Empty for every constant, because none of them overrides it.
     */
    open val customDateTimeFormat = mapOf<TDSDateTimeFormat, String>()

    abstract val enableAutoQna: Boolean
    open val enableC2CProfile = false
    open val enableChannelListTab = true
    abstract val enableChallenge: Boolean
    open val enableReportChannel = false
    open val shouldAutoPlay = false
    abstract val papiProperty: String
    open val enableChannelListSearch = false
    abstract val useImGlobalProfile: Boolean
    abstract val enableOneIM: Boolean
    abstract val enableMessageLimit: Boolean
    abstract val enableCarouselMessage: Boolean

    open val enableBanUser = true
    open val enableEmojiReaction = true
    open val enablePinMessage = true
    open val enableHideMessage = true
    open val enableReadCountAnalytics = true
    open val enableRecallMessage = true
    open val enableReplyMessage = true
    open val enableReportAbuseMessage = true
    open val enablePartnerTrackingForRequest = true
    open val enablePartnerTrackingForCallBack = true
    open val shouldLinkifyUrl = true
    open val enableSearch = true
    open val enableCustomChannelAttribute = true
    open val enableStickers = true
    open val enableChannelFunctions = true

    companion object {
        /**
         * Maps a country and property to its constant. Only TW paired with AUCTION, SUPER_APP,
         * STORE or SHOPPING is supported, and any other pair throws IllegalArgumentException. For
         * example, (TW, STORE) returns TW_STORE.
         */
        operator fun get(country: TDSEnvironment.Country, property: TDSEnvironment.Property) = when (country to property) {
            TDSEnvironment.Country.TW to TDSEnvironment.Property.AUCTION -> ConfigProvider.TW_AUCTION
            TDSEnvironment.Country.TW to TDSEnvironment.Property.SUPER_APP -> ConfigProvider.TW_SUPER_APP
            TDSEnvironment.Country.TW to TDSEnvironment.Property.STORE -> ConfigProvider.TW_STORE
            TDSEnvironment.Country.TW to TDSEnvironment.Property.SHOPPING -> ConfigProvider.TW_SHOPPING
            else -> throw IllegalArgumentException("Property $property with Country $country doesn't support")
        }

        /**
         * Inverse of the lookup above, returning a Pair. This when has no else, so it must cover
         * every enum constant, and adding a constant requires a new branch here before the code
         * compiles.
         */
        operator fun get(configProvider: ConfigProvider) = when (configProvider) {
            ConfigProvider.TW_AUCTION -> TDSEnvironment.Country.TW to TDSEnvironment.Property.AUCTION
            ConfigProvider.TW_SUPER_APP -> TDSEnvironment.Country.TW to TDSEnvironment.Property.SUPER_APP
            ConfigProvider.TW_STORE -> TDSEnvironment.Country.TW to TDSEnvironment.Property.STORE
            ConfigProvider.TW_SHOPPING -> TDSEnvironment.Country.TW to TDSEnvironment.Property.SHOPPING
        }

        /**
         * Lets a pair returned by the previous get be looked up directly, so
         * ConfigProvider[ConfigProvider[p]] returns p for each of the four constants.
         */
        operator fun get(property: Pair<TDSEnvironment.Country, TDSEnvironment.Property>) =
            get(property.first, property.second)
    }
}
