/*
 * Throws IllegalStateException with the message "isValid() is false" when the image fails
 * isValid(); otherwise returns normally.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage

internal suspend fun validateCoverImage(image: ShpCoverImage) {

    check(image.isValid()) { "isValid() is false" }
}
