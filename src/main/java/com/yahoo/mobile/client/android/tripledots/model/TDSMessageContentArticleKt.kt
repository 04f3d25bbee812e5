/*
 * Picks a thumbnail URL by trying the image's thumbnail, then src, then origin, and returns the
 * first one URLUtil accepts, or null.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.webkit.URLUtil

/**
 * A null image or URL fails isValidUrl, so the search moves on to the next candidate.
 */
fun TDSMessageContentArticle.getThumbnail(): String? =
        if (URLUtil.isValidUrl(image?.thumbnail?.url)) {
            image?.thumbnail?.url
        } else {
            if (URLUtil.isValidUrl(image?.src?.url)) {
                image?.src?.url
            } else {
                if (URLUtil.isValidUrl(image?.origin?.url)) {
                    image?.origin?.url
                } else {
                    null
                }
            }
        }
