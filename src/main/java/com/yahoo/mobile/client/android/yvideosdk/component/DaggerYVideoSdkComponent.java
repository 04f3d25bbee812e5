/*
 * Builds and holds the object graph for the video SDK: from two modules it wires each shared
 * service once, then hands the services out through getters, injection methods and a per-container
 * subcomponent. Callers go through builder(), set both modules, then call build(), which runs
 * initialize to create one caching provider per service. No service is constructed until a getter
 * or injector first asks for it. Providers take other providers as inputs, so asking for one
 * service can pull in a chain of others, and each of them is created once and reused by every
 * later request. The inner subcomponent returned by plus reads the same provider fields, so the
 * objects it injects share these instances with the outer component.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.VideoController_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool_Factory;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry_Factory;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideAudioManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideCastManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideIsYCrashManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideLightraySdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideMediaItemDelegateFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideSystemClosedCaptionSupportFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetAppFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideAccessibilityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideDisplayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideLocationManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideLocationProviderFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoSdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
  /**
   * Each provider field is set exactly once, in initialize, and wrapped by DoubleCheck. Its first
   * get() builds the value, and every later get() on this component returns that same instance.
   */
  private Provider<AccessibilityManager> provideAccessibilityManagerProvider;

  private Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private Provider<DisplayManager> provideDisplayManagerProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private Provider<SapiService> sapiServiceProvider;

  private Provider<MediaItemDelegate> provideMediaItemDelegateProvider;

  private Provider<FeatureManager> provideFeatureManagerProvider;

  private Provider<Context> getContextProvider;

  private Provider<CastPopoutManager> castPopoutManagerProvider;

  private Provider<CastManager> provideCastManagerProvider;

  private Provider<OathVideoConfig> provideYVideoSdkOptionsProvider;

  private Provider<YVideoOkHttp> provideVideoOkHttpProvider;

  private Provider<PopOutManager> popOutManagerProvider;

  private Provider<VideoCacheManager> provideVideoCacheManagerProvider;

  private Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private Provider<YVideoSdk> provideVideoSdkProvider;

  private Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

  private Provider<LocationManager> provideLocationManagerProvider;

  private Provider<LocationProvider> provideLocationProvider;

  private Provider<Object> provideLightraySdkProvider;

  /**
   * Boxed flag returned by getIsYCrashManagerAvailable.
   */
  private Provider<Boolean> provideIsYCrashManagerProvider;

  private Provider<YSystemClosedCaptionSupport> provideSystemClosedCaptionSupportProvider;

  private Provider<YVideoNetworkUtil> yVideoNetworkUtilProvider;

  private Provider inputOptionsVideoRequesterFactoryProvider;

  private Provider<FusedLocationProviderClient> providesFusedLocationProviderClientProvider;

  private Provider<Application> getAppProvider;

  private Provider<ConnectionManager> connectionManagerProvider;

  private Provider<YAudioManager> provideAudioManagerProvider;

  /**
   * Assigns all providers in dependency order. Each factory receives the current value of the
   * provider fields passed to it, so a field must be assigned before any line that passes it on.
   * Moving the feature manager line above the context line, for example, would hand its factory
   * null instead of the context provider.
   */
  private void initialize(final YVideoSdkAppModule yVideoSdkAppModuleParam,
      final CommonModule commonModuleParam) {
    // Context comes first because most of the factories below take it as an input.
    this.getContextProvider = DoubleCheck.provider(YVideoSdkAppModule_GetContextFactory.create(yVideoSdkAppModuleParam));
    this.provideFeatureManagerProvider = DoubleCheck.provider(CommonModule_ProvideFeatureManagerFactory.create(commonModuleParam, getContextProvider));
    this.provideSystemClosedCaptionSupportProvider = DoubleCheck.provider(CommonModule_ProvideSystemClosedCaptionSupportFactory.create(commonModuleParam));
    this.provideYVideoErrorCodesProvider = DoubleCheck.provider(CommonModule_ProvideYVideoErrorCodesFactory.create(commonModuleParam, getContextProvider));
    // The video SDK provider must exist before the options provider on the next line, which is
    // built from it.
    this.provideVideoSdkProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoSdkFactory.create(yVideoSdkAppModuleParam));
    this.provideYVideoSdkOptionsProvider = DoubleCheck.provider(CommonModule_ProvideYVideoSdkOptionsFactory.create(commonModuleParam, provideVideoSdkProvider));
    this.provideVideoOkHttpProvider = DoubleCheck.provider(CommonModule_ProvideVideoOkHttpFactory.create(commonModuleParam));
    // The registry takes no inputs. It is a single instance shared by both pop-out managers below
    // and by every AutoPlayManager this component injects.
    this.autoPlayManagerRegistryProvider = DoubleCheck.provider(AutoPlayManagerRegistry_Factory.create());
    this.popOutManagerProvider = DoubleCheck.provider(PopOutManager_Factory.create(getContextProvider, autoPlayManagerRegistryProvider, provideFeatureManagerProvider));
    this.provideCastManagerProvider = DoubleCheck.provider(CommonModule_ProvideCastManagerFactory.create(commonModuleParam));
    // Takes the same context, registry and feature manager as PopOutManager, plus the cast manager
    // from the line above.
    this.castPopoutManagerProvider = DoubleCheck.provider(CastPopoutManager_Factory.create(getContextProvider, autoPlayManagerRegistryProvider, provideCastManagerProvider, provideFeatureManagerProvider));
    this.provideConnectivityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(yVideoSdkAppModuleParam, getContextProvider));
    this.provideMediaItemDelegateProvider = DoubleCheck.provider(CommonModule_ProvideMediaItemDelegateFactory.create(commonModuleParam));
    // The feature manager feeds the network util. The network util, together with the SDK options,
    // feeds the requester factory, which in turn feeds SapiService. The first request for
    // SapiService builds this whole chain once.
    this.yVideoNetworkUtilProvider = DoubleCheck.provider(YVideoNetworkUtil_Factory.create(provideFeatureManagerProvider));
    this.inputOptionsVideoRequesterFactoryProvider = DoubleCheck.provider(InputOptionsVideoRequesterFactory_Factory.create(provideYVideoSdkOptionsProvider, yVideoNetworkUtilProvider));
    this.sapiServiceProvider = DoubleCheck.provider(SapiService_Factory.create(inputOptionsVideoRequesterFactoryProvider));
    this.provideVideoCacheManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(yVideoSdkAppModuleParam));
    // The cache manager and the thread pool take no provider inputs, so their position only has to
    // come before their use in the getters.
    this.videoSdkThreadPoolProvider = DoubleCheck.provider(VideoSdkThreadPool_Factory.create());
    this.provideLocationManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideLocationManagerFactory.create(yVideoSdkAppModuleParam, getContextProvider));
    this.providesFusedLocationProviderClientProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory.create(yVideoSdkAppModuleParam, getContextProvider));
    // Combines the context with both location sources created on the two lines above.
    this.provideLocationProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideLocationProviderFactory.create(yVideoSdkAppModuleParam, getContextProvider, provideLocationManagerProvider, providesFusedLocationProviderClientProvider));
    this.getAppProvider = DoubleCheck.provider(YVideoSdkAppModule_GetAppFactory.create(yVideoSdkAppModuleParam));
    // Needs the Application from the line above, not the plain Context.
    this.provideLightraySdkProvider = DoubleCheck.provider(CommonModule_ProvideLightraySdkFactory.create(commonModuleParam, getAppProvider));
    this.provideIsYCrashManagerProvider = DoubleCheck.provider(CommonModule_ProvideIsYCrashManagerFactory.create(commonModuleParam));
    this.provideAccessibilityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideAccessibilityManagerFactory.create(yVideoSdkAppModuleParam, getContextProvider));
    this.provideDisplayManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideDisplayManagerFactory.create(yVideoSdkAppModuleParam, getContextProvider));
    this.provideAudioManagerProvider = DoubleCheck.provider(CommonModule_ProvideAudioManagerFactory.create(commonModuleParam, getContextProvider));
    // Built from the connectivity manager assigned earlier. It can come last because no other
    // factory in initialize takes it.
    this.connectionManagerProvider = DoubleCheck.provider(ConnectionManager_Factory.create(provideConnectivityManagerProvider));
  }

  @Override
  public VideoContainerComponent plus(VideoContainerModule module) {
    // A null module throws NullPointerException. Each call creates a new subcomponent, but all of
    // them read this component's cached providers.
    Preconditions.checkNotNull(module);
    return new VideoContainerComponentImpl(module);
  }

  /**
   * Fills an AutoPlayManager's injectable members from the shared providers, so every manager
   * injected here gets the same registry, SapiService and feature manager instances. The instance
   * is changed in place and also returned.
   */
  private AutoPlayManager<VideoPresentation> injectAutoPlayManager(
      AutoPlayManager<VideoPresentation> instance) {
    AutoPlayManager_MembersInjector.injectAutoPlayManagerRegistry(instance, autoPlayManagerRegistryProvider.get());
    AutoPlayManager_MembersInjector.injectAccessibilityManager(instance, provideAccessibilityManagerProvider.get());
    AutoPlayManager_MembersInjector.injectMDisplayManager(instance, provideDisplayManagerProvider.get());
    AutoPlayManager_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    AutoPlayManager_MembersInjector.injectMSapiMediaItemDelegate(instance, provideMediaItemDelegateProvider.get());
    AutoPlayManager_MembersInjector.injectMSapiService(instance, sapiServiceProvider.get());
    AutoPlayManager_MembersInjector.injectFeatureManager(instance, provideFeatureManagerProvider.get());
    return instance;
  }

  @Override
  public void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> autoPlayManager) {
    injectAutoPlayManager(autoPlayManager);
  }

  @Override
  public void injectInContinuousPlayPlayDelegate(
      YVideoContinuousPlayDelegate yVideoContinuousPlayDelegate) {
  }

  /**
   * Private: instances come only from Builder.build, which has already checked that both modules
   * are present.
   */
  private DaggerYVideoSdkComponent(YVideoSdkAppModule yVideoSdkAppModuleParam,
      CommonModule commonModuleParam) {
    initialize(yVideoSdkAppModuleParam, commonModuleParam);
  }

  /**
   * Starts the required setup sequence: builder(), then both module setters in any order, then
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each getter below is a thin get() on a DoubleCheck provider, so repeated calls return one
   * instance. The first call may also build that provider's inputs.
   */
  @Override
  public AutoPlayManagerRegistry getAutoPlayManagerRegistry() {
    return autoPlayManagerRegistryProvider.get();
  }

  @Override
  public CastManager getCastManager() {
    return provideCastManagerProvider.get();
  }

  @Override
  public CastPopoutManager getCastPopoutManager() {
    return castPopoutManagerProvider.get();
  }

  @Override
  public YSystemClosedCaptionSupport getClosedCaptionSupport() {
    return provideSystemClosedCaptionSupportProvider.get();
  }

  @Override
  public ConnectivityManager getConnectivityManager() {
    return provideConnectivityManagerProvider.get();
  }

  @Override
  public Context getContext() {
    return getContextProvider.get();
  }

  @Override
  public FeatureManager getFeatureManager() {
    return provideFeatureManagerProvider.get();
  }

  @Override
  public boolean getIsYCrashManagerAvailable() {
    // The Boolean from the provider is auto-unboxed here, so a null value would throw
    // NullPointerException.
    return provideIsYCrashManagerProvider.get();
  }

  @Override
  public Object getLightraySdk() {
    return provideLightraySdkProvider.get();
  }

  @Override
  public LocationProvider getLocationProvider() {
    return provideLocationProvider.get();
  }

  @Override
  public MediaItemDelegate getMediaItemDelegate() {
    return provideMediaItemDelegateProvider.get();
  }

  /**
   * Returns the same SapiService instance that injectAutoPlayManager hands to each
   * AutoPlayManager.
   */
  @Override
  public SapiService getNetworkHelper() {
    return sapiServiceProvider.get();
  }

  /**
   * Example: if nothing has been requested yet, this call first builds the context, the
   * AutoPlayManagerRegistry and the feature manager (which reuses that context), and then the
   * PopOutManager. A later getContext() or getAutoPlayManagerRegistry() returns those very
   * instances.
   */
  @Override
  public PopOutManager getPopOutManager() {
    return popOutManagerProvider.get();
  }

  @Override
  public VideoCacheManager getVideoCacheManager() {
    return provideVideoCacheManagerProvider.get();
  }

  @Override
  public YVideoOkHttp getVideoOkHtttp() {
    return provideVideoOkHttpProvider.get();
  }

  @Override
  public YVideoSdk getVideoSdk() {
    return provideVideoSdkProvider.get();
  }

  @Override
  public VideoSdkThreadPool getVideoSdkThreadPool() {
    return videoSdkThreadPoolProvider.get();
  }

  @Override
  public YVideoErrorCodes getYVideoErrorCodes() {
    return provideYVideoErrorCodesProvider.get();
  }

  @Override
  public OathVideoConfig getYVideoSdkOptions() {
    return provideYVideoSdkOptionsProvider.get();
  }

  /**
   * Collects the two modules that build() needs. Its constructor is private, so it is reached only
   * through DaggerYVideoSdkComponent.builder().
   */
  public static final class Builder {
    private YVideoSdkAppModule yVideoSdkAppModule;

    private CommonModule commonModule;

    private Builder() {
    }

    public YVideoSdkComponent build() {
      // Throws IllegalStateException naming the missing module class if either setter was never
      // called. Both checks run before any provider is created.
      Preconditions.checkBuilderRequirement(yVideoSdkAppModule, YVideoSdkAppModule.class);
      Preconditions.checkBuilderRequirement(commonModule, CommonModule.class);
      return new DaggerYVideoSdkComponent(yVideoSdkAppModule, commonModule);
    }

    public Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
      // A null argument throws NullPointerException right away instead of at build(). Calling a
      // setter again replaces the module set earlier.
      this.yVideoSdkAppModule = Preconditions.checkNotNull(yVideoSdkAppModule);
      return this;
    }

    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }
  }

  /**
   * Inner, non-static class: its injectors read the enclosing component's provider fields.
   * Controllers and toolboxes therefore share the outer component's single instances instead of
   * getting their own copies.
   */
  private final class VideoContainerComponentImpl implements VideoContainerComponent {
    private VideoContainerComponentImpl(VideoContainerModule module) {
    }

    /**
     * Sets nine VideoController members, each from a shared provider. Two controllers injected
     * through any subcomponent receive the same feature manager, audio manager, connection manager
     * and so on.
     */
    private VideoController injectVideoController(VideoController instance) {
      VideoController_MembersInjector.injectMFeatureManager(instance, provideFeatureManagerProvider.get());
      VideoController_MembersInjector.injectMOathVideoConfig(instance, provideYVideoSdkOptionsProvider.get());
      VideoController_MembersInjector.injectMAudioManager(instance, provideAudioManagerProvider.get());
      VideoController_MembersInjector.injectConnectionManager(instance, connectionManagerProvider.get());
      VideoController_MembersInjector.injectVideoStatusCodes(instance, provideYVideoErrorCodesProvider.get());
      VideoController_MembersInjector.injectLocationProvider(instance, provideLocationProvider.get());
      VideoController_MembersInjector.injectMDisplayManager(instance, provideDisplayManagerProvider.get());
      VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, provideMediaItemDelegateProvider.get());
      VideoController_MembersInjector.injectMLightraySdkObject(instance, provideLightraySdkProvider.get());
      return instance;
    }

    @Override
    public void inject(VideoController videoController) {
      // The return value is dropped; injection happens in place.
      injectVideoController(videoController);
    }

    /**
     * YVideoToolbox is passed to the VideoController member injector, so it receives the same nine
     * members as injectVideoController, followed by two toolbox-specific ones.
     */
    private YVideoToolbox injectYVideoToolbox(YVideoToolbox instance) {
      VideoController_MembersInjector.injectMFeatureManager(instance, provideFeatureManagerProvider.get());
      VideoController_MembersInjector.injectMOathVideoConfig(instance, provideYVideoSdkOptionsProvider.get());
      VideoController_MembersInjector.injectMAudioManager(instance, provideAudioManagerProvider.get());
      VideoController_MembersInjector.injectConnectionManager(instance, connectionManagerProvider.get());
      VideoController_MembersInjector.injectVideoStatusCodes(instance, provideYVideoErrorCodesProvider.get());
      VideoController_MembersInjector.injectLocationProvider(instance, provideLocationProvider.get());
      VideoController_MembersInjector.injectMDisplayManager(instance, provideDisplayManagerProvider.get());
      VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, provideMediaItemDelegateProvider.get());
      VideoController_MembersInjector.injectMLightraySdkObject(instance, provideLightraySdkProvider.get());
      // Gets the same media item delegate instance as the one set a few lines above, since both
      // come from one cached provider.
      YVideoToolbox_MembersInjector.injectSapiMediaItemDelegate(instance, provideMediaItemDelegateProvider.get());
      YVideoToolbox_MembersInjector.injectYVideoSdk(instance, provideVideoSdkProvider.get());
      return instance;
    }

    @Override
    public void inject(YVideoToolbox yVideoToolbox) {
      injectYVideoToolbox(yVideoToolbox);
    }
  }
}
