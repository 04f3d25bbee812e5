/*
 * Maps a brand identifier to a short brand marker and puts that marker in front of lowercased user
 * IDs. getBrandID reads the brand from the stored credentials and turns null into an empty string.
 * getBrandPrefix chooses the marker for a brand. getUserIDWithPrefix combines the two steps so
 * that the marker appears only once.
 */
package com.syvatix.sdk.special

import com.syvatix.sdk.init.LTCredentialManager
import java.util.Locale

object IDPrefixConverter {
    private val TAG: String = IDPrefixConverter::class.java.name

    fun getTAG(): String {
        return TAG
    }

    fun getBrandID(): String {
        val brandID = LTCredentialManager.getCredentials().brandID
        return if (brandID == null || brandID.isEmpty()) "" else brandID
    }

    /**
     * An empty brandID skips the lookup and returns "".
     */
    fun getBrandPrefix(brandID: String): String {
        var brandPrefix = ""
        if (brandID.isNotEmpty()) {
            // For unknown brandID, its brandPrefix will be empty.
            when (brandID) {
                "yshop" -> brandPrefix = "s!"
                "ystore" -> brandPrefix = "t!"
                "ymedia" -> brandPrefix = "m!"
                "yjoma" -> brandPrefix = "j!"
                "ytwstock" -> brandPrefix = "k!"
            }
        }
        return brandPrefix
    }

    /**
     * For example, "ABC" with "yshop" gives "s!abc". Calling it again with "s!abc" returns "s!abc"
     * unchanged, so repeated calls do not stack prefixes. An empty userID is returned as is.
     */
    fun getUserIDWithPrefix(userID: String, brandID: String): String {
        val brandPrefix = getBrandPrefix(brandID)
        var noMatterUserID = userID
        if (noMatterUserID.isNotEmpty()) {
            noMatterUserID = noMatterUserID.lowercase(Locale.getDefault())
            if (brandPrefix.isNotEmpty() && !noMatterUserID.startsWith(brandPrefix)) {
                noMatterUserID = brandPrefix + noMatterUserID
            }
        }
        return noMatterUserID
    }
}
