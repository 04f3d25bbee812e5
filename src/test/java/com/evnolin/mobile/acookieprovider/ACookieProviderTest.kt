/*
 * Checks that the device cookie provider gives an A1 cookie with a non-empty value, and an A1S
 * cookie string with the same value and no HttpOnly attribute, and that a second request gives the
 * same A1 string.
 */
package com.evnolin.mobile.acookieprovider

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ACookieProviderTest {

    @Test
    fun deviceCookieGivesA1AndItsSecureA1SCopy() {
        val provider = ACookieProvider.getInstance(ApplicationProvider.getApplicationContext<Context>())!!
        val cookie = provider.getACookie()

        assertEquals("A1", cookie.a1CookieHttpCookie.name)
        assertTrue(cookie.a1CookieHttpCookie.value.isNotEmpty())
        // The prefix makes HttpCookie.parse read the string as a Set-Cookie header, and single()
        // fails the test if more than one cookie is parsed.
        val a1s = java.net.HttpCookie.parse("Set-Cookie: " + cookie.a1sCookieString).single()
        assertEquals("A1S", a1s.name)
        assertEquals(cookie.a1CookieHttpCookie.value, a1s.value)
        assertFalse(cookie.a1sCookieString.contains("HttpOnly"))
        // A fresh copy each time, with the same value.
        assertEquals(cookie.a1CookieString, provider.getACookie().a1CookieString)
    }
}
