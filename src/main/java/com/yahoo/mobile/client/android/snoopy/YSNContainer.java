/*
 * Pairs an Android Context with container info; ContainerType lists the container kinds, and each
 * kind's toString returns its lowercase label instead of the constant name.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

/**
 * Captures container level info. Supported container types - {@link com.yahoo.mobile.client.android.snoopy.YSNContainer.ContainerType} <br>
 *
 */
public class YSNContainer {
  public enum ContainerType {
    APP("app"),
    WATCH("watch"),
    NOTIFICATION("notification"),
    TV("tv"),
    UNKNOWN("unknown");

    private String mContainerType;

    private ContainerType(String containerType) {
        mContainerType = containerType;
    }

    @Override
    public final String toString() {
        return mContainerType;
    }
  }

  public YSNContainer(Context context) {
    this.context = context;
  }

  /**
   * Package-private, so code in the same package reads it directly.
   */
  Context context;
}
