/*
 * Receives the outcome of an image crop: cancellation, completion with source path, view rectangle
 * and cropped path, or an error.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

public interface OnCropImageEventListener {
  void onCropCancel();

  void onCropCompleted(@NotNull String imagePath, @NotNull RectF imageViewRect, @NotNull String cropImagePath);

  void onCropError(@NotNull Throwable error);
}
