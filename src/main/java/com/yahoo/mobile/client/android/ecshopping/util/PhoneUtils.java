/*
 * Detects a preinstalled build by probing /system/etc for the marker file named by each
 * BuildInType, returning the first constant whose file exists, or NONE. Each constant also carries
 * an affiliate string, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Phone utilities. Designed for retrieving information associated with the phone.
 */
public final class PhoneUtils {
   @NotNull
   public static final PhoneUtils INSTANCE = new PhoneUtils();

   private PhoneUtils() {
   }

   @NotNull
   public final BuildInType getBuiltinType() {
      // Constants are checked in declaration order, so if both marker files exist ASUS_PHONE wins;
      // NONE has no file name and is skipped.
      for (BuildInType phone : BuildInType.values()) {
         String fileName = phone.getFileName();
         if (fileName != null) {
            // An empty name is turned into null; otherwise the File would point at the directory
            // itself, which exists.
            boolean notEmpty = fileName.length() > 0;
            if (!notEmpty) {
               fileName = null;
            }
         }

         if (fileName != null && new File("/system/etc/", fileName).exists()) {
            return phone;
         }
      }

      return BuildInType.NONE;
   }

   public enum BuildInType {
      NONE(null, null),
      ASUS_PHONE("shopping_builtin.asus_phone", "asus_phone"),
      ASUS_TABLET("shopping_builtin.asus_tablet", "asus_tablet");

      @Nullable
      private final String affiliate;
      @Nullable
      private final String fileName;

      /**
       * Arguments are the file name then the affiliate, the order the constants use.
       */
      BuildInType(String fileName, String affiliate) {
         this.fileName = fileName;
         this.affiliate = affiliate;
      }

      @Nullable
      public final String getAffiliate() {
         return this.affiliate;
      }

      @Nullable
      public final String getFileName() {
         return this.fileName;
      }
   }
}
