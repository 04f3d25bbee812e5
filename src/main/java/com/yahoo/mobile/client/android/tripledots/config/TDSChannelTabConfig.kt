/*
 * Gathers one channel tab's inputs behind a private constructor, so a config only comes from the
 * Builder or from withChannelId on an existing config. The Builder collects the id, the optional
 * referral url and state, and the provider lambdas. build checks the four required parts. The
 * companion lets callers write TDSChannelTabConfig { ... } or build { ... }, and both run the
 * block on a fresh Builder.
 */
package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

/**
 * What one channel tab is opened with. The delegate, ui spec, error handler factory and data
 * sources are given as providers and read each time they are asked for, not copied in.
 */
class TDSChannelTabConfig private constructor(
    val channelId: String,
    private val channelDelegateProvider: () -> TDSChannelDelegate,
    private val uiSpecProvider: () -> TDSChannelTabUiSpec,
    private val errorHandlerFactoryProvider: () -> TDSErrorHandlerFactory,
    private val campaignDataSourceProvider: (() -> TDSCampaignDataSource?)?,
    private val orderDataSourceProvider: (() -> TDSOrderDataSource?)?,
    private val bubbleEditorRegistryProvider: (() -> TDSBubbleEditorRegistry?)?,
    val referralUrl: String?,
    val state: Any?
) {

    /**
     * Each read runs the provider again, so repeated reads give the same object only if the
     * provider returns the same one.
     */
    val channelDelegate: TDSChannelDelegate
        get() = channelDelegateProvider()

    /**
     * The same rule applies here: the ui spec is whatever the provider returns at the moment of
     * the read.
     */
    val uiSpec: TDSChannelTabUiSpec
        get() = uiSpecProvider()

    val errorHandlerFactory: TDSErrorHandlerFactory
        get() = errorHandlerFactoryProvider()

    /**
     * Null both when no provider was set and when the provider itself returns null.
     */
    val campaignDataSource: TDSCampaignDataSource?
        get() = campaignDataSourceProvider?.invoke()

    val orderDataSource: TDSOrderDataSource?
        get() = orderDataSourceProvider?.invoke()

    val bubbleEditorRegistry: TDSBubbleEditorRegistry?
        get() = bubbleEditorRegistryProvider?.invoke()

    /**
     * The same tab for another channel id, e.g. the channel a biz-connect alias stands for.
     */
    internal fun withChannelId(channelId: String): TDSChannelTabConfig = TDSChannelTabConfig(
        channelId = channelId,
        channelDelegateProvider = channelDelegateProvider,
        uiSpecProvider = uiSpecProvider,
        errorHandlerFactoryProvider = errorHandlerFactoryProvider,
        campaignDataSourceProvider = campaignDataSourceProvider,
        orderDataSourceProvider = orderDataSourceProvider,
        bubbleEditorRegistryProvider = bubbleEditorRegistryProvider,
        referralUrl = referralUrl,
        state = state
    )

    /**
     * channelId, channelDelegate, uiSpec and errorHandlerFactory must be set before [build]; the
     * rest may be left out.
     */
    class Builder {
        // This is a public var as well as having the setChannelId setter, so the DSL block can
        // assign it directly.
        var channelId: String? = null
        // Optional; it is stored unchanged and copied by withChannelId.
        var referralUrl: String? = null
        // This class only stores this value and passes it on to derived configs, never reading it.
        var state: Any? = null

        // The provider fields are private, so only the setter functions below fill them. A later
        // call replaces the earlier provider.
        private var channelDelegateProvider: (() -> TDSChannelDelegate)? = null
        private var uiSpecProvider: (() -> TDSChannelTabUiSpec)? = null
        private var errorHandlerFactoryProvider: (() -> TDSErrorHandlerFactory)? = null
        private var campaignDataSourceProvider: (() -> TDSCampaignDataSource?)? = null
        private var orderDataSourceProvider: (() -> TDSOrderDataSource?)? = null
        private var bubbleEditorRegistryProvider: (() -> TDSBubbleEditorRegistry?)? = null

        // Each setter returns the builder through apply, so calls can be chained outside the DSL
        // too.
        fun setChannelId(channelId: String) = apply { this.channelId = channelId }

        fun channelDelegate(provider: () -> TDSChannelDelegate) = apply { channelDelegateProvider = provider }

        fun uiSpec(provider: () -> TDSChannelTabUiSpec) = apply { uiSpecProvider = provider }

        fun errorHandlerFactory(provider: () -> TDSErrorHandlerFactory) = apply { errorHandlerFactoryProvider = provider }

        fun campaignDataSource(provider: () -> TDSCampaignDataSource?) = apply { campaignDataSourceProvider = provider }

        fun orderDataSource(provider: () -> TDSOrderDataSource?) = apply { orderDataSourceProvider = provider }

        fun bubbleEditorRegistry(provider: () -> TDSBubbleEditorRegistry?) = apply { bubbleEditorRegistryProvider = provider }

        // requireNotNull throws IllegalArgumentException with the given message, checking in
        // argument order. For example, a builder with only channelId set fails on channelDelegate.
        // The three optional providers may stay null.
        fun build(): TDSChannelTabConfig = TDSChannelTabConfig(
            channelId = requireNotNull(channelId) { "channelId should not be null." },
            channelDelegateProvider = requireNotNull(channelDelegateProvider) { "channelDelegate should not be null." },
            uiSpecProvider = requireNotNull(uiSpecProvider) { "uiSpec should not be null." },
            errorHandlerFactoryProvider = requireNotNull(errorHandlerFactoryProvider) { "errorHandlerFactory should not be null." },
            campaignDataSourceProvider = campaignDataSourceProvider,
            orderDataSourceProvider = orderDataSourceProvider,
            bubbleEditorRegistryProvider = bubbleEditorRegistryProvider,
            referralUrl = referralUrl,
            state = state
        )
    }

    companion object {
        /**
         * Runs the block on a new Builder and builds, so a missing required part throws here.
         */
        fun build(block: Builder.() -> Unit): TDSChannelTabConfig = Builder().apply(block).build()

        /**
         * Lets callers write TDSChannelTabConfig { ... } as if calling a constructor.
         */
        operator fun invoke(block: Builder.() -> Unit): TDSChannelTabConfig = build(block)
    }
}
