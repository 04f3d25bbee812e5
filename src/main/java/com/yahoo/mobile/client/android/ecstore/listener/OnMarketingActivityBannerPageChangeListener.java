package com.yahoo.mobile.client.android.ecstore.listener;

/**
 * To notify client that the given marketing activity banner has changed to a specific page position.
 */
public interface OnMarketingActivityBannerPageChangeListener {

  /**
   * position is the banner page that is now shown.
   */
  void onMarketingActivityBannerPageChanged(int position);
}
