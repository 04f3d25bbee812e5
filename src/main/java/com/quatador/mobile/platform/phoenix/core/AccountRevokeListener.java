/*
 * Reports either completion or a step the user must confirm first.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface AccountRevokeListener {
  void onComplete();
  void onUserConfirmationRequired(Runnable confirmRunnable);
}
