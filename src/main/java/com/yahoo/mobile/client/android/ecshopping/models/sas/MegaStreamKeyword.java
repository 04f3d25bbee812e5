/*
 * Adds a nullable keyword group to the stream type and object id handed to MegaStreamObject. The
 * nested Keyword pairs an id with a list of keyword strings, and both are fixed when it is
 * constructed.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Stream item carrying a keyword group.
 */
public final class MegaStreamKeyword extends MegaStreamObject {
   @Nullable
   private final MegaStreamKeyword.Keyword keyword;

   public MegaStreamKeyword(@Nullable MegaStreamType type, @Nullable String objectId, @Nullable MegaStreamKeyword.Keyword keyword) {
      super(type, objectId);
      this.keyword = keyword;
   }

   @Nullable
   public final MegaStreamKeyword.Keyword getKeyword() {
      return this.keyword;
   }

   public static final class Keyword {
      @Nullable
      private final String id;
      @Nullable
      private final List<String> keywords;

      /**
       * Stores both values as given; a null keyword list is accepted and returned unchanged by
       * getKeywords.
       */
      public Keyword(@Nullable String id, @Nullable List<String> keywords) {
         this.id = id;
         this.keywords = keywords;
      }

      @Nullable
      public final String getId() {
         return this.id;
      }

      @Nullable
      public final List<String> getKeywords() {
         return this.keywords;
      }
   }
}
