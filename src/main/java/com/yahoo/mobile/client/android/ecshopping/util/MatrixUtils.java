package com.yahoo.mobile.client.android.ecshopping.util;

import android.graphics.Matrix;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;

public final class MatrixUtils {
   @NotNull
   public static final MatrixUtils INSTANCE = new MatrixUtils();

   private MatrixUtils() {
   }

   /**
    * Calculates a Matrix object which is the result of scaling and translating a
    * rectangle containing the source bitmap to the destination rectangle.
    *
    * @param srcWidth  the width of the source rectangle.
    * @param srcHeight the height of the source rectangle.
    * @param dstWidth  the width of the destination rectangle.
    * @param dstHeight the height of the destination rectangle.
    * @return the {@link Matrix} scaled to the specified destination rectangle.
    */
   @NotNull
   public final Matrix bottomCrop(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
      Matrix matrix = new Matrix();
      // Scales to fill the destination width; height may overflow or fall short. For example, src
      // 100x200 into dst 300x400 gives scale 3.
      float scale = (float) dstWidth / (float) srcWidth;
      float dx = 0.0f;
      // Shifts the scaled image so its bottom edge meets the destination bottom. In that example
      // dy = 400 - 600 = -200, which crops the top. A negative value crops the top and a positive
      // one leaves a gap above.
      float dy = (float) MathKt.roundToInt((float) dstHeight - (float) srcHeight * scale);
      matrix.setScale(scale, scale);
      matrix.postTranslate(dx, dy);
      return matrix;
   }

   /**
    * Calculates a Matrix object which is the result of scaling and translating a
    * rectangle containing the source bitmap to the destination rectangle.
    *
    * @param srcWidth  the width of the source rectangle.
    * @param srcHeight the height of the source rectangle.
    * @param dstWidth  the width of the destination rectangle.
    * @param dstHeight the height of the destination rectangle.
    * @return the {@link Matrix} scaled to the specified destination rectangle.
    */
   @NotNull
   public final Matrix bottomAlignScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
      Matrix matrix = new Matrix();
      // Despite its name, this holds the uniform width scale factor, not a translation.
      float dx = (float) dstWidth / (float) srcWidth;
      float scaledHeight = (float) srcHeight * dx;
      // When the width-scaled image is at least as tall as the destination, it is bottom aligned
      // and the top is cropped.
      if (scaledHeight >= (float) dstHeight) {
         // height overflow
         final float dy = (float) MathKt.roundToInt((float) dstHeight - scaledHeight);
         matrix.setScale(dx, dx);
         matrix.postTranslate(0f, dy);
      } else {
         // When it is shorter, it is stretched vertically to fill the height, so the aspect ratio
         // is not kept.
         matrix.setScale(dx, (float) dstHeight / (float) srcHeight);
      }
      return matrix;
   }
}
