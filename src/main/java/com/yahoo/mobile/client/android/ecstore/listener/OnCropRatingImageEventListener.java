/*
 * Receives a crop outcome as a cancellation, the cropped image file, or an error.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * (客戶端無需使用)
 */
public interface OnCropRatingImageEventListener {
  void onCropCancel();

  void onCropCompleted(@NotNull File croppedImageFile);

  void onCropError(@NotNull Throwable error);
}
