/*
 * Dagger Factory for the @Named("LightraySdk") Object binding. get() takes an Application from its
 * provider and forwards it to CommonModule.provideLightraySdk. Unlike the non-null factories, this
 * one passes the result through unchecked, so the null returned when the Lightray class is missing
 * reaches the injection site.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModule_ProvideLightraySdkFactory implements Factory<Object> {
  private final CommonModule module;

  private final Provider<Application> applicationProvider;

  public CommonModule_ProvideLightraySdkFactory(CommonModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  @Nullable
  public Object get() {
    // Each call repeats the class probe and createInstace with the Application current at that
    // time.
    return provideLightraySdk(module, applicationProvider.get());
  }

  public static CommonModule_ProvideLightraySdkFactory create(CommonModule module,
      Provider<Application> applicationProvider) {
    return new CommonModule_ProvideLightraySdkFactory(module, applicationProvider);
  }

  @Nullable
  public static Object provideLightraySdk(CommonModule instance, Application application) {
    return instance.provideLightraySdk(application);
  }
}
