/*
 * Dagger-style component that wires the lightbox screen: it turns a LightboxModule, a
 * LightboxToolbarModule and a parent YVideoSdkComponent into a graph of providers, then uses them
 * to fill a LightboxActivity's fields. Builder gathers the three inputs, the constructor stores
 * the parent and calls initialize once, and initialize creates every provider in dependency order.
 * inject then pulls values from those providers. Most are wrapped in DoubleCheck, so each such
 * binding yields one shared object for the life of the component, while the parent's services are
 * fetched through small bridge providers on each request.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideAutoPlayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideContextualManagersFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideExperienceNameFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideFragmentActivityFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideIsYCrashManagerAvailableFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxVideosModeFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxViewFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLocationFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideVideoUUIDListFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedPresentationFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoToolboxFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule_ProvideToolbarControllersFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class DaggerLightboxComponent implements LightboxComponent {
  /**
   * One provider per binding; each is set once in initialize and then read by later factories and
   * by injectLightboxActivity.
   */
  private Provider<SapiMediaItem> seedVideoProvider;

  private Provider<YVideoToolbox> seedVideoToolboxProvider;

  private Provider<String> provideExperienceNameProvider;

  private Provider<String> provideLightboxVideosModeProvider;

  private Provider<Location> provideLocationProvider;

  private Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private Provider<MediaItemDelegate> getMediaItemDelegateProvider;

  private Provider<List<String>> provideVideoUUIDListProvider;

  private Provider<LightboxModel> lightboxModelProvider;

  private Provider<FragmentActivity> provideFragmentActivityProvider;

  private Provider<FeatureManager> getFeatureManagerProvider;

  private Provider<List<LightboxToolbar.IconController>> provideToolbarControllersProvider;

  private Provider<AutoPlayManager> provideAutoPlayManagerProvider;

  private Provider<YVideoSdk> getVideoSdkProvider;

  private Provider<List<ContextualManager>> provideContextualManagersProvider;

  private Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private Provider<LightboxToolbar> lightboxToolbarProvider;

  private Provider<VideoPresentation> seedPresentationProvider;

  private Provider<ContextualLightboxView> contextualLightboxViewProvider;

  private Provider<LightboxView> provideLightboxViewProvider;

  private Provider<LightboxPresenter> lightboxPresenterProvider;

  private Provider<Boolean> provideIsYCrashManagerAvailableProvider;

  /**
   * Kept so the pop-out managers can be read straight from the parent component at each injection,
   * outside the provider graph.
   */
  private final YVideoSdkComponent yVideoSdkComponent;

  private DaggerLightboxComponent(
      LightboxModule lightboxModuleParam,
      LightboxToolbarModule lightboxToolbarModuleParam,
      YVideoSdkComponent yVideoSdkComponentParam) {
    this.yVideoSdkComponent = yVideoSdkComponentParam;
    // Every provider is built eagerly here, but no bound object is created until its provider's
    // get is first called.
    initialize(lightboxModuleParam, lightboxToolbarModuleParam, yVideoSdkComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider objects passed to it, so a provider must be assigned before
   * any line that passes it, or the factory would hold null. DoubleCheck makes a binding a
   * per-component singleton: the first get computes the value and later calls return that same
   * object.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final LightboxModule lightboxModuleParam,
      final LightboxToolbarModule lightboxToolbarModuleParam,
      final YVideoSdkComponent yVideoSdkComponentParam) {
    // The toolbox provider is assigned inside the seed-video call, so one cached provider both
    // feeds the seed video and is stored for LightboxModel and injection; a separate create would
    // give two toolboxes.
    this.seedVideoProvider = DoubleCheck.provider(LightboxModule_SeedVideoFactory.create(lightboxModuleParam, seedVideoToolboxProvider = DoubleCheck.provider(LightboxModule_SeedVideoToolboxFactory.create(lightboxModuleParam))));
    this.provideExperienceNameProvider = DoubleCheck.provider(LightboxModule_ProvideExperienceNameFactory.create(lightboxModuleParam));
    this.provideLightboxVideosModeProvider = DoubleCheck.provider(LightboxModule_ProvideLightboxVideosModeFactory.create(lightboxModuleParam));
    this.provideLocationProvider = DoubleCheck.provider(LightboxModule_ProvideLocationFactory.create(lightboxModuleParam));
    // The experience name, videos mode and location providers are cached, so the video factory
    // sees the same values as the model and view that also take them.
    this.lightboxVideoFactoryProvider = DoubleCheck.provider(LightboxVideoFactory_Factory.create(provideExperienceNameProvider, provideLightboxVideosModeProvider, provideLocationProvider));
    // Bridges to the parent are not cached: each get calls the parent again and fails with a
    // NullPointerException if it returns null.
    this.getMediaItemDelegateProvider = new com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate(yVideoSdkComponentParam);
    this.provideVideoUUIDListProvider = DoubleCheck.provider(LightboxModule_ProvideVideoUUIDListFactory.create(lightboxModuleParam));
    // The seed video provider depends on the toolbox provider that is also passed here, so both
    // resolve to the same toolbox.
    this.lightboxModelProvider = DoubleCheck.provider(LightboxModel_Factory.create(seedVideoProvider, seedVideoToolboxProvider, lightboxVideoFactoryProvider, provideLightboxVideosModeProvider, getMediaItemDelegateProvider, provideVideoUUIDListProvider));
    this.provideFragmentActivityProvider = DoubleCheck.provider(LightboxModule_ProvideFragmentActivityFactory.create(lightboxModuleParam));
    this.getFeatureManagerProvider = new com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager(yVideoSdkComponentParam);
    this.provideToolbarControllersProvider = DoubleCheck.provider(LightboxToolbarModule_ProvideToolbarControllersFactory.create(lightboxToolbarModuleParam));
    // AutoPlayManager needs the model and toolbar controllers, so both providers must already be
    // set above; it is cached, so the adapter, the view and the activity share one instance.
    this.provideAutoPlayManagerProvider = DoubleCheck.provider(LightboxModule_ProvideAutoPlayManagerFactory.create(lightboxModuleParam, lightboxModelProvider, provideToolbarControllersProvider));
    this.getVideoSdkProvider = new com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk(yVideoSdkComponentParam);
    this.provideContextualManagersProvider = DoubleCheck.provider(LightboxModule_ProvideContextualManagersFactory.create(lightboxModuleParam, getVideoSdkProvider));
    this.lightboxVideoRecyclerViewAdapterProvider = DoubleCheck.provider(LightboxVideoRecyclerViewAdapter_Factory.create(provideAutoPlayManagerProvider, provideContextualManagersProvider, lightboxVideoFactoryProvider));
    // Left unwrapped, so every get builds a new LightboxToolbar from the same cached controller
    // list.
    this.lightboxToolbarProvider = LightboxToolbar_Factory.create(provideToolbarControllersProvider);
    this.seedPresentationProvider = DoubleCheck.provider(LightboxModule_SeedPresentationFactory.create(lightboxModuleParam));
    // contextualLightboxViewProvider is uncached and assigned inline while being passed to the
    // module's view binding; that binding is cached, so the LightboxView is computed once per
    // component.
    this.provideLightboxViewProvider = DoubleCheck.provider(LightboxModule_ProvideLightboxViewFactory.create(lightboxModuleParam, contextualLightboxViewProvider = ContextualLightboxView_Factory.create(provideFragmentActivityProvider, getFeatureManagerProvider, provideAutoPlayManagerProvider, lightboxVideoRecyclerViewAdapterProvider, lightboxVideoFactoryProvider, lightboxToolbarProvider, seedPresentationProvider, provideExperienceNameProvider)));
    // Every get of the presenter returns one object tied to the single cached model and view.
    this.lightboxPresenterProvider = DoubleCheck.provider(LightboxPresenter_Factory.create(lightboxModelProvider, provideLightboxViewProvider));
    this.provideIsYCrashManagerAvailableProvider = DoubleCheck.provider(LightboxModule_ProvideIsYCrashManagerAvailableFactory.create(lightboxModuleParam));
  }

  @Override
  public void inject(LightboxActivity lightboxActivity) {
    injectLightboxActivity(lightboxActivity);
  }

  /**
   * Sets the activity's members one by one; cached bindings return the objects already created for
   * this component.
   */
  private LightboxActivity injectLightboxActivity(LightboxActivity instance) {
    LightboxActivity_MembersInjector.injectMLightboxPresenter(instance, lightboxPresenterProvider.get());
    LightboxActivity_MembersInjector.injectMAutoPlayManager(instance, provideAutoPlayManagerProvider.get());
    // Both pop-out managers are looked up on every injection and must be non-null, or a
    // NullPointerException with this message is thrown.
    LightboxActivity_MembersInjector.injectMPopOutManager(instance, Preconditions.checkNotNull(yVideoSdkComponent.getPopOutManager(), "Cannot return null from a non-@Nullable component method"));
    LightboxActivity_MembersInjector.injectMCastPopoutManager(instance, Preconditions.checkNotNull(yVideoSdkComponent.getCastPopoutManager(), "Cannot return null from a non-@Nullable component method"));
    LightboxActivity_MembersInjector.injectMLightboxVideoFactory(instance, lightboxVideoFactoryProvider.get());
    LightboxActivity_MembersInjector.injectSeedPresentation(instance, seedPresentationProvider.get());
    LightboxActivity_MembersInjector.injectMSeedToolbox(instance, seedVideoToolboxProvider.get());
    // The Boolean flag is cached too, so the module is asked for it only once per component.
    LightboxActivity_MembersInjector.injectMCrashManagerAvailable(instance, provideIsYCrashManagerAvailableProvider.get());
    return instance;
  }

  /**
   * Collects the two modules and the parent component; all three are required and the setters may
   * be called in any order.
   */
  public static final class Builder {
    private LightboxModule lightboxModule;

    private LightboxToolbarModule lightboxToolbarModule;

    private YVideoSdkComponent yVideoSdkComponent;

    private Builder() {
    }

    public LightboxComponent build() {
      // A missing input makes build throw IllegalStateException naming the unset type, before any
      // provider is built.
      Preconditions.checkBuilderRequirement(lightboxModule, LightboxModule.class);
      Preconditions.checkBuilderRequirement(lightboxToolbarModule, LightboxToolbarModule.class);
      Preconditions.checkBuilderRequirement(yVideoSdkComponent, YVideoSdkComponent.class);
      return new DaggerLightboxComponent(lightboxModule, lightboxToolbarModule, yVideoSdkComponent);
    }

    public Builder lightboxModule(LightboxModule lightboxModule) {
      // A null argument throws NullPointerException here rather than at build time.
      this.lightboxModule = Preconditions.checkNotNull(lightboxModule);
      return this;
    }

    public Builder lightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
      this.lightboxToolbarModule = Preconditions.checkNotNull(lightboxToolbarModule);
      return this;
    }

    public Builder yVideoSdkComponent(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = Preconditions.checkNotNull(yVideoSdkComponent);
      return this;
    }
  }

  /**
   * Adapts one parent-component accessor to Provider so factories can depend on it like any other
   * binding; it holds the parent, not the delegate, so the lookup happens on each get.
   */
  private static class com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate implements Provider<MediaItemDelegate> {
    private final YVideoSdkComponent yVideoSdkComponent;

    com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = yVideoSdkComponent;
    }

    @Override
    public MediaItemDelegate get() {
      return Preconditions.checkNotNull(yVideoSdkComponent.getMediaItemDelegate(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern for the feature manager, consumed only by the ContextualLightboxView factory.
   */
  private static class com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager implements Provider<FeatureManager> {
    private final YVideoSdkComponent yVideoSdkComponent;

    com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = yVideoSdkComponent;
    }

    @Override
    public FeatureManager get() {
      return Preconditions.checkNotNull(yVideoSdkComponent.getFeatureManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern for YVideoSdk, used only to build the contextual managers list.
   */
  private static class com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk implements Provider<YVideoSdk> {
    private final YVideoSdkComponent yVideoSdkComponent;

    com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = yVideoSdkComponent;
    }

    @Override
    public YVideoSdk get() {
      return Preconditions.checkNotNull(yVideoSdkComponent.getVideoSdk(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
