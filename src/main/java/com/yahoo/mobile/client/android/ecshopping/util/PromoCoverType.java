package com.yahoo.mobile.client.android.ecshopping.util;

/**
 * Three promo cover kinds, passed to onPromoCoverStart.
 */
public enum PromoCoverType {
  BIG_PROMO_COVER,
  SMALL_PROMO_COVER,
  UNDEFINED
}
