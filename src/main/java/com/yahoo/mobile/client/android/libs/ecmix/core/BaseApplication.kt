/*
 * Starts an application that runs the auction and store modules side by side, with one of them as
 * the host property. onCreate registers the property switcher for activity lifecycle events. It
 * then sets up the shared super environment, then the auction module, then the store module. Each
 * module gets its image loaders, navigation listeners, property-switch delegate and mix property
 * client through its environment's setup before its own onCreate runs. The host property decides
 * which module gets the extra app config and tutorial delegates, and which module starts with its
 * optional features turned off.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core

import android.content.Context
import androidx.multidex.MultiDex
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.navigation.AucNavigationItemClickListener
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.navigation.StoNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.core.client.MixPropertyClientImp
import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.AucExtraAppConfigDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ExtraNavigationItemClickListenerImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ExtraNavigationItemInflaterImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ExtraNavigationItemTutorialDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.PropertySwitchDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.PropertySwitcher
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.StoExtraAppConfigDelegateImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.AucImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.MNCImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.MboxImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.StoImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.TDSImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.apps.ApplicationCore
import java.lang.ref.WeakReference

/**
 * buildType is a free-form string that is only turned into an ECSuperBuildType in
 * initSuperEnvironment; hostProperty drives every host-dependent choice below, and
 * memberProperties is passed on unchanged.
 */
