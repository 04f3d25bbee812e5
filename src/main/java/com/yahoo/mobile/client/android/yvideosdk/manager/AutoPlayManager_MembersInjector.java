/*
 * Fills the injectable fields of an AutoPlayManager with values from seven providers, one per
 * field. The providers are captured at construction, either directly or through create. Each
 * injectMembers call asks every provider for a value and assigns it through a static per-field
 * setter. The static setters can also be called alone to set one field, and each writes straight
 * into the named field, so those fields must be accessible from this package.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AutoPlayManager_MembersInjector<PresentationType extends VideoPresentation> implements MembersInjector<AutoPlayManager<PresentationType>> {
  /**
   * Providers are kept instead of values, so each injection reads from them again; whether get
   * returns a new object or a shared one depends on the provider.
   */
  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<AccessibilityManager> accessibilityManagerProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  private final Provider<ConnectivityManager> mConnectivityManagerProvider;

  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  private final Provider<SapiService> mSapiServiceProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  /**
   * Argument order must match the order used by create; the constructor only stores the providers
   * and calls none of them.
   */
  public AutoPlayManager_MembersInjector(
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<AccessibilityManager> accessibilityManagerProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<ConnectivityManager> mConnectivityManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.accessibilityManagerProvider = accessibilityManagerProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mConnectivityManagerProvider = mConnectivityManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mSapiServiceProvider = mSapiServiceProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public void injectMembers(AutoPlayManager<PresentationType> instance) {
    // The registry comes first, then the system managers, the media item delegate, the service and
    // the feature manager. Each get happens just before its assignment, so a provider that throws
    // leaves every later field unset.
    injectAutoPlayManagerRegistry(instance, autoPlayManagerRegistryProvider.get());
    injectAccessibilityManager(instance, accessibilityManagerProvider.get());
    injectMDisplayManager(instance, mDisplayManagerProvider.get());
    injectMConnectivityManager(instance, mConnectivityManagerProvider.get());
    injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    injectMSapiService(instance, mSapiServiceProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
  }

  /**
   * Static entry point that fixes PresentationType for the returned injector and passes the same
   * seven providers to the constructor in the same order.
   */
  public static <PresentationType extends VideoPresentation> MembersInjector<AutoPlayManager<PresentationType>> create(
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<AccessibilityManager> accessibilityManagerProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<ConnectivityManager> mConnectivityManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    return new AutoPlayManager_MembersInjector<PresentationType>(autoPlayManagerRegistryProvider, accessibilityManagerProvider, mDisplayManagerProvider, mConnectivityManagerProvider, mSapiMediaItemDelegateProvider, mSapiServiceProvider, featureManagerProvider);
  }

  /**
   * Each setter writes one field directly with no null check, so passing null clears that field.
   * The annotation names the field it sets.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.accessibilityManager")
  public static <PresentationType extends VideoPresentation> void injectAccessibilityManager(
      AutoPlayManager<PresentationType> instance, AccessibilityManager accessibilityManager) {
    instance.accessibilityManager = accessibilityManager;
  }

  /**
   * Sets only the registry reference; this setter does not register the manager in it.
   */
  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.autoPlayManagerRegistry")
  public static <PresentationType extends VideoPresentation> void injectAutoPlayManagerRegistry(
      AutoPlayManager<PresentationType> instance,
      AutoPlayManagerRegistry autoPlayManagerRegistry) {
    instance.autoPlayManagerRegistry = autoPlayManagerRegistry;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.featureManager")
  public static <PresentationType extends VideoPresentation> void injectFeatureManager(
      AutoPlayManager<PresentationType> instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.mConnectivityManager")
  public static <PresentationType extends VideoPresentation> void injectMConnectivityManager(
      AutoPlayManager<PresentationType> instance, ConnectivityManager mConnectivityManager) {
    instance.mConnectivityManager = mConnectivityManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.mDisplayManager")
  public static <PresentationType extends VideoPresentation> void injectMDisplayManager(
      AutoPlayManager<PresentationType> instance, DisplayManager mDisplayManager) {
    instance.mDisplayManager = mDisplayManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.mSapiMediaItemDelegate")
  public static <PresentationType extends VideoPresentation> void injectMSapiMediaItemDelegate(
      AutoPlayManager<PresentationType> instance, MediaItemDelegate mSapiMediaItemDelegate) {
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager.mSapiService")
  public static <PresentationType extends VideoPresentation> void injectMSapiService(
      AutoPlayManager<PresentationType> instance, SapiService mSapiService) {
    instance.mSapiService = mSapiService;
  }
}
