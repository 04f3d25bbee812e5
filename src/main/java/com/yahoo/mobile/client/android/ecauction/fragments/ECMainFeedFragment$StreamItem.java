/*
 * Plain holder for one feed entry, filled by the stream tasks and read by the tab fragments and
 * click handlers.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Point;

public class ECMainFeedFragment$StreamItem {
  protected String id;
  protected String sellerId;
  protected String sellerName;
  protected int positiveRating;
  protected String title;
  protected int price;
  protected long onTime;
  protected long offTime;
  /**
   * Filled later from the fragment's avatar cache, not by the fetch tasks.
   */
  protected String avatarUrl;
  protected String imageUrl;
  protected boolean hasMType;
  protected boolean bidding;
  protected boolean bargainEnabled;
  protected Point imageSize;
}
