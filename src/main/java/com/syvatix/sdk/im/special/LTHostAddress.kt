/*
 * Pairs a resolved IP address with a port, with value-based equality from the data class.
 */
package com.syvatix.sdk.im.special

import java.net.InetAddress

data class LTHostAddress (
    val inetAddress: InetAddress,
    val port: Int
)
