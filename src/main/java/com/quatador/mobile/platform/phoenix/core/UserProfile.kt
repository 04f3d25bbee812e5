/*
 * fromJson parses a JSON string and copies its fields onto a new UserProfile. It takes the GUID
 * from the sub claim and the image URI from image192 inside profile_images. Malformed JSON throws
 * JSONException, as do profile_images or the verified arrays when they have the wrong type.
 */
package com.quatador.mobile.platform.phoenix.core

import org.json.JSONException
import org.json.JSONObject

/**
 * Class that contains basic user profile information
 */
class UserProfile {

    var name: String? = null

    var familyName: String? = null

    var givenName: String? = null

    var nickname: String? = null

    var email: String? = null

    var brand: String? = null

    var guid: String? = null

    var profileImageUri: String? = null

    /**
     * Only appended to by fromJson; it starts empty, so a response without verified_emails yields
     * an empty list.
     */
    var verifiedEmails: MutableList<String> = ArrayList()

    val verifiedPhoneNumbers: MutableList<String> = ArrayList()

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(response: String): UserProfile {
            val profile = UserProfile()
            val json = JSONObject(response)
            // optString without a fallback gives an empty string, not null, for absent keys, so
            // these fields are non-null after parsing.
            profile.name = json.optString("name")
            profile.familyName = json.optString("family_name")
            profile.givenName = json.optString("given_name")
            profile.nickname = json.optString("nickname")
            profile.email = json.optString("email")

            // Unlike the other fields, brand stays null when the key is missing.
            profile.brand = json.optString("brand", null)
            profile.guid = json.optString("sub")
            if (json.has("profile_images")) {
                val imageBundle = json.getJSONObject("profile_images")
                profile.profileImageUri = imageBundle.optString("image192")
            }
            if (json.has("verified_emails")) {
                val emails = json.getJSONArray("verified_emails")
                val numEmails = emails.length()
                for (i in 0 until numEmails) {
                    val email = emails.getString(i)
                    profile.verifiedEmails.add(email)
                }
            }

            if (json.has("verified_phonenumbers")) {
                val phoneNumbers = json.getJSONArray("verified_phonenumbers")
                val numPhoneNumbers = phoneNumbers.length()
                for (i in 0 until numPhoneNumbers) {
                    val phoneNumber = phoneNumbers.getString(i)
                    profile.verifiedPhoneNumbers.add(phoneNumber)
                }
            }

            return profile
        }
    }
}
