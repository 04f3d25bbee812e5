/*
 * Supplies AutoPlayManagerRegistry instances for dependency injection. get builds a new registry
 * on every call, and create returns one shared factory held in a nested holder class.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import dagger.internal.Factory;

public final class AutoPlayManagerRegistry_Factory implements Factory<AutoPlayManagerRegistry> {
  @Override
  public AutoPlayManagerRegistry get() {
    return newInstance();
  }

  public static AutoPlayManagerRegistry_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AutoPlayManagerRegistry newInstance() {
    return new AutoPlayManagerRegistry();
  }

  private static final class InstanceHolder {
    private static final AutoPlayManagerRegistry_Factory INSTANCE = new AutoPlayManagerRegistry_Factory();
  }
}
