package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

import java.io.File

/**
 * If the output file exists, outputPath
 * else, path
 */
val ECEditPhoto.pathOfImageToUpload: String
    get() = if (File(outputPath.orEmpty()).exists()) outputPath.orEmpty() else path.orEmpty()
