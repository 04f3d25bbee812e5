/*
 * Holds one following flag in an immutable field.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

class UpdateFollowingPayload(val isFollowing: Boolean)
