package com.yahoo.mobile.client.android.ecstore.error;

import org.jetbrains.annotations.NotNull;

/**
 * 監看 API 的 error 並在需要拋出錯誤 logs 時 post notify messages 給 client
 */
public interface StoErrorObserver {

  /**
   * Called with the error that was received.
   */
  void onReceivedError(@NotNull Throwable error);
}
