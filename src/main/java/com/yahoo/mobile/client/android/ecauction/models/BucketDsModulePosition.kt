/*
 * Value pair that ties an integer index to a bucket name.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class BucketDsModulePosition(
    val index: Int,
    val bucketName: String
)
