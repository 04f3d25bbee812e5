/*
 * Adds a nullable discount payload to the stream type and object id that the constructor passes up
 * to MegaStreamObject. The nested Discount holds an image list and the id, name, url, slogan and
 * source strings. All of these are set once in its constructor and only read afterwards through
 * getters, so neither class changes after it is built.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Stream item carrying a discount.
 */
public final class MegaStreamDiscount extends MegaStreamObject {
   @Nullable
   private final MegaStreamDiscount.Discount discount;

   /**
    * Hands type and objectId to the superclass before storing discount; any of the three may be
    * null.
    */
   public MegaStreamDiscount(@Nullable MegaStreamType type, @Nullable String objectId, @Nullable MegaStreamDiscount.Discount discount) {
      super(type, objectId);
      this.discount = discount;
   }

   @Nullable
   public final MegaStreamDiscount.Discount getDiscount() {
      return this.discount;
   }

   public static final class Discount {
      @Nullable
      private final String id;
      @Nullable
      private final List<String> images;
      @Nullable
      private final String name;
      @Nullable
      private final String slogan;
      @Nullable
      private final String source;
      @Nullable
      private final String url;

      /**
       * Arguments come in the order images, id, name, url, slogan, source, which is not the order
       * the fields are declared in. They are stored exactly as given, and the compiler accepts two
       * string arguments swapped with each other.
       */
      public Discount(@Nullable List<String> images, @Nullable String id, @Nullable String name, @Nullable String url, @Nullable String slogan, @Nullable String source) {
         this.images = images;
         this.id = id;
         this.name = name;
         this.url = url;
         this.slogan = slogan;
         this.source = source;
      }

      @Nullable
      public final String getId() {
         return this.id;
      }

      @Nullable
      public final List<String> getImages() {
         return this.images;
      }

      @Nullable
      public final String getName() {
         return this.name;
      }

      @Nullable
      public final String getSlogan() {
         return this.slogan;
      }

      @Nullable
      public final String getSource() {
         return this.source;
      }

      @Nullable
      public final String getUrl() {
         return this.url;
      }
   }
}
