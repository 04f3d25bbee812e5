/*
 * Generates the QR code bitmap, then passes that same bitmap on to be saved as a file.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

private suspend fun C2cProfileSharingFragment.downloadQrCode() {
    val bitmap = generateDownloadQrCode()
    saveQrCodeFile(bitmap)
}
