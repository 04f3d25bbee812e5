/*
 * Holds cart totals for two cart kinds and adds them, counting an absent kind as zero.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

public class CartCount {
   /**
    * Shared instance whose two cart kinds are both null, so its total is 0.
    */
   public static final CartCount NOT_FOUND = new CartCount();
   public CartType shopping;
   public CartType shpStore;

   private int getShoppingTotalCount() {
      return this.shopping == null ? 0 : this.shopping.total;
   }

   private int getStoreTotalCount() {
      return this.shpStore == null ? 0 : this.shpStore.total;
   }

   /**
    * With a shopping total of 3 and shpStore null, the result is 3 + 0 = 3.
    */
   public int getTotalCount() {
      return this.getShoppingTotalCount() + this.getStoreTotalCount();
   }

   public static class Cart {
      public int count;
      public String icon;
      public String id;
      public String name;
   }

   public static class CartType {
      public List<CartCount.Cart> carts = null;
      public boolean isLogin;
      public int total;
   }
}
