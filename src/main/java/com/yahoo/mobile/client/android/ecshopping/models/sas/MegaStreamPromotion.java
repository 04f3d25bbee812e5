/*
 * Attaches a nullable promotion payload to the stream type and object id, which are forwarded to
 * the MegaStreamObject constructor. The nested Promotion carries an image list together with id,
 * name, url, slogan and source strings. All of these are final and assigned only in the
 * constructor, so both objects stay fixed once created.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Stream item carrying a promotion.
 */
public final class MegaStreamPromotion extends MegaStreamObject {
   @Nullable
   private final MegaStreamPromotion.Promotion promotion;

   /**
    * The superclass receives type and objectId first, then promotion is stored; every argument is
    * allowed to be null.
    */
   public MegaStreamPromotion(@Nullable MegaStreamType type, @Nullable String objectId, @Nullable MegaStreamPromotion.Promotion promotion) {
      super(type, objectId);
      this.promotion = promotion;
   }

   @Nullable
   public final MegaStreamPromotion.Promotion getPromotion() {
      return this.promotion;
   }

   public static final class Promotion {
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
       * The parameter order is images, id, name, url, slogan, source, which differs from the field
       * declaration order. Every value is kept as passed, so callers must follow this order,
       * because the compiler does not catch two string arguments swapped with each other.
       */
      public Promotion(@Nullable List<String> images, @Nullable String id, @Nullable String name, @Nullable String url, @Nullable String slogan, @Nullable String source) {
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
