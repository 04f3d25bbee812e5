package com.yahoo.mobile.client.android.ecstore.listener;

/**
 * 當 ViewPager 有在滑動切換頁面時可透過該 callback 取得狀態
 */
public interface OnViewPagerScrollingListener {

  /**
   * isScrolling reports whether the pager is currently swiping between pages.
   */
  void onViewPagerScrolling(boolean isScrolling);
}
