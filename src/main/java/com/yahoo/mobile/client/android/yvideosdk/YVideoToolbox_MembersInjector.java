/*
 * Fills the dependency fields of an existing YVideoToolbox object from eleven javax.inject
 * providers held by this injector. The constructor or the static create factory stores the
 * providers, and injectMembers then calls get on each one and hands the value to a field setter.
 * Nine values go through the static setters in VideoController_MembersInjector. The last two go
 * through this class's own static setters, which write the sapiMediaItemDelegate and yVideoSdk
 * fields directly.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.hardware.display.DisplayManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class YVideoToolbox_MembersInjector implements MembersInjector<YVideoToolbox> {
  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<OathVideoConfig> mOathVideoConfigProvider;

  private final Provider<YAudioManager> mAudioManagerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<YVideoErrorCodes> videoStatusCodesProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  /**
   * This is one of two separate MediaItemDelegate providers. This one feeds the setter in
   * VideoController_MembersInjector, while sapiMediaItemDelegateProvider feeds the field declared
   * on YVideoToolbox, so the two fields can receive different objects.
   */
  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  /**
   * Typed only as Object, so whatever this provider returns is passed on with no type check here.
   */
  private final Provider<Object> mLightraySdkObjectProvider;

  private final Provider<MediaItemDelegate> sapiMediaItemDelegateProvider;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until injectMembers
   * runs.
   */
  public YVideoToolbox_MembersInjector(Provider<FeatureManager> mFeatureManagerProvider,
      Provider<OathVideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mOathVideoConfigProvider = mOathVideoConfigProvider;
    this.mAudioManagerProvider = mAudioManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.videoStatusCodesProvider = videoStatusCodesProvider;
    this.locationProvider = locationProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
    this.sapiMediaItemDelegateProvider = sapiMediaItemDelegateProvider;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  /**
   * Each call invokes get once per provider, so whether the instance receives new or shared
   * objects depends on how each provider is bound. The nine helper calls run before the two fields
   * declared on YVideoToolbox itself are set.
   */
  @Override
  public void injectMembers(YVideoToolbox instance) {
    VideoController_MembersInjector.injectMFeatureManager(instance, mFeatureManagerProvider.get());
    VideoController_MembersInjector.injectMOathVideoConfig(instance, mOathVideoConfigProvider.get());
    VideoController_MembersInjector.injectMAudioManager(instance, mAudioManagerProvider.get());
    VideoController_MembersInjector.injectConnectionManager(instance, connectionManagerProvider.get());
    VideoController_MembersInjector.injectVideoStatusCodes(instance, videoStatusCodesProvider.get());
    VideoController_MembersInjector.injectLocationProvider(instance, locationProvider.get());
    VideoController_MembersInjector.injectMDisplayManager(instance, mDisplayManagerProvider.get());
    VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    VideoController_MembersInjector.injectMLightraySdkObject(instance, mLightraySdkObjectProvider.get());
    injectSapiMediaItemDelegate(instance, sapiMediaItemDelegateProvider.get());
    injectYVideoSdk(instance, yVideoSdkProvider.get());
  }

  /**
   * Static factory taking the same parameter order as the constructor. Swapping two providers of
   * the same type, such as the two MediaItemDelegate ones, still compiles but injects each value
   * into the other field.
   */
  public static MembersInjector<YVideoToolbox> create(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<OathVideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new YVideoToolbox_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider, mAudioManagerProvider, connectionManagerProvider, videoStatusCodesProvider, locationProvider, mDisplayManagerProvider, mSapiMediaItemDelegateProvider, mLightraySdkObjectProvider, sapiMediaItemDelegateProvider, yVideoSdkProvider);
  }

  /**
   * The annotation records the fully qualified field this setter writes. Being public and static,
   * the setter can be called without an injector object, as injectMembers does with a value taken
   * from sapiMediaItemDelegateProvider.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox.sapiMediaItemDelegate")
  public static void injectSapiMediaItemDelegate(YVideoToolbox instance,
      MediaItemDelegate sapiMediaItemDelegate) {
    instance.sapiMediaItemDelegate = sapiMediaItemDelegate;
  }

  /**
   * Plain assignment with no null check, so a null yVideoSdk returned by the provider is stored as
   * is.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox.yVideoSdk")
  public static void injectYVideoSdk(YVideoToolbox instance, YVideoSdk yVideoSdk) {
    instance.yVideoSdk = yVideoSdk;
  }
}
