/*
 * Wraps Uri.parse as a function value that maps a URL string to a Uri.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri

private object ImageUrlToUri: (String) -> Uri {
    override fun invoke(url: String): Uri = Uri.parse(url)
}
