/*
 * Labels which kind of network request a NetworkException came from, alongside its status code.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.exception

internal enum class NetworkRequestType {
    GetModelInfo,
    DownloadModelFile,
    UploadImage,
    GetImageSearchResult,
    GetSimilarProductsFromImageSearch,
    GetSimilarProductsFromViewAlsoView,
}
