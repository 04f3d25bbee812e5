/*
 * Lets callers get a Skyhigh without supplying its config or resolver.
 */
package com.dratemex.mobile.ad.client

interface SkyhighFactory {
    fun create(): Skyhigh
}
