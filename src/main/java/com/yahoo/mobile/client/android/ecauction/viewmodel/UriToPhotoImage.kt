/*
 * Wraps a Uri in a PhotoViewUiModel.Image, as a function value usable in mapping calls.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri

import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel

private object UriToPhotoImage: (Uri) -> PhotoViewUiModel.Image {
    override fun invoke(uri: Uri): PhotoViewUiModel.Image = PhotoViewUiModel.Image(uri)
}
