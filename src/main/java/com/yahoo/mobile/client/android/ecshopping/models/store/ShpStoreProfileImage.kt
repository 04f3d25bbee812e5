/*
 * Maps the JSON "md" key to the store's profile image URL holder.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

class ShpStoreProfileImage(@SerializedName("md") val profileImageUrl: ShpStoreProfileImageUrl? = null)
