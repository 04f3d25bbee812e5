package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlin.random.Random

/**
 * Generate a random index in the given list of [products].
 */
private class RandomProductIndex(private val products: List<MNCProduct>) : () -> Int {
    override fun invoke(): Int {
        // Result is in 0 until size; size 3 gives 0, 1 or 2, and an empty list throws.
        return Random.nextInt(0, products.size)
    }
}
