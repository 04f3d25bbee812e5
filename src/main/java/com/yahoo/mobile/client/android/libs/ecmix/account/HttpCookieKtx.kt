package com.yahoo.mobile.client.android.libs.ecmix.account

import java.net.HttpCookie

/**
 * Joins name=value pairs with ";" and no space, e.g. [a=1, b=2] gives "a=1;b=2".
 */
internal fun List<HttpCookie>.toCookieString(): String {
    return this.joinToString(";") { "${it.name}=${it.value}" }
}
