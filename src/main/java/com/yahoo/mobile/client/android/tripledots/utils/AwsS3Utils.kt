/*
 * Turns the temporary credentials in a PixelFrameCredentialInfo into an S3 client, and then into a
 * transfer utility for uploads. createTransferUtility and getFileResourceUrl both take the client
 * that createClient returns, so createClient runs first.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameCredentialInfo

/**
 * Builds the S3 client and transfer utility from the temporary credentials PixelFrame hands out
 * for one upload (bucket, region and session credentials).
 */
internal object AwsS3Utils {

    fun createClient(info: PixelFrameCredentialInfo): AmazonS3Client {
        // A missing credentials or region fails here with IllegalStateException, before any client
        // is built.
        val credentials = info.credentials ?: throw IllegalStateException("credentials is null")
        val region = info.region ?: throw IllegalStateException("region is null")
        return AmazonS3Client(
            BasicSessionCredentials(credentials.accessKeyId, credentials.secretAccessKey, credentials.sessionToken),
            Region.getRegion(region)
        )
    }

    /**
     * The application context is passed so that the utility holds on to no Activity. The bucket
     * from info becomes the default for transfers that do not name a bucket.
     */
    fun createTransferUtility(context: Context, info: PixelFrameCredentialInfo, s3Client: AmazonS3Client): TransferUtility {
        return TransferUtility.builder()
            .context(context.applicationContext)
            .s3Client(s3Client)
            .defaultBucket(info.bucketName)
            .build()
    }

    /**
     * The URL comes from the given client, so it follows that client's region.
     */
    fun getFileResourceUrl(s3Client: AmazonS3Client, bucketName: String, key: String): String {
        return s3Client.getResourceUrl(bucketName, key)
    }
}
