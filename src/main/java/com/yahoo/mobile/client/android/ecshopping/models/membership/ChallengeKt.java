/*
 * Declares private string constants for challenge lifecycle states: draft, not started, ongoing,
 * ended, activated, terminated and deleted. None of them is exposed outside this class.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership;

import org.jetbrains.annotations.NotNull;

public final class ChallengeKt {
   @NotNull
   private static final String STATE_ACTIVATED = "ACTIVATED";
   @NotNull
   private static final String STATE_DELETED = "DELETED";
   @NotNull
   private static final String STATE_DRAFT = "DRAFT";
   @NotNull
   private static final String STATE_ENDED = "ENDED";
   @NotNull
   private static final String STATE_NOT_STARTED = "NOT_STARTED";
   @NotNull
   private static final String STATE_ONGOING = "ONGOING";
   @NotNull
   private static final String STATE_TERMINATED = "TERMINATED";
}
