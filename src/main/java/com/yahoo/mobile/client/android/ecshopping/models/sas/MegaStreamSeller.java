/*
 * Attaches a nullable seller payload to the stream type and object id forwarded to
 * MegaStreamObject. The nested Seller keeps an image list together with seller url, name, id and
 * logo image url strings. All of these are final and assigned once in the constructor, then only
 * read through getters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Stream item carrying a seller.
 */
public final class MegaStreamSeller extends MegaStreamObject {
   @Nullable
   private final MegaStreamSeller.Seller seller;

   /**
    * type and objectId go to the superclass constructor before seller is stored; each of them may
    * be null.
    */
   public MegaStreamSeller(@Nullable MegaStreamType type, @Nullable String objectId, @Nullable MegaStreamSeller.Seller seller) {
      super(type, objectId);
      this.seller = seller;
   }

   @Nullable
   public final MegaStreamSeller.Seller getSeller() {
      return this.seller;
   }

   public static final class Seller {
      @Nullable
      private final String id;
      @Nullable
      private final List<String> images;
      @Nullable
      private final String logoImageUrl;
      @Nullable
      private final String name;
      @Nullable
      private final String sellerUrl;

      /**
       * Parameters run images, sellerUrl, name, id, logoImageUrl, which differs from the field
       * declaration order. Because four of them are strings, swapping two of them still compiles,
       * so callers must follow this order.
       */
      public Seller(@Nullable List<String> images, @Nullable String sellerUrl, @Nullable String name, @Nullable String id, @Nullable String logoImageUrl) {
         this.images = images;
         this.sellerUrl = sellerUrl;
         this.name = name;
         this.id = id;
         this.logoImageUrl = logoImageUrl;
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
      public final String getLogoImageUrl() {
         return this.logoImageUrl;
      }

      @Nullable
      public final String getName() {
         return this.name;
      }

      @Nullable
      public final String getSellerUrl() {
         return this.sellerUrl;
      }
   }
}
