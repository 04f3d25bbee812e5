/*
 * Attaches a nullable smart collection payload to the stream type and object id passed up to
 * MegaStreamObject. The nested SmartCollection keeps an image list along with id, name, product
 * tag and url strings. Each value is final and set only in the constructor, then read back through
 * getters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Stream item carrying a smart collection.
 */
public final class MegaStreamSmartCollection extends MegaStreamObject {
   @Nullable
   private final MegaStreamSmartCollection.SmartCollection smartCollection;

   /**
    * The superclass gets type and objectId first, and smartCollection is stored afterwards; all
    * three may be null.
    */
   public MegaStreamSmartCollection(@Nullable MegaStreamType type, @Nullable String objectId, @Nullable MegaStreamSmartCollection.SmartCollection smartCollection) {
      super(type, objectId);
      this.smartCollection = smartCollection;
   }

   @Nullable
   public final MegaStreamSmartCollection.SmartCollection getSmartCollection() {
      return this.smartCollection;
   }

   public static final class SmartCollection {
      @Nullable
      private final String id;
      @Nullable
      private final List<String> images;
      @Nullable
      private final String name;
      @Nullable
      private final String productTag;
      @Nullable
      private final String url;

      /**
       * The order is images, id, name, productTag, url. Because four arguments are strings,
       * swapping any two of them still compiles, so callers must keep to this order.
       */
      public SmartCollection(@Nullable List<String> images, @Nullable String id, @Nullable String name, @Nullable String productTag, @Nullable String url) {
         this.images = images;
         this.id = id;
         this.name = name;
         this.productTag = productTag;
         this.url = url;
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
      public final String getProductTag() {
         return this.productTag;
      }

      @Nullable
      public final String getUrl() {
         return this.url;
      }
   }
}
