/*
 * Experiment buckets: all three share one remote config key, and each holds the value that places
 * the user in it.
 */
package com.yahoo.mobile.client.android.ecstore.util

import kotlin.jvm.JvmField

enum class BucketType(
    @JvmField val configKey: String,
    @JvmField val configValue: String
) {
    P13N_TEST1("p13ntest_bucket_id", "p13ntest1"),
    P13N_TEST2("p13ntest_bucket_id", "p13ntest2"),
    P13N_TEST3("p13ntest_bucket_id", "p13ntest3"),
}
