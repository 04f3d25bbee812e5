package com.yahoo.mobile.client.android.ecshopping.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public class VideoContainer {
  private FrameLayout container;
  private long activeTime;

  /**
   * Constructor of VideoContainer
   *
   * @param context    context used to inflate the container
   * @param activeTime the initial active time
   */
  public VideoContainer(Context context, long activeTime) {
    // Inflated with no parent, so the caller must attach the layout to a view itself.
    container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.shp_layout_product_image_video, null);
    this.activeTime = activeTime;
  }

  /**
   * Method to get the container
   *
   * @return the container
   */
  public FrameLayout get() {
    return container;
  }

  /**
   * Method to get the active time
   *
   * @return the active time
   */
  public long getActiveTime() {
    return activeTime;
  }

  /**
   * Method to set the active time
   *
   * @param time the time you want to override the current active time
   */
  public void setActiveTime(long time) {
    activeTime = time;
  }

  /**
   * Method to get the context of the container
   *
   * @return the container's context, or null if there is no container
   */
  public Context getContext() {
    // Returns null when there is no container, although the constructor always sets one.
    return container != null ? container.getContext() : null;
  }

  /**
   * Method to check the container state
   *
   * @return false if the container is null, otherwise return true
   */
  public boolean isValid() {
    return container != null;
  }
}
