package com.evnolin.mobile.acookieprovider

import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.net.HttpCookie

@OpenForTesting
class ACookieData(val a1CookieString: String, val a3CookieString: String?) {
   /**
    * Parsed on first access, not in the constructor; HttpCookie.parse throws on a string it cannot
    * read.
    */
   private val a1CookieHttpCookieLazy: Lazy<HttpCookie> = lazy { parseHttpCookie(a1CookieString) }
   val a1CookieHttpCookie: HttpCookie
      get() = a1CookieHttpCookieLazy.value

   val a1sCookieString: String
      get() {
         // Reuses the A1 value under the A1S name and keeps the other attributes except HttpOnly;
         // "A1=abc; Path=/; HttpOnly" gives "A1S=abc; Path=/".
         val a1sHttpCookie = a1CookieHttpCookie
         val a1CookieStringTemp = removeAttributeFromCookieString(a1CookieString, "HttpOnly")
         val a1CookieStringFilter = removeAttributeFromCookieString(a1CookieStringTemp, A1_COOKIE_NAME)
         var a1sString = "$A1S_COOKIE_NAME=${a1sHttpCookie.value}"
         if (a1CookieStringFilter.isNotEmpty()) {
            a1sString = "$a1sString;$a1CookieStringFilter"
         }
         return a1sString
      }

   private val a3CookieHttpCookieLazy: Lazy<HttpCookie?> = lazy { a3CookieString?.let { parseHttpCookie(it) } }
   val a3CookieHttpCookie: HttpCookie?
      get() = a3CookieHttpCookieLazy.value

   internal fun toStringSet(): Set<String> {
      // A3 is left out when null; fromStringSet reads this set back.
      val set = hashSetOf<String>()
      set.add(a1CookieString)
      a3CookieString?.let { set.add(it) }
      return set
   }

   companion object {
      const val A1S_COOKIE_NAME: String = "A1S"
      const val A1_COOKIE_NAME: String = "A1"
      const val A3_COOKIE_NAME: String = "A3"

      private fun parseHttpCookie(cookieString: String): HttpCookie {
         // Prefix the header name so the string is parsed as a Set-Cookie header.
         return HttpCookie.parse("Set-Cookie: $cookieString")[0]
      }

      /**
       * Get a {@link ACookieData} instance, where there should be one a1 cookie and one a3 cookie in the [cookieStringSet].
       * If there is no a1 cookie in the [cookieStringSet] return null.
       * @param cookieStringSet - A set of cookie string
       * @return The valid [ACookieData], or null
       */
      internal fun fromStringSet(cookieStringSet: Set<String>): ACookieData? {
         var a1CookieString: String? = null
         var a3CookieString: String? = null
         cookieStringSet.forEach() {
            // Case-sensitive prefix match, so any string starting with "A1", "A1S=..." included,
            // counts as the A1 cookie; if several match, the last one iterated wins.
            if (it.startsWith(A1_COOKIE_NAME, false)) {
               // Find out the a1 cookie string
               a1CookieString = it
            } else if (it.startsWith(A3_COOKIE_NAME, false)) {
               // Find out the a3 cookie string
               a3CookieString = it
            }
         }

         return if (a1CookieString != null) {
            ACookieData(a1CookieString!!, a3CookieString)
         } else null // if there is no a1 cookie in the cookieStringSet
      }

      /**
       * Set an attribute of the cookie to the given value, appending the attribute if it is not present.
       * @param currentCookieParts - The current parts of the cookie as determined by splitting by ";"
       * @param attributeName - The name of the attribute to update
       * @param attributeValue - The new value of the attribute
       * @return the new cookie string with the updated attribute
       */
      internal fun updateAttributeInCookieString(currentCookieParts: List<String>, attributeName: String, attributeValue: String): String {
         val cookieBuilder = StringBuilder()
         var didReplaceAttribute = false
         for (part in currentCookieParts) {
            // The key is the text before the first "="; it is matched trimmed and
            // case-insensitively, and every matching part is replaced.
            val pair = part.split("=")
            val keyString = pair[0]
            if (keyString.trim().equals(attributeName, true)) {
               val newPair = "$keyString=$attributeValue"
               cookieBuilder.append("$newPair;")
               didReplaceAttribute = true
            } else {
               cookieBuilder.append(part)
               cookieBuilder.append(";")
            }
         }
         if (!didReplaceAttribute) {
            // A missing attribute is appended after a space; ["A1=x", " Path=/"] with Max-Age 10
            // gives "A1=x; Path=/; Max-Age=10".
            cookieBuilder.append(" $attributeName=$attributeValue;")
         }
         return cookieBuilder.toString().removeSuffix(";")
      }

      /**
       * Remove the attribute we don't need in the cookie string. The attribute has the format `Key=Value`
       * @param attributeNameToRemove - The attribute to remove (both Key and Value)
       * @return The new cookie string being removed the attribute we want to remove
       */
      internal fun removeAttributeFromCookieString(cookieString: String, attributeNameToRemove: String): String {
         val cookieBuilder = StringBuilder()

         // Blank parts are dropped; a part without "=" is matched by its whole trimmed text, which
         // is how "HttpOnly" is removed.
         val currentCookieParts = cookieString.split(";").filter { it.trim().isNotEmpty() }

         for (part in currentCookieParts) {
            val pair = part.split("=")
            val keyString = pair[0]
            if (keyString.trim().equals(attributeNameToRemove, true)) {
               // If there is the key we found, skip this part,
               // effectively removing it from the cookie string.
            } else {
               cookieBuilder.append(part)
               cookieBuilder.append(";")
            }
         }

         // Drops the trailing separator; removing every part yields an empty string.
         return cookieBuilder.toString().removeSuffix(";")
      }
   }
}
