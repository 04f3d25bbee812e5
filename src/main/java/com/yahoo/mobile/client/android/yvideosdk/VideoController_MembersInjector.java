/*
 * Fills nine fields of a VideoController from Dagger providers after the object already exists.
 * The constructor, or create, stores one provider per field. injectMembers then asks each provider
 * for a value and hands it to the matching static inject method, which assigns the field directly.
 * The static inject methods can also be called on their own to set a single field without building
 * an injector.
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

import javax.inject.Named;
import javax.inject.Provider;

public final class VideoController_MembersInjector implements MembersInjector<VideoController> {
  /**
   * Providers are kept rather than values, so every injectMembers call draws values anew with
   * get(); whether two VideoControllers end up sharing an instance depends on how each binding is
   * scoped.
   */
  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<OathVideoConfig> mOathVideoConfigProvider;

  private final Provider<YAudioManager> mAudioManagerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<YVideoErrorCodes> videoStatusCodesProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  /**
   * Typed as Object, so any value bound under the LightraySdk name is accepted and stored without
   * a cast.
   */
  private final Provider<Object> mLightraySdkObjectProvider;

  /**
   * Arguments are stored exactly as given and are not null-checked, so a null provider fails only
   * later, when injectMembers calls get() on it.
   */
  public VideoController_MembersInjector(Provider<FeatureManager> mFeatureManagerProvider,
      Provider<OathVideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider) {
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mOathVideoConfigProvider = mOathVideoConfigProvider;
    this.mAudioManagerProvider = mAudioManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.videoStatusCodesProvider = videoStatusCodesProvider;
    this.locationProvider = locationProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
  }

  @Override
  public void injectMembers(VideoController instance) {
    // Each provider is queried once per call, in this fixed order, and its field is set at once;
    // if a get() throws, the fields already assigned keep their values and the later ones stay
    // unset.
    injectMFeatureManager(instance, mFeatureManagerProvider.get());
    injectMOathVideoConfig(instance, mOathVideoConfigProvider.get());
    injectMAudioManager(instance, mAudioManagerProvider.get());
    injectConnectionManager(instance, connectionManagerProvider.get());
    injectVideoStatusCodes(instance, videoStatusCodesProvider.get());
    injectLocationProvider(instance, locationProvider.get());
    injectMDisplayManager(instance, mDisplayManagerProvider.get());
    injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    injectMLightraySdkObject(instance, mLightraySdkObjectProvider.get());
  }

  /**
   * Builds a new injector on every call; nothing is cached.
   */
  public static MembersInjector<VideoController> create(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<OathVideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider) {
    // Arguments go to the constructor in its own parameter order.
    return new VideoController_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider, mAudioManagerProvider, connectionManagerProvider, videoStatusCodesProvider, locationProvider, mDisplayManagerProvider, mSapiMediaItemDelegateProvider, mLightraySdkObjectProvider);
  }

  /**
   * The annotation records the fully qualified name of the field this method writes. The direct
   * assignment needs that field to be visible from this package, so it cannot be private in
   * VideoController.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.connectionManager")
  public static void injectConnectionManager(VideoController instance,
      ConnectionManager connectionManager) {
    instance.connectionManager = connectionManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.locationProvider")
  public static void injectLocationProvider(VideoController instance,
      LocationProvider locationProvider) {
    instance.locationProvider = locationProvider;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.mAudioManager")
  public static void injectMAudioManager(VideoController instance, YAudioManager mAudioManager) {
    instance.mAudioManager = mAudioManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.mDisplayManager")
  public static void injectMDisplayManager(VideoController instance,
      DisplayManager mDisplayManager) {
    instance.mDisplayManager = mDisplayManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.mFeatureManager")
  public static void injectMFeatureManager(VideoController instance,
      FeatureManager mFeatureManager) {
    instance.mFeatureManager = mFeatureManager;
  }

  /**
   * The LightraySdk qualifier marks which named binding supplies this value, matching the named
   * Object provider held above.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.mLightraySdkObject")
  @Named("LightraySdk")
  public static void injectMLightraySdkObject(VideoController instance, Object mLightraySdkObject) {
    instance.mLightraySdkObject = mLightraySdkObject;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.mOathVideoConfig")
  public static void injectMOathVideoConfig(VideoController instance_,
      OathVideoConfig mOathVideoConfig) {
    instance_.mOathVideoConfig = mOathVideoConfig;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.mSapiMediaItemDelegate")
  public static void injectMSapiMediaItemDelegate(VideoController instance,
      MediaItemDelegate mSapiMediaItemDelegate) {
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.VideoController.videoStatusCodes")
  public static void injectVideoStatusCodes(VideoController instance,
      YVideoErrorCodes videoStatusCodes) {
    instance.videoStatusCodes = videoStatusCodes;
  }
}
