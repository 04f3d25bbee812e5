/*
 * Returns uniform random integers from 0 through 99 using Kotlin's default generator.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils

import kotlin.random.Random

class RandomGenerator {

    private val random = Random.Default

    fun untilHundred(): Int {
        return random.nextInt(100)
    }
}
