/*
 * Three update stages, declared as Welcome, Downloading, then DownloadCompleted.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

enum class UpdateStep {
    Welcome,
    Downloading,
    DownloadCompleted
}
