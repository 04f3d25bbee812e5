/*
 * Pairs a colour code string with an HSV float array and reports whether both are present in a
 * usable form.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class AIMagazineColor {
   @JvmField
   @Nullable
   public final String code;
   @JvmField
   @Nullable
   public final float[] hsv;

   public AIMagazineColor(@Nullable String code, @Nullable float[] hsv) {
      this.code = code;
      this.hsv = hsv;
   }

   /**
    * Returns true only when code is non-null and non-empty and hsv is non-null with exactly three
    * entries; a non-empty code with a two-element hsv array gives false.
    */
   public final boolean isValid() {
      boolean hsvValid = false;
      CharSequence code = this.code;
      boolean codeEmpty;
      if (code != null && code.length() != 0) {
         codeEmpty = false;
      } else {
         codeEmpty = true;
      }

      if (!codeEmpty) {
         float[] hsv = this.hsv;
         if (hsv != null && hsv.length == 3) {
            hsvValid = true;
         }

         if (hsvValid) {
            return true;
         }
      }

      return false;
   }
}
