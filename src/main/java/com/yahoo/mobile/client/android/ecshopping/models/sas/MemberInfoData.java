/*
 * Wraps an optional MemberInfo that is set once in the constructor and returned unchanged by its
 * getter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import org.jetbrains.annotations.Nullable;

public final class MemberInfoData {
   @Nullable
   private final MemberInfo memberInfo;

   public MemberInfoData(@Nullable MemberInfo memberInfo) {
      this.memberInfo = memberInfo;
   }

   @Nullable
   public final MemberInfo getMemberInfo() {
      return this.memberInfo;
   }
}