abstract class BaseApplication(
    private val buildType: String,
    private val hostProperty: ECSuperProperty,
    private val memberProperties: Set<ECSuperProperty>
) : ApplicationCore() {

    /**
     * Both keys are read once, in initSuperEnvironment during onCreate, so an override must return
     * its value by then.
     */
    protected abstract val flurryApiKey: String
    protected abstract val youtubeApiKey: String

    /**
     * Both module applications are created with this object but do nothing until initAuctionApp
     * and initStoreApp call their onCreate.
     */
    private val auctionApp = ECAuctionApplication()
    private val storeApp = ECStoreApplication()
    private val propertySwitcher = PropertySwitcher()

    /**
     * Builds the auction module's config, hands it to AucEnvironment.setup, and only then starts
     * auctionApp. The config is therefore in place before the module's onCreate runs.
     */
    private fun initAuctionApp() {
        val imageLoader = AucImageLoaderImpl()
        val tdsImageLoader = TDSImageLoaderImpl()
        val mboxImageLoader = MboxImageLoaderImpl()
        val mncImageLoader = MNCImageLoaderImpl()
        val onAuctionNavigationItemClickListener = AucNavigationItemClickListener()
        // The extra app config delegate exists only when auction is the host; as a member module
        // it gets null.
        val aucExtraAppDelegate =
            if (hostProperty == ECSuperProperty.Auction) AucExtraAppConfigDelegateImpl() else null
        // The inflater is given both the module it serves and the host, so it can tell whether it
        // runs inside the host module.
        val aucExtraNavigationItemInflater =
            ExtraNavigationItemInflaterImpl(ECSuperProperty.Auction, hostProperty)
        // The click listener and switch delegate take the core Property type, not ECSuperProperty.
        val aucExtraNavigationItemClickListener =
            ExtraNavigationItemClickListenerImpl(Property.Auction)
        // The tutorial delegate follows the same host-only rule as the extra app config delegate.
        val aucExtraNavigationItemTutorialDelegate =
            if (hostProperty == ECSuperProperty.Auction) {
                ExtraNavigationItemTutorialDelegateImpl(hostProperty)
            } else {
                null
            }
        val propertySwitchDelegate = PropertySwitchDelegateImpl(Property.Auction)
        val aucMixPropertyClient = MixPropertyClientImp()
        val aucConfig = AucEnvironment.Config(
            imageLoader = imageLoader,
            tdsImageLoader = tdsImageLoader,
            mboxImageLoader = mboxImageLoader,
            mncImageLoader = mncImageLoader,
            onNavigationItemClickListener = onAuctionNavigationItemClickListener,
            aucExtraAppConfigDelegate = aucExtraAppDelegate,
            extraNavigationItemInflater = aucExtraNavigationItemInflater,
            extraNavigationItemClickListener = aucExtraNavigationItemClickListener,
            extraNavigationItemTutorialDelegate = aucExtraNavigationItemTutorialDelegate,
            propertySwitchDelegate = propertySwitchDelegate,
            aucMixPropertyClient = aucMixPropertyClient
        )

        AucEnvironment.setup(aucConfig)

        // With Store as host, auction starts with all eight listed features off. With any other
        // host it starts with InitOptions defaults.
        val aucOptions = if (hostProperty == ECSuperProperty.Store) {
            ECAuctionApplication.InitOptions(
                favorite = false,
                consignment = false,
                orderTracking = false,
                recentSearch = false,
                ratingReview = false,
                userVerification = false,
                socket = false,
                recommendation = false
            )
        } else {
            ECAuctionApplication.InitOptions()
        }

        // Passes this application, which is the only Context given to the module.
        auctionApp.onCreate(this, aucOptions)
    }

    /**
     * Mirrors initAuctionApp for the store module, with StoImageLoaderImpl as the main loader and
     * Store as the module property.
     */
    private fun initStoreApp() {
        val imageLoader = StoImageLoaderImpl()
        val tdsImageLoader = TDSImageLoaderImpl()
        val mboxImageLoader = MboxImageLoaderImpl()
        val mncImageLoader = MNCImageLoaderImpl()
        val onNavigationItemClickListener = StoNavigationItemClickListener()
        val storeExtraAppDelegate =
            if (hostProperty == ECSuperProperty.Store) StoExtraAppConfigDelegateImpl() else null
        val stoExtraNavigationItemInflater =
            ExtraNavigationItemInflaterImpl(ECSuperProperty.Store, hostProperty)
        val stoExtraNavigationItemClickListener =
            ExtraNavigationItemClickListenerImpl(Property.Store)
        val stoExtraNavigationItemTutorialDelegate =
            if (hostProperty == ECSuperProperty.Store) {
                ExtraNavigationItemTutorialDelegateImpl(hostProperty)
            } else {
                null
            }
        val propertySwitchDelegate = PropertySwitchDelegateImpl(Property.Store)
        val stoMixPropertyClient = MixPropertyClientImp()

        val stoConfig = StoEnvironment.Config(
            imageLoader = imageLoader,
            mboxImageLoader = mboxImageLoader,
            tdsImageLoader = tdsImageLoader,
            mncImageLoader = mncImageLoader,
            onNavigationItemClickListener = onNavigationItemClickListener,
            stoExtraAppConfigDelegate = storeExtraAppDelegate,
            extraNavigationItemInflater = stoExtraNavigationItemInflater,
            extraNavigationItemClickListener = stoExtraNavigationItemClickListener,
            extraNavigationItemTutorialDelegate = stoExtraNavigationItemTutorialDelegate,
            propertySwitchDelegate = propertySwitchDelegate,
            stoMixPropertyClient = stoMixPropertyClient
        )

        StoEnvironment.setup(stoConfig)

        // With Auction as host, the store module starts with all eleven listed features off.
        // Otherwise it starts with InitOptions defaults.
        val storeOptions = if (hostProperty == ECSuperProperty.Auction) {
            ECStoreApplication.InitOptions(
                consignment = false,
                orderTracking = false,
                recentSearch = false,
                ratingReview = false,
                userVerification = false,
                winnersCircle = false,
                socket = false,
                recommendation = false,
                todayPage = false,
                viewAllProducts = false,
                viewAllStores = false
            )
        } else {
            ECStoreApplication.InitOptions()
        }

        storeApp.onCreate(this, storeOptions)
    }

    /**
     * Copies this application's settings into a fresh ECSuperConfig and passes it to
     * ECSuperEnvironment.setup.
     */
    private fun initSuperEnvironment() {
        ECSuperEnvironment.setup(
            ECSuperConfig().apply {
                hostProperty = this@BaseApplication.hostProperty
                memberProperties = this@BaseApplication.memberProperties
                // The match is exact and case-sensitive: "beta" gives Beta, but "Beta" or any
                // unlisted string falls through to Debug.
                buildType = when (this@BaseApplication.buildType) {
                    "qa" -> ECSuperBuildType.Qa
                    "beta" -> ECSuperBuildType.Beta
                    "release" -> ECSuperBuildType.Release
                    "dogfood" -> ECSuperBuildType.Dogfood
                    else -> ECSuperBuildType.Debug
                }
                flurryApiKey = this@BaseApplication.flurryApiKey
                youtubeApiKey = this@BaseApplication.youtubeApiKey
            }
        )
    }

    /**
     * MultiDex.install runs after super.attachBaseContext, once a base context is attached to this
     * object.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Registers the application under a WeakReference, so the registry itself does not keep it
        // strongly reachable.
        ContextRegistry.applicationContextRef = WeakReference(this)

        // property switching hooks into every activity's lifecycle
        registerActivityLifecycleCallbacks(propertySwitcher)

        // The super environment is set up first, then the auction module, then the store module.
        initSuperEnvironment()
        initAuctionApp()
        initStoreApp()
    }
}
