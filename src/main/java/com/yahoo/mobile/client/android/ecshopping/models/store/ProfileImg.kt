/*
 * Reads the image under the JSON key "md" into profileImageUrl.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

class ProfileImg(@field:SerializedName("md") val profileImageUrl: ProfileImageUrl? = null)
