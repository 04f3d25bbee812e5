package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.Nullable;

/**
 * 提供 client 一個按下語音辨識時的 callback, 讓 client 進入語音辨識.
 */
public interface OnClickVoiceSearchListener {

  /**
   * The keyword may be null.
   */
  void onClickVoiceSearch(@Nullable String keyword);
}
