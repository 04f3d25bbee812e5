package com.yahoo.mobile.client.android.ecstore.bucket

import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils

enum class StoBucketType(val configKey: String, val configValue: String) {
    P13N_TEST1("p13ntest_bucket_id", "p13ntest1"),
    P13N_TEST2("p13ntest_bucket_id", "p13ntest2"),
    P13N_TEST3("p13ntest_bucket_id", "p13ntest3");

    companion object {

        /**
         * This method generate a list contains bucket types joined by comma that the user is in
         */
        fun generateBucketParameters(): String {
            // Values are never empty here, so "na" is never returned; when the user is in no
            // bucket the result is an empty string, and in two buckets it is e.g.
            // "P13N_TEST1,P13N_TEST3".
            return values()
                .takeIf { it.isNotEmpty() }
                ?.asSequence()
                ?.filter {
                    StoFeatureControlUtils.isInBucket(it)
                }
                ?.toList()
                ?.joinToString(",")
                ?: "na"
        }
    }
}
