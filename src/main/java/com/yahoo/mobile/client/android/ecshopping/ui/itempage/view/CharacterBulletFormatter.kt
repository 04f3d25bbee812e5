/*
 * Turns text into a bullet line by prefixing a bullet and space.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal object CharacterBulletFormatter : (String) -> CharSequence {
    override fun invoke(input: String): CharSequence {
        return "\u2022 " + input
    }
}
